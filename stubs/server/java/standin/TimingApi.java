// Part of the stand-in backend: in-car timing (车载计时) on carTimeUrl: coach and car files, training logs, audits, terminal appointments.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The chezai screens' endpoints (plain GET on carTimeUrl). Data: the "timing" object of the data
 * file with the lists "coachFiles" (driver/jlyjbxx, by coachnum), "cars" (train/jlcjbxx, by cnbh
 * and jgid), "logs" (training logs of the students: stunum, ktid, coachnum, xyXm, subject, pxTime,
 * cnbh, startTimeStr, endTimeStr, audit, auditPolls, yyxs, wcxs), "minutes" (minute records of a
 * log: stunum, ktid, cdate, jssh "0" invalid / "1" valid / "2" pending, ...) and "appointments"
 * (terminal appointments: stunum, xxzh, sfzh, jgid, cnbh, dayOffset, synced, ...), plus the texts
 * "listNotice" (a dialog over the log list when set), "auditNotice", "calcNotice", "calcImportant"
 * and "auditNote" {title, body}. Photos are served as small
 * generated BMP images under timing/photo/.
 */
public class TimingApi implements Api {

    private static final String[] JSSH_NAMES = {"无效", "有效", "待审核"};

    @Override
    public void register(StandInServer s) {
        s.route("driver/jlyjbxx/getjlybycoachnum", this::coachFile);
        s.route("train/jlcjbxx/getjlcjbxx", this::carFile);
        s.route("train/dzjxrz/getdzjxrzList", this::logs);
        s.route("train/dzjxrz/getdzrzauditstate", this::auditState);
        s.route("train/dzjxrz/precalculminute", this::preCalculate);
        s.route("train/dzjxrz/getfzxsList", this::minutes);
        s.route("train/xyxl/getXyxl", this::appointments);
        s.route("train/xyxl/synchour", this::syncHours);
        s.route("timing/auditnote", this::auditNote);
        s.route("timing/photo/*", this::photo);
    }

    private static JsonObject timing(Req r) {
        return r.store.obj("timing");
    }

