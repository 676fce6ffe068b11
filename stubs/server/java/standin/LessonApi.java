// Part of the stand-in backend: lessons, sign-in QR codes, evaluations and the booking query of the school host.
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The per-school host's lesson endpoints (SignActivity, the evaluation screens, 预约查询, the
 * evaluations tab and the vehicle QR sign-in). Values come plain (old protocol) or
 * TrainCarUtils-encrypted with v/ts/sign (new protocol and all of coachEvaluateStudent); Req.value
 * reads both.
 * <p>
 * Data: "lessons" (id, empId, xybh, cnbh, date as "xlrq" yyyy-MM-dd or "dayOffset" days from
 * today, xnsd, xnsdName, xllx, xllxName, state: 0 await sign-in, 1 await sign-out, 2 await
 * evaluation, 3 evaluated), "students" (xybh, xm, handset, subject), "lessonSlots" (xnsd, name,
 * hours), "lessonEvaluationItems" (per xllx: the categories and options of the generic
 * evaluation), "lessonEvaluations" (the generic evaluations: lessonId, pjxmid, content),
 * "hjEvaluationConfig" (trainingContents per xllx, scores, templates), "hjEvaluations" (lessonId,
 * jlybh, trainingContentIds, masteryStatus, evaluationTemplateId, notes, signImage),
 * "coachEvaluations" (what students said about a coach: empId, Pjfs, Pjxm, Pjxj, Content),
 * "lessonQrCodes" (the sign-in/out codes handed out) and "vehicleSignIns". Also the course
 * description page the lesson list links to (school/kecheng.html).
 */
public class LessonApi implements Api {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** A sign-in code is valid as long as the app shows it (SignErWeiMaActivity: 5 minutes). */
    private static final long QR_LIFETIME_MS = 5 * 60 * 1000;

    @Override
    public void register(StandInServer s) {
        s.route("JrQd/JrQd/GetJlQdList", this::lessonList);
        s.route("qd/CreateQrcode_xl", this::createQrcode);
        s.route("qd/ScanQrcode_xl", this::scanQrcode);
        s.route("qd/getJlYyCDinfo", this::carQuery);
        s.route("qd/getEvaluationlist", this::coachEvaluationList);
        s.route("JrQd/JrQd/GetJlPjXmInfo", this::evaluationItems);
        s.route("JrQd/JrQd/GetJlPjByMyList", this::evaluationOfLesson);
        s.route("JrQd/JrQd/AddJlPjInfo", this::addEvaluation);
        s.route("coachEvaluateStudent/getEvalustionConfigBody", this::hjConfig);
        s.route("coachEvaluateStudent/evaluate", this::hjEvaluate);
        s.route("coachEvaluateStudent/getEvaluate", this::hjEvaluation);
        s.route("coachEvaluateStudent/getStudentEvaluateList", this::hjStudentEvaluations);
        s.route("qd/clqd", this::vehicleSignIn);
        s.route("school/kecheng.html", this::coursePage);
    }

    // ---- lessons

    /** The lesson's day: "xlrq" when set, else today plus "dayOffset". */
    static LocalDate day(JsonObject lesson) {
        String xlrq = Store.text(lesson, "xlrq");
        if (!xlrq.isEmpty()) {
            return LocalDate.parse(xlrq, DAY);
        }
        String offset = Store.text(lesson, "dayOffset");
        return LocalDate.now().plusDays(offset.isEmpty() ? 0 : Long.parseLong(offset));
    }

    static String date(JsonObject lesson) {
        return day(lesson).format(DAY);
    }

    static int state(JsonObject lesson) {
        String st = Store.text(lesson, "state");
        return st.isEmpty() ? 0 : Integer.parseInt(st);
    }