    /** The list of that name inside the object, created empty when missing. */
    static JsonArray list(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    /** The objects of the list whose fields equal the values (pairs of field, value). */
    static List<JsonObject> where(JsonArray list, String... fieldValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                ok &= Store.text(o, fieldValues[i]).equals(fieldValues[i + 1]);
            }
            if (ok) {
                out.add(o);
            }
        }
        return out;
    }

    /** A number parameter; def when absent or not a number. */
    static int number(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** Page pageIndex (from 1) of pageSize items, as a JSON array. */
    static JsonArray page(List<JsonObject> items, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /**
     * Sample records give their date as "dayOffset" from today (the data file cannot know the day
     * the server runs); the first read turns it into the date field (yyyy-MM-dd) for good.
     */
    static String dated(JsonObject o, String dateField) {
        if (o.has("dayOffset")) {
            o.addProperty(dateField, LocalDate.now().plusDays(number(Store.text(o, "dayOffset"), 0)).toString());
            o.remove("dayOffset");
        }
        return Store.text(o, dateField);
    }

    // ---- coach and car files

    private Reply coachFile(Req r) {
        List<JsonObject> found = where(list(timing(r), "coachFiles"), "coachnum", r.param("coachnum"));
        if (found.isEmpty()) {
            return Reply.fail(1, "未查询到教练员档案");
        }
        JsonObject d = found.get(0).deepCopy();
        String num = Store.text(d, "coachnum");
        d.addProperty("photoPath", r.baseUrl() + "/timing/photo/head-" + num + ".bmp");
        boolean licence = !"0".equals(Store.text(d, "hasDriverPhoto"));
        d.remove("hasDriverPhoto");
        d.addProperty("driverPhotoPath", licence ? r.baseUrl() + "/timing/photo/licence-" + num + ".bmp" : "");
        return Reply.ok("获取成功", d);
    }

    private Reply carFile(Req r) {
        List<JsonObject> found = where(list(timing(r), "cars"), "cnbh", r.param("cnbh"), "jgid", r.param("jgid"));
        if (found.isEmpty()) {
            return Reply.fail(1, "未查询到场内编号为" + r.param("cnbh") + "的教练车");
        }
        JsonObject d = found.get(0).deepCopy();
        d.remove("jgid");
        return Reply.ok("获取成功", d);
    }

    // ---- training logs, audits, minute records

    /**
     * One page of the coach's training logs, newest first. The message is shown by the app as a
     * notice when not empty, so it is "" unless the data has a "listNotice".
     */
    private Reply logs(Req r) {
        List<JsonObject> logs = where(list(timing(r), "logs"), "coachnum", r.param("coachnum"));
        logs.sort(Comparator.comparing((JsonObject o) -> Store.text(o, "pxTime")).reversed());
        JsonArray result = new JsonArray();
        for (JsonElement e : page(logs, number(r.param("pageindex"), 1), number(r.param("pagesize"), 20))) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"stunum", "ktid", "xyXm", "subject", "pxTime", "cnbh", "startTimeStr", "endTimeStr"}) {
                o.addProperty(k, Store.text(e.getAsJsonObject(), k));
            }
            result.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", logs.size());
        d.add("result", result);
        return Reply.envelope(0, Store.text(timing(r), "listNotice"), d);
    }

    private JsonObject log(Req r) {
        List<JsonObject> found = where(list(timing(r), "logs"), "stunum", r.param("stunum"), "ktid", r.param("ktid"));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The audit state of one log ("0" pending, "1" done, "2" not signed out). A pending log with
     * "auditPolls" left counts one down per request and turns to "auditResult" (default "1") at 0.
     * Minute totals come from the minute records: of this log, and of all the student's logs.
     */
    private Reply auditState(Req r) {
        JsonObject log = log(r);
        if (log == null) {
            return Reply.fail(1, "未查询到该学时记录");
        }
        if ("0".equals(Store.text(log, "audit")) && log.has("auditPolls")) {
            int left = number(Store.text(log, "auditPolls"), 0) - 1;
            log.addProperty("auditPolls", left);
            if (left <= 0) {
                log.addProperty("audit", Store.text(log, "auditResult").isEmpty() ? "1" : Store.text(log, "auditResult"));
                log.remove("auditPolls");
            }
        }
        JsonArray minutes = list(timing(r), "minutes");
        String stunum = r.param("stunum");
        String ktid = r.param("ktid");
        JsonObject d = new JsonObject();
        d.addProperty("audit", Store.text(log, "audit"));
        d.addProperty("audtiRemake", Store.text(log, "auditRemark"));
        d.addProperty("audtiRemakeUrl", r.baseUrl() + "/timing/auditnote");
        d.addProperty("duration", Store.text(log, "duration"));
        d.addProperty("notic", Store.text(timing(r), "auditNotice"));
        d.addProperty("reloadTime", "5");
        d.addProperty("totalperiod", String.valueOf(where(minutes, "stunum", stunum, "ktid", ktid).size()));
        d.addProperty("rkxs", String.valueOf(where(minutes, "stunum", stunum, "ktid", ktid, "jssh", "1").size()));
        d.addProperty("totalperiodAll", String.valueOf(where(minutes, "stunum", stunum).size()));
        d.addProperty("rkxsAll", String.valueOf(where(minutes, "stunum", stunum, "jssh", "1").size()));
        d.addProperty("yyxs", Store.text(log, "yyxs"));
        d.addProperty("wcxs", Store.text(log, "wcxs"));
        return Reply.envelope(0, "", d);
    }

    private Reply auditNote(Req r) {
        JsonElement note = timing(r).get("auditNote");
        JsonObject n = note != null && note.isJsonObject() ? note.getAsJsonObject() : new JsonObject();
        return Reply.html(Store.text(n, "title"), Store.text(n, "body"));
    }

    /**
     * Pre-calculation of the valid minutes: a request without id starts a job (state "0"); a
     * request with the job's id finds it finished (state "1") with the count of valid minute
     * records of the log.
     */
    private Reply preCalculate(Req r) {
        JsonArray jobs = list(timing(r), "calcJobs");
        String id = r.param("id");
        JsonObject job;
        if (id.isEmpty()) {
            if (log(r) == null) {
                return Reply.fail(1, "未查询到该学时记录");
            }
            job = new JsonObject();
            job.addProperty("id", nextId(jobs));
            job.addProperty("stunum", r.param("stunum"));
            job.addProperty("ktid", r.param("ktid"));
            job.addProperty("state", "0");
            jobs.add(job);
        } else {
            List<JsonObject> found = where(jobs, "id", id);
            if (found.isEmpty()) {
                return Reply.fail(1, "计算任务不存在");
            }
            job = found.get(0);
            int valid = where(list(timing(r), "minutes"), "stunum", Store.text(job, "stunum"),
                    "ktid", Store.text(job, "ktid"), "jssh", "1").size();
            job.addProperty("state", "1");
            job.addProperty("yxxs", valid + "分钟");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", Store.text(job, "id"));
        d.addProperty("state", Store.text(job, "state"));
        d.addProperty("yxxs", Store.text(job, "yxxs"));
        d.addProperty("reloadTime", "3");
        d.addProperty("topNotic", Store.text(timing(r), "calcNotice"));
        d.addProperty("importantNotic", Store.text(timing(r), "calcImportant"));
        return Reply.ok("获取成功", d);
    }

    private static String nextId(JsonArray list) {
        long max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, number(Store.text(e.getAsJsonObject(), "id"), 0));
        }
        return String.valueOf(max + 1);
    }

    /** Minute records of one log, filtered by audit result (jssh) and cdate range, in time order. */
    private Reply minutes(Req r) {
        List<JsonObject> all = where(list(timing(r), "minutes"), "stunum", r.param("stunum"), "ktid", r.param("ktid"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : all) {
            String day = Store.text(m, "cdate");
            if ((r.param("jssh").isEmpty() || r.param("jssh").equals(Store.text(m, "jssh")))
                    && (r.param("startDate").isEmpty() || day.compareTo(r.param("startDate")) >= 0)
                    && (r.param("endDate").isEmpty() || day.compareTo(r.param("endDate")) <= 0)) {
                items.add(m);
            }
        }
        items.sort(Comparator.comparing((JsonObject o) -> Store.text(o, "fzxsTime")));
        JsonArray result = new JsonArray();
        for (JsonElement e : page(items, number(r.param("pageindex"), 1), number(r.param("pagesize"), 20))) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("stunum");
            o.remove("ktid");
            int jssh = number(Store.text(o, "jssh"), 2);
            o.addProperty("jssh", JSSH_NAMES[Math.max(0, Math.min(2, jssh))]);
            result.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", items.size());
        d.add("result", result);
        return Reply.envelope(0, "", d);
    }

    // ---- terminal appointments

    /** Whether the appointment belongs to the student named by value (study number, ID number or stunum). */
    private static boolean isStudent(JsonObject a, String value) {
        return !value.isEmpty() && (value.equals(Store.text(a, "xxzh")) || value.equalsIgnoreCase(Store.text(a, "sfzh"))
                || value.equals(Store.text(a, "stunum")));
    }

    /**
     * The synced appointments of the school: type 1 by student (xyxx), otherwise by car (cnbh).
     * An empty result is a success whose message explains it.
     */
    private Reply appointments(Req r) {
        boolean byStudent = "1".equals(r.param("type"));
        String value = byStudent ? r.param("xyxx") : r.param("cnbh");
        if (value.isEmpty()) {
            return Reply.fail(1, byStudent ? "请输入学习证号/身份证号" : "请输入场内编号");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : where(list(timing(r), "appointments"), "jgid", r.param("jgid"), "synced", "1")) {
            dated(a, "yyrq");
            if (byStudent ? isStudent(a, value) : value.equals(Store.text(a, "cnbh"))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing((JsonObject a) -> dated(a, "yyrq")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject a : found) {
            JsonObject o = a.deepCopy();
            o.addProperty("yyrqStr", Store.text(o, "yyrq"));
            for (String k : new String[] {"jgid", "sfzh", "synced", "syncTime"}) {
                o.remove(k);
            }
            data.add(o);
        }
        String message = found.isEmpty() ? (byStudent ? "该学员暂无已同步到终端的预约学时，可点击同步学时" : "该车暂无终端预约") : "";
        return Reply.envelope(0, message, data);
    }

    /**
     * Syncs appointments to the terminal: without yyrq every unsynced appointment of the student
     * (xxzh holds the searched study number, ID number or stunum), with yyrq the student's
     * appointment of that day again. data is the number of appointments synced.
     */
    private Reply syncHours(Req r) {
        String yyrq = r.param("yyrq");
        int count = 0;
        for (JsonObject a : where(list(timing(r), "appointments"), "jgid", r.param("jgid"))) {
            if (isStudent(a, r.param("xxzh")) && (yyrq.isEmpty() ? !"1".equals(Store.text(a, "synced")) : yyrq.equals(dated(a, "yyrq")))) {
                a.addProperty("synced", "1");
                a.addProperty("syncTime", System.currentTimeMillis());
                count++;
            }
        }
        if (count == 0) {
            return Reply.fail(1, "没有可同步的预约学时");
        }
        return Reply.ok("同步成功，共同步" + count + "条预约学时", String.valueOf(count));
    }

    // ---- photos

    /**
     * A 48x32 24-bit BMP: blue for a head photo, green for a licence. Every byte of the file is
     * below 0x80, so it passes unchanged through the server's text body.
     */
    private Reply photo(Req r) {
        int w = 48;
        int h = 32;
        int size = 54 + w * 3 * h;
        char[] b = new char[size];
        Arrays.fill(b, (char) 0);
        b[0] = 'B';
        b[1] = 'M';
        le(b, 2, size);
        le(b, 10, 54);
        le(b, 14, 40);
        le(b, 18, w);
        le(b, 22, h);
        b[26] = 1;
        b[28] = 24;
        le(b, 34, w * 3 * h);
        boolean licence = r.path.contains("licence");
        for (int i = 54; i < size; i += 3) {
            b[i] = (char) (licence ? 0x30 : 0x7f);      // blue
            b[i + 1] = (char) (licence ? 0x7f : 0x40);  // green
            b[i + 2] = (char) 0x20;                     // red
        }
        return new Reply(200, "image/bmp", new String(b));
    }

    /** Writes a 32-bit little-endian value; the values used here keep every byte below 0x80. */
    private static void le(char[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (char) ((v >> (8 * i)) & 0xff);
        }
    }
}