    private static List<JsonObject> lessons(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.store.list("lessons")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Earliest first: by day, then time slot. */
    private static final Comparator<JsonObject> BY_TIME = Comparator
            .comparing((JsonObject l) -> day(l))
            .thenComparing(l -> Store.text(l, "xnsd"));

    /** The lesson of the student on that day and slot, or null. */
    static JsonObject lessonAt(Req r, String xybh, String xlrq, String xnsd) {
        for (JsonObject l : lessons(r)) {
            if (Store.text(l, "xybh").equals(xybh) && Store.text(l, "xnsd").equals(xnsd)
                    && date(l).equals(xlrq)) {
                return l;
            }
        }
        return null;
    }

    private static String slotName(Req r, JsonObject lesson) {
        String name = Store.text(lesson, "xnsdName");
        if (name.isEmpty()) {
            name = Store.text(r.store.find("lessonSlots", "xnsd", Store.text(lesson, "xnsd")), "name");
        }
        return name;
    }

    /**
     * GetJlQdList: xlzt "0" = the coach's lessons of today (earliest first), any other value = the
     * lessons before today (newest first); pageindex/pagesize page the list (all on one page when
     * absent). data = {PAGECOUNT, STUSUBJECTCODE, XLINFO: [...]}.
     */
    private Reply lessonList(Req r) {
        String empid = r.value("empid");
        JsonObject coach = r.store.coach(empid);
        if (coach == null) {
            return Reply.fail(1, "教练信息不存在，请重新绑定");
        }
        boolean today = "0".equals(r.value("xlzt"));
        LocalDate now = LocalDate.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : lessons(r)) {
            if (!Store.text(l, "empId").equals(empid)) {
                continue;
            }
            if (today ? day(l).equals(now) : day(l).isBefore(now)) {
                rows.add(l);
            }
        }
        rows.sort(today ? BY_TIME : BY_TIME.reversed());
        int size = Math.max(1, parseInt(r.value("pagesize"), rows.size()));
        int index = Math.max(1, parseInt(r.value("pageindex"), 1));
        List<JsonObject> page = rows.subList(Math.min(rows.size(), (index - 1) * size),
                Math.min(rows.size(), index * size));
        JsonArray info = new JsonArray();
        for (JsonObject l : page) {
            info.add(lessonRow(r, l, coach));
        }
        JsonObject data = new JsonObject();
        data.addProperty("PAGECOUNT", String.valueOf((rows.size() + size - 1) / size));
        JsonObject firstStudent = page.isEmpty() ? null : r.store.find("students", "xybh", Store.text(page.get(0), "xybh"));
        data.addProperty("STUSUBJECTCODE", parseInt(Store.text(firstStudent, "subject"), 0));
        data.add("XLINFO", info);
        String message = !rows.isEmpty() ? "获取成功" : today ? "今日暂无学员预约" : "暂无签到记录";
        return Reply.ok(message, data);
    }

    /** One XLINFO row as JsonToEntity.getJlYyWxinfoEntityList reads it. */
    private static JsonObject lessonRow(Req r, JsonObject l, JsonObject coach) {
        JsonObject student = r.store.find("students", "xybh", Store.text(l, "xybh"));
        int state = state(l);
        JsonObject o = new JsonObject();
        o.addProperty("EMPID", Store.text(l, "empId"));
        o.addProperty("JLYBH", Store.text(l, "empId"));
        o.addProperty("XLSTATE", state);
        o.addProperty("JLXM", Store.text(coach, "xm"));
        o.addProperty("XYXM", Store.text(student, "xm"));
        o.addProperty("XKH", Store.text(coach, "xkh"));
        o.addProperty("XLLINE", 0);
        o.addProperty("CNBH", Store.text(l, "cnbh"));
        o.addProperty("XLRQ", date(l));
        o.addProperty("XNSD", Store.text(l, "xnsd"));
        o.addProperty("XNSDNAME", slotName(r, l));
        o.addProperty("XLLXSTATE", 0);
        o.addProperty("XLINFO", "训练日期：" + date(l) + " " + slotName(r, l) + "<br>训练车辆："
                + Store.text(l, "cnbh") + "<br>学员电话：" + Store.text(student, "handset"));
        o.addProperty("XLCOURSESTATE", 0);
        o.addProperty("XYBH", Store.text(l, "xybh"));
        o.addProperty("JLPJSTATE", state >= 3 ? 1 : 0);
        o.addProperty("XLLX", Store.text(l, "xllx"));
        o.addProperty("XLLXNAME", Store.text(l, "xllxName"));
        o.addProperty("XLCODE", Store.text(l, "id"));
        o.addProperty("PICTYPE", "0");
        // The student's latest generic evaluation of an earlier lesson (the "previous lesson" row).
        JsonObject previous = null;
        JsonObject previousLesson = null;
        for (JsonElement e : r.store.list("lessonEvaluations")) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject evLesson = r.store.find("lessons", "id", Store.text(ev, "lessonId"));
            if (evLesson == null || !Store.text(evLesson, "xybh").equals(Store.text(l, "xybh"))
                    || BY_TIME.compare(evLesson, l) >= 0) {
                continue;
            }
            if (previousLesson == null || BY_TIME.compare(evLesson, previousLesson) > 0) {
                previous = ev;
                previousLesson = evLesson;
            }
        }
        o.addProperty("LASTPJID", previous == null ? "0" : Store.text(previous, "id"));
        o.addProperty("ZFTS", previous == null ? "" : String.valueOf(ids(Store.text(previous, "pjxmid")).size()));
        o.addProperty("SCYYRQ", previousLesson == null ? "" : date(previousLesson));
        o.addProperty("SCXNSD", previousLesson == null ? "" : Store.text(previousLesson, "xnsd"));
        return o;
    }

    // ---- sign-in / sign-out QR codes

    /**
     * CreateQrcode_xl: the code the student scans to sign in (lesson state 0) or out (state 1) of
     * today's lesson with this coach. data = the QR text, a URL of qd/ScanQrcode_xl on this server.
     */
    private Reply createQrcode(Req r) {
        String empid = r.value("empid");
        String xybh = r.value("xybh");
        if (r.store.coach(empid) == null) {
            return Reply.fail(1, "教练信息不存在，请重新绑定");
        }
        try {
            Double.parseDouble(r.value("wzjd"));
            Double.parseDouble(r.value("wzwd"));
        } catch (NumberFormatException e) {
            return Reply.fail(1, "未获取到位置信息，请重新定位");
        }
        JsonObject lesson = null;
        boolean anyToday = false;
        List<JsonObject> all = lessons(r);
        all.sort(BY_TIME);
        for (JsonObject l : all) {
            if (Store.text(l, "empId").equals(empid) && Store.text(l, "xybh").equals(xybh)
                    && day(l).equals(LocalDate.now())) {
                anyToday = true;
                if (state(l) <= 1) {
                    lesson = l;
                    break;
                }
            }
        }
        if (lesson == null) {
            return Reply.fail(1, anyToday ? "该学员今日训练已签退" : "该学员今日没有预约");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        String kind = state(lesson) == 0 ? "1" : "2";
        JsonObject qr = new JsonObject();
        qr.addProperty("code", code);
        qr.addProperty("lessonId", Store.text(lesson, "id"));
        qr.addProperty("type", kind);
        qr.addProperty("wzjd", r.value("wzjd"));
        qr.addProperty("wzwd", r.value("wzwd"));
        qr.addProperty("created", System.currentTimeMillis());
        qr.addProperty("used", false);
        r.store.list("lessonQrCodes").add(qr);
        return Reply.ok("获取成功", r.baseUrl() + "/qd/ScanQrcode_xl?code=" + code + "&type=" + kind);
    }

    /** What the student app does with the code: signs the lesson in (0 -> 1) or out (1 -> 2). */
    private Reply scanQrcode(Req r) {
        JsonObject qr = r.store.find("lessonQrCodes", "code", r.param("code"));
        if (qr == null) {
            return Reply.fail(1, "无效的二维码");
        }
        if (qr.get("used").getAsBoolean()
                || System.currentTimeMillis() - qr.get("created").getAsLong() > QR_LIFETIME_MS) {
            return Reply.fail(1, "二维码已过期，请教练重新生成");
        }
        JsonObject lesson = r.store.find("lessons", "id", Store.text(qr, "lessonId"));
        boolean signIn = "1".equals(Store.text(qr, "type"));
        if (lesson == null || state(lesson) != (signIn ? 0 : 1)) {
            return Reply.fail(1, signIn ? "本次训练已签到" : "本次训练不能签退");
        }
        qr.addProperty("used", true);
        lesson.addProperty("state", signIn ? "1" : "2");
        lesson.addProperty(signIn ? "signInTime" : "signOutTime", System.currentTimeMillis());
        return Reply.ok(signIn ? "签到成功" : "签退成功", "");
    }

    // ---- 预约查询 (booking query by car number)

    /**
     * getJlYyCDinfo: the bookings, from today on, of the cars of the coach's school whose number
     * contains cnbh: per day, one entry per time slot with its students (XyxlList, empty = free).
     */
    private Reply carQuery(Req r) {
        String empid = r.value("empid");
        JsonObject coach = r.store.coach(empid);
        if (coach == null) {
            return Reply.fail(1, "教练信息不存在，请重新绑定");
        }
        String search = r.value("cnbh").trim().toLowerCase();
        if (search.isEmpty()) {
            return Reply.fail(1, "请输入场内编号");
        }
        boolean known = false;
        List<JsonObject> booked = new ArrayList<>();
        for (JsonObject l : lessons(r)) {
            JsonObject lessonCoach = r.store.coach(Store.text(l, "empId"));
            if (!Store.text(lessonCoach, "jgid").equals(Store.text(coach, "jgid"))
                    || !Store.text(l, "cnbh").toLowerCase().contains(search)) {
                continue;
            }
            known = true;
            if (!day(l).isBefore(LocalDate.now())) {
                booked.add(l);
            }
        }
        booked.sort(BY_TIME);
        JsonArray result = new JsonArray();
        LocalDate current = null;
        for (JsonObject l : booked) {
            if (day(l).equals(current)) {
                continue;
            }
            current = day(l);
            for (JsonElement slotElement : r.store.list("lessonSlots")) {
                JsonObject slot = slotElement.getAsJsonObject();
                result.add(slotEntry(r, empid, current, slot, booked));
            }
        }
        int size = Math.max(1, parseInt(r.value("pagesize"), Math.max(1, result.size())));
        int index = Math.max(1, parseInt(r.value("pageindex"), 1));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(result.size(), index * size); i++) {
            page.add(result.get(i));
        }
        String message = !known ? "该场内编号不存在" : result.size() == 0 ? "该车暂无预约" : "查询成功";
        return Reply.ok(message, page);
    }

    private static JsonObject slotEntry(Req r, String empid, LocalDate day, JsonObject slot, List<JsonObject> booked) {
        String displayDay = day.format(DateTimeFormatter.ofPattern("MM月dd日"));
        String week = WEEK[day.getDayOfWeek().getValue() - 1];
        String xnsd = Store.text(slot, "xnsd");
        JsonArray students = new JsonArray();
        String cnbh = "";
        for (JsonObject l : booked) {
            if (!day(l).equals(day) || !Store.text(l, "xnsd").equals(xnsd)) {
                continue;
            }
            cnbh = Store.text(l, "cnbh");
            JsonObject student = r.store.find("students", "xybh", Store.text(l, "xybh"));
            JsonObject s = new JsonObject();
            s.addProperty("Xxzh", Store.text(l, "xybh"));
            s.addProperty("Xyxm", Store.text(student, "xm"));
            s.addProperty("Xlzt", state(l) >= 2 ? "1" : "0");
            s.addProperty("Yyrq", day.format(DAY));
            s.addProperty("Handset", Store.text(student, "handset"));
            s.addProperty("JcsdName", Store.text(slot, "name"));
            s.addProperty("XnsdName", Store.text(slot, "name"));
            s.addProperty("DisplayYyrq", displayDay);
            s.addProperty("DisplayWeek", week);
            students.add(s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Empid", empid);
        o.addProperty("msg", "");
        o.addProperty("Cnbh", cnbh);
        o.addProperty("Yyrq", day.format(DAY));
        o.addProperty("DisplayYyrq", displayDay);
        o.addProperty("DisplayWeek", week);
        o.addProperty("Xnsd", xnsd);
        o.addProperty("XnsdName", Store.text(slot, "name"));
        o.addProperty("isDetail", "1");
        o.addProperty("Xlxs", Store.text(slot, "hours"));
        o.add("XyxlList", students);
        return o;
    }

    // ---- what students said about the coach (evaluations tab)

    /** getEvaluationlist: data = {Total, Result: [{Jlybh, Xybh, Content, Pjfs, Pjxm, Pjxj}]}, newest first. */
    private Reply coachEvaluationList(Req r) {
        String empid = r.value("empid");
        if (r.store.coach(empid) == null) {
            return Reply.fail(1, "教练信息不存在，请重新绑定");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : r.store.list("coachEvaluations")) {
            if (Store.text(e.getAsJsonObject(), "empId").equals(empid)) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort(Comparator.comparing((JsonObject o) -> Store.text(o, "time")).reversed());
        int size = Math.max(1, parseInt(r.value("pagesize"), 20));
        int index = Math.max(1, parseInt(r.value("pageindex"), 1));
        JsonArray result = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
            JsonObject ev = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("Jlybh", empid);
            o.addProperty("Xybh", Store.text(ev, "xybh"));
            o.addProperty("Content", Store.text(ev, "Content"));
            o.addProperty("Pjfs", Store.text(ev, "Pjfs"));
            o.addProperty("Pjxm", Store.text(ev, "Pjxm"));
            o.addProperty("Pjxj", Store.text(ev, "Pjxj"));
            result.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", mine.size());
        data.add("Result", result);
        return Reply.ok("获取成功", data);
    }

    // ---- the generic evaluation of a student (EvaluateActivity)

    private static List<JsonObject> itemsOf(Req r, String xllx) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.store.list("lessonEvaluationItems")) {
            if (Store.text(e.getAsJsonObject(), "xllx").equals(xllx)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** GetJlPjXmInfo: the categories (with their options, PJXMS) of the training type xllx. */
    private Reply evaluationItems(Req r) {
        List<JsonObject> items = itemsOf(r, r.value("xllx"));
        JsonArray data = new JsonArray();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.remove("xllx");
            data.add(copy);
        }
        return Reply.ok(items.isEmpty() ? "该训练类型暂无评价项目" : "获取成功", data);
    }

    /**
     * GetJlPjByMyList: the saved evaluation of the lesson (xybh, xlrq, xnsd), or the one of pjid:
     * one entry {LXID, ID, CONTENT} per chosen option, all with the comment.
     */
    private Reply evaluationOfLesson(Req r) {
        JsonObject ev = r.param("pjid").isEmpty() ? null : r.store.find("lessonEvaluations", "id", r.value("pjid"));
        if (ev == null) {
            JsonObject lesson = lessonAt(r, r.value("xybh"), r.value("xlrq"), r.value("xnsd"));
            ev = lesson == null ? null : r.store.find("lessonEvaluations", "lessonId", Store.text(lesson, "id"));
        }
        JsonArray data = new JsonArray();
        if (ev == null) {
            return Reply.ok("暂无评价", data);
        }
        JsonObject lesson = r.store.find("lessons", "id", Store.text(ev, "lessonId"));
        for (String id : ids(Store.text(ev, "pjxmid"))) {
            JsonObject o = new JsonObject();
            o.addProperty("LXID", parseInt(Store.text(option(r, Store.text(lesson, "xllx"), id), "LXID"), 0));
            o.addProperty("ID", parseInt(id, 0));
            o.addProperty("CONTENT", Store.text(ev, "content"));
            data.add(o);
        }
        return Reply.ok("获取成功", data);
    }

    /** The option (PJXMS entry) with that ID among the categories of xllx, or null. */
    private static JsonObject option(Req r, String xllx, String id) {
        for (JsonObject item : itemsOf(r, xllx)) {
            for (JsonElement o : item.getAsJsonArray("PJXMS")) {
                if (Store.text(o.getAsJsonObject(), "ID").equals(id)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * AddJlPjInfo: evaluates a signed-out lesson (state 2) with one option per category (pjxmid)
     * and a comment (required when the first option says PJDEFALETPJ "1"). The app closes only on
     * the message "评价成功".
     */
    private Reply addEvaluation(Req r) {
        JsonObject lesson = lessonAt(r, r.value("xybh"), r.value("xlrq"), r.value("xnsd"));
        if (lesson == null) {
            return Reply.fail(1, "没有找到该次训练");
        }
        Reply refused = refuseEvaluation(lesson);
        if (refused != null) {
            return refused;
        }
        String xllx = Store.text(lesson, "xllx");
        List<JsonObject> items = itemsOf(r, xllx);
        List<String> chosen = ids(r.value("pjxmid"));
        java.util.Set<String> categories = new java.util.HashSet<>();
        for (String id : chosen) {
            JsonObject option = option(r, xllx, id);
            if (option == null) {
                return Reply.fail(1, "评价项目有误");
            }
            categories.add(Store.text(option, "LXID"));
        }
        if (chosen.isEmpty() || categories.size() < items.size()) {
            return Reply.fail(1, "还有未评价的训练类型");
        }
        String content = r.value("content");
        JsonArray firstOptions = items.get(0).getAsJsonArray("PJXMS");
        if (content.trim().isEmpty() && firstOptions.size() > 0
                && "1".equals(Store.text(firstOptions.get(0).getAsJsonObject(), "PJDEFALETPJ"))) {
            return Reply.fail(1, "请输入您对学员的建议");
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("id", r.store.nextId("lessonEvaluations", "id"));
        ev.addProperty("lessonId", Store.text(lesson, "id"));
        ev.addProperty("empId", r.value("empid"));
        ev.addProperty("xybh", Store.text(lesson, "xybh"));
        ev.addProperty("pjxmid", String.join(",", chosen));
        ev.addProperty("content", content);
        ev.addProperty("time", System.currentTimeMillis());
        r.store.list("lessonEvaluations").add(ev);
        lesson.addProperty("state", "3");
        return Reply.ok("评价成功", "");
    }

    /** Why the lesson cannot be evaluated now, or null when it can (state 2). */
    private static Reply refuseEvaluation(JsonObject lesson) {
        int state = state(lesson);
        if (state < 2) {
            return Reply.fail(1, "学员尚未签退，不能评价");
        }
        if (state > 2) {
            return Reply.fail(1, "本次训练已评价");
        }
        return null;
    }

    // ---- the HJ evaluation (coachEvaluateStudent)

    private static JsonObject hjConfigOf(Req r) {
        return r.store.obj("hjEvaluationConfig");
    }

    private static JsonArray trainingContents(Req r, String xllx) {
        JsonObject byType = hjConfigOf(r).getAsJsonObject("trainingContents");
        if (byType != null && byType.has(xllx)) {
            return byType.getAsJsonArray(xllx);
        }
        JsonArray all = new JsonArray();
        if (byType != null) {
            for (String k : byType.keySet()) {
                all.addAll(byType.getAsJsonArray(k));
            }
        }
        return all;
    }

    /** getEvalustionConfigBody: {trainingContentList: [{id, content}], scoreList: [{content}], evaluationTemplateList: [{id, template}]}. */
    private Reply hjConfig(Req r) {
        if (r.store.find("students", "xybh", r.value("xybh")) == null) {
            return Reply.fail(1, "学员信息不存在");
        }
        JsonObject config = hjConfigOf(r);
        JsonObject data = new JsonObject();
        data.add("trainingContentList", trainingContents(r, r.value("xllx")));
        data.add("scoreList", config.has("scores") ? config.get("scores") : new JsonArray());
        data.add("evaluationTemplateList", config.has("templates") ? config.get("templates") : new JsonArray());
        return Reply.ok("获取成功", data);
    }

    /** evaluate (POST): stores the evaluation of the signed-out lesson (xybh, yyrqStr, xnsd). */
    private Reply hjEvaluate(Req r) {
        JsonObject lesson = lessonAt(r, r.value("xybh"), r.value("yyrqStr"), r.value("xnsd"));
        if (lesson == null) {
            return Reply.fail(1, "没有找到该次训练");
        }
        Reply refused = refuseEvaluation(lesson);
        if (refused != null) {
            return refused;
        }
        if (r.value("notes").trim().isEmpty()) {
            return Reply.fail(1, "请输入备注信息");
        }
        if (r.value("signImage").trim().isEmpty()) {
            return Reply.fail(1, "请确认签字信息");
        }
        JsonArray contents = trainingContents(r, Store.text(lesson, "xllx"));
        for (String id : ids(r.value("trainingContentIds"))) {
            if (find(contents, "id", id) == null) {
                return Reply.fail(1, "训练内容有误");
            }
        }
        String templateId = r.value("evaluationTemplateId");
        if (!templateId.isEmpty() && find(hjConfigOf(r).getAsJsonArray("templates"), "id", templateId) == null) {
            return Reply.fail(1, "训练建议有误");
        }
        JsonObject ev = new JsonObject();
        ev.addProperty("id", r.store.nextId("hjEvaluations", "id"));
        ev.addProperty("lessonId", Store.text(lesson, "id"));
        ev.addProperty("jlybh", r.value("jlybh"));
        ev.addProperty("xybh", Store.text(lesson, "xybh"));
        ev.addProperty("trainingContentIds", String.join(",", ids(r.value("trainingContentIds"))));
        ev.addProperty("masteryStatus", r.value("masteryStatus"));
        ev.addProperty("evaluationTemplateId", templateId);
        ev.addProperty("notes", r.value("notes"));
        ev.addProperty("signImage", r.value("signImage"));
        ev.addProperty("time", System.currentTimeMillis());
        r.store.list("hjEvaluations").add(ev);
        lesson.addProperty("state", "3");
        return Reply.ok("评价成功", "");
    }

    /** getEvaluate: {trainingContents: names joined with ",", mastery, evaluationTemplate, notes}. */
    private Reply hjEvaluation(Req r) {
        JsonObject lesson = lessonAt(r, r.value("xybh"), r.value("yyrq"), r.value("xnsd"));
        JsonObject ev = lesson == null ? null : r.store.find("hjEvaluations", "lessonId", Store.text(lesson, "id"));
        if (ev == null) {
            return Reply.fail(1, "暂无评价信息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("trainingContents", contentNames(r, ev, lesson));
        data.addProperty("mastery", Store.text(ev, "masteryStatus"));
        data.addProperty("evaluationTemplate", templateText(r, ev));
        data.addProperty("notes", Store.text(ev, "notes"));
        return Reply.ok("获取成功", data);
    }

    /** getStudentEvaluateList: the student's (xxzh) evaluations, newest lesson first. */
    private Reply hjStudentEvaluations(Req r) {
        String xybh = r.value("xxzh");
        List<JsonObject> evs = new ArrayList<>();
        for (JsonElement e : r.store.list("hjEvaluations")) {
            JsonObject ev = e.getAsJsonObject();
            if (Store.text(ev, "xybh").equals(xybh)
                    && r.store.find("lessons", "id", Store.text(ev, "lessonId")) != null) {
                evs.add(ev);
            }
        }
        evs.sort(Comparator.comparing((JsonObject ev) -> r.store.find("lessons", "id", Store.text(ev, "lessonId")), BY_TIME).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject ev : evs) {
            JsonObject lesson = r.store.find("lessons", "id", Store.text(ev, "lessonId"));
            JsonObject o = new JsonObject();
            o.addProperty("evaluationTemplate", templateText(r, ev));
            o.addProperty("jlyName", Store.text(r.store.coach(Store.text(ev, "jlybh")), "xm"));
            o.addProperty("masteryStatus", Store.text(ev, "masteryStatus"));
            o.addProperty("notes", Store.text(ev, "notes"));
            o.addProperty("trainingContentIds", contentNames(r, ev, lesson));
            o.addProperty("xnsdName", slotName(r, lesson));
            o.addProperty("yyrqStr", date(lesson));
            data.add(o);
        }
        return Reply.ok(evs.isEmpty() ? "暂无训练建议" : "获取成功", data);
    }

    private static String contentNames(Req r, JsonObject ev, JsonObject lesson) {
        JsonArray contents = trainingContents(r, Store.text(lesson, "xllx"));
        List<String> names = new ArrayList<>();
        for (String id : ids(Store.text(ev, "trainingContentIds"))) {
            names.add(Store.text(find(contents, "id", id), "content"));
        }
        return String.join(",", names);
    }

    private static String templateText(Req r, JsonObject ev) {
        return Store.text(find(hjConfigOf(r).getAsJsonArray("templates"), "id",
                Store.text(ev, "evaluationTemplateId")), "template");
    }

    // ---- vehicle sign-in by the car's QR code (type=czqd)

    /**
     * The car's QR code names this path (e.g. "/qd/clqd?type=czqd&cnbh=苏A1234学"); the app posts
     * the code's parameters plus empid, imei and its position.
     */
    private Reply vehicleSignIn(Req r) {
        JsonObject coach = r.store.coach(r.value("empid"));
        if (coach == null) {
            return Reply.fail(1, "教练信息不存在，请重新绑定");
        }
        if (r.value("cnbh").trim().isEmpty()) {
            return Reply.fail(1, "二维码中没有车辆信息");
        }
        JsonObject record = new JsonObject();
        record.addProperty("empId", Store.text(coach, "empId"));
        record.addProperty("cnbh", r.value("cnbh").trim());
        record.addProperty("imei", r.value("imei"));
        record.addProperty("gpsjd", r.value("gpsjd"));
        record.addProperty("gpswd", r.value("gpswd"));
        record.addProperty("time", System.currentTimeMillis());
        r.store.list("vehicleSignIns").add(record);
        JsonObject data = new JsonObject();
        data.addProperty("cnbh", Store.text(record, "cnbh"));
        data.addProperty("xm", Store.text(coach, "xm"));
        return Reply.ok("车辆签到成功", data);
    }

    // ---- course description page (CourseDescriptionActivity, htmlUrl host)

    /** school/kecheng.html?jgid=&stage=&xlrq=&xybh=&xnsd=: the lesson and the training contents of its stage. */
    private Reply coursePage(Req r) {
        JsonObject lesson = lessonAt(r, r.param("xybh"), r.param("xlrq"), r.param("xnsd"));
        if (lesson == null) {
            return Reply.html("课程说明", "没有找到该次训练的课程。");
        }
        JsonObject student = r.store.find("students", "xybh", Store.text(lesson, "xybh"));
        StringBuilder text = new StringBuilder();
        text.append("学员：").append(Store.text(student, "xm"))
                .append("\n训练：").append(Store.text(lesson, "xllxName"))
                .append("\n时间：").append(date(lesson)).append(' ').append(slotName(r, lesson))
                .append("\n本课程训练内容：");
        for (JsonElement e : trainingContents(r, r.param("stage").isEmpty() ? Store.text(lesson, "xllx") : r.param("stage"))) {
            text.append("\n· ").append(Store.text(e.getAsJsonObject(), "content"));
        }
        return Reply.html("课程说明", text.toString());
    }

    // ---- helpers

    /** The non-empty comma-separated parts. */
    private static List<String> ids(String joined) {
        List<String> list = new ArrayList<>();
        for (String s : Arrays.asList(joined.split(","))) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        if (array == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (e.isJsonObject() && Store.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
