// Part of the stand-in backend: bought training hours (/buyHour/*) and the enrolment list (/Student/*) of the school host.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * School-host endpoints of the "new" protocol (values TrainCarUtils-encrypted, plus v, ts, sign)
 * for bought hours and the coach's enrolled students. The coach is the one of the school session
 * (cookie of emp/setBindingEmpinfo), else the one bound to the logged-in account.
 * <p>
 * Data: the "boughtHours" object of the data file with "purposes" [{id, name}], "bookings"
 * (students who bought hours: reservationId, empId, cnbh, dayOffset or trainDate, sdId,
 * periodName, stuName, stuPhone, purpose id, and once scanned scanCodeTime / scanMinutesAgo,
 * once signed out endTime / endMinutesAgo), "statuses" (study-progress choices [{name, value}],
 * the first one "全部") and "enrolments" (empId, xm, handset, cxName, dayOffset or pdate, status
 * value, sftx, bzdesc).
 */
public class BoughtHoursApi implements Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** Training longer than this is shown in the overtime colour unless a booking sets its own. */
    private static final long DEFAULT_TIME_OUT = 2 * 60 * 60 * 1000L;

    @Override
    public void register(StandInServer s) {
        s.route("buyHour/coach/getTodayScannedList", this::todayScanned);
        s.route("buyHour/coach/signOut", this::signOut);
        s.route("buyHour/coach/scanCode", this::scanCode);
        s.route("buyHour/coach/getTrainedInfo", this::trainedInfo);
        s.route("buyHour/coach/getYyInfoList", this::bookingDays);
        s.route("buyHour/coach/getYyInfoDetails", this::bookingDetails);
        s.route("Student/getStuStatus", r -> Reply.ok("获取成功", TimingApi.list(data(r), "statuses")));
        s.route("Student/getStuInfoByEmp", this::enrolments);
    }

    private static JsonObject data(Req r) {
        return r.store.obj("boughtHours");
    }

    /** The coach of the request's school session, or of the logged-in account; null if neither. */
    static JsonObject coach(Req r) {
        String empId = r.store.session(AccountApi.SCHOOL_COOKIE, r.cookie(AccountApi.SCHOOL_COOKIE));
        if (empId == null) {
            String phone = r.store.session(AccountApi.LOGIN_COOKIE, r.cookie(AccountApi.LOGIN_COOKIE));
            empId = phone == null ? null : Store.text(r.store.user(phone), "empId");
        }
        return empId == null || empId.isEmpty() ? null : r.store.coach(empId);
    }

    private static Reply noCoach() {
        return Reply.fail(2, "登录已失效，请重新登录");
    }

    /**
     * The booking with its dates filled in: sample data gives the day as dayOffset and the scan and
     * sign-out as minutes before now; the first read turns them into trainDate, scanCodeTime and
     * endTime.
     */
    private static JsonObject booking(JsonObject b) {
        TimingApi.dated(b, "trainDate");
        for (String[] f : new String[][] {{"scanMinutesAgo", "scanCodeTime"}, {"endMinutesAgo", "endTime"}}) {
            if (b.has(f[0])) {
                b.addProperty(f[1], LocalDateTime.now().minusMinutes(TimingApi.number(Store.text(b, f[0]), 0)).format(TIME));
                b.remove(f[0]);
            }
        }
        return b;
    }

    private static List<JsonObject> bookings(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : TimingApi.list(data(r), "bookings")) {
            out.add(booking(e.getAsJsonObject()));
        }
        return out;
    }

    /** Milliseconds from the scan to the sign-out, or to now while training. */
    private static long duration(JsonObject b) {
        String end = Store.text(b, "endTime");
        LocalDateTime to = end.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(end, TIME);
        return Math.max(0, java.time.Duration.between(LocalDateTime.parse(Store.text(b, "scanCodeTime"), TIME), to).toMillis());
    }

    private static String purposeName(Req r, String id) {
        List<JsonObject> p = TimingApi.where(TimingApi.list(data(r), "purposes"), "id", id);
        return p.isEmpty() ? id : Store.text(p.get(0), "name");
    }

    // ---- today's scanned students and sign-out (TrainQueryActivity)

    /**
     * The coach's students scanned in today, filtered by name and purpose, sorted by training
     * time (orderByType 1) or sign-in time (otherwise), asc or desc; plus the purpose list.
     */
    private Reply todayScanned(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return noCoach();
        }
        String today = LocalDate.now().toString();
        String name = r.value("stuName");
        String purpose = r.value("purpose");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject b : bookings(r)) {
            if (Store.text(b, "empId").equals(Store.text(coach, "empId")) && today.equals(Store.text(b, "trainDate"))
                    && !Store.text(b, "scanCodeTime").isEmpty() && Store.text(b, "stuName").contains(name)
                    && (purpose.isEmpty() || purpose.equals(Store.text(b, "purpose")))) {
                items.add(b);
            }
        }
        Comparator<JsonObject> order = "1".equals(r.value("orderByType"))
                ? Comparator.comparingLong(BoughtHoursApi::duration)
                : Comparator.comparing((JsonObject b) -> Store.text(b, "scanCodeTime"));
        items.sort("asc".equals(r.value("orderBy")) ? order : order.reversed());
        JsonArray records = new JsonArray();
        for (JsonElement e : TimingApi.page(items, TimingApi.number(r.value("pageIndex"), 1), TimingApi.number(r.value("pageSize"), 10))) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("reservationId", Store.text(b, "reservationId"));
            o.addProperty("stuName", Store.text(b, "stuName"));
            o.addProperty("coachName", Store.text(coach, "xm"));
            o.addProperty("purpose", purposeName(r, Store.text(b, "purpose")));
            o.addProperty("periodName", Store.text(b, "periodName"));
            o.addProperty("scanCodeTime", Store.text(b, "scanCodeTime"));
            o.addProperty("endTime", Store.text(b, "endTime").isEmpty() ? "--" : Store.text(b, "endTime"));
            o.addProperty("durationLong", duration(b));
            o.addProperty("timeOutLong", b.has("timeOutLong") ? b.get("timeOutLong").getAsLong() : DEFAULT_TIME_OUT);
            o.addProperty("color", "#FFE11E1E");
            records.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("records", records);
        d.add("purposeList", TimingApi.list(data(r), "purposes"));
        return Reply.ok("获取成功", d);
    }

    private Reply signOut(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return noCoach();
        }
        List<JsonObject> found = TimingApi.where(TimingApi.list(data(r), "bookings"),
                "reservationId", r.value("reservationId"), "empId", Store.text(coach, "empId"));
        if (found.isEmpty() || Store.text(booking(found.get(0)), "scanCodeTime").isEmpty()) {
            return Reply.fail(1, "未找到该学员的签到记录");
        }
        JsonObject b = found.get(0);
        if (!Store.text(b, "endTime").isEmpty()) {
            return Reply.fail(1, "该学员已签退");
        }
        b.addProperty("endTime", LocalDateTime.now().format(TIME));
        JsonObject d = new JsonObject();
        d.addProperty("signOutTime", Store.text(b, "endTime"));
        d.addProperty("durationLong", duration(b));
        return Reply.ok("签退成功", d);
    }

    /**
     * The student's bought-hour code that the coach scans (MainActivityTab, type=buyHour; the code
     * names this path and the reservationId): the booking is signed in now. A booking of another
     * day is asked about first (code 11), unless isValid is "0" (the coach confirmed and scanned again).
     */
    private Reply scanCode(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return noCoach();
        }
        List<JsonObject> found = TimingApi.where(TimingApi.list(data(r), "bookings"), "reservationId", r.value("reservationId"));
        if (found.isEmpty()) {
            return Reply.fail(1, "无效的买学时二维码");
        }
        JsonObject b = booking(found.get(0));
        if (!Store.text(b, "empId").equals(Store.text(coach, "empId"))) {
            return Reply.fail(1, "该学员预约的不是您的学时");
        }
        if (!Store.text(b, "scanCodeTime").isEmpty()) {
            return Reply.fail(1, "该学员已扫码签到");
        }
        if (!LocalDate.now().toString().equals(Store.text(b, "trainDate")) && !"0".equals(r.value("isValid"))) {
            return Reply.envelope(11, "该学员预约的是" + Store.text(b, "trainDate") + " " + Store.text(b, "periodName")
                    + "的学时，确认今天为其训练吗？", "");
        }
        b.addProperty("scanCodeTime", LocalDateTime.now().format(TIME));
        return Reply.ok(Store.text(b, "stuName") + "扫码成功，开始训练", "");
    }

    // ---- trained students (BuyTrainedHourInfoActivity)

    /** The coach's signed-out trainings with trainDate in [startDate, endDate], latest first. */
    private Reply trainedInfo(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return noCoach();
        }
        String start = r.value("startDate");
        String end = r.value("endDate");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject b : bookings(r)) {
            String day = Store.text(b, "trainDate");
            if (Store.text(b, "empId").equals(Store.text(coach, "empId")) && !Store.text(b, "endTime").isEmpty()
                    && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                items.add(b);
            }
        }
        items.sort(Comparator.comparing((JsonObject b) -> Store.text(b, "endTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement e : TimingApi.page(items, TimingApi.number(r.value("pageIndex"), 1), TimingApi.number(r.value("pageSize"), 20))) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"stuName", "trainDate", "periodName", "scanCodeTime", "endTime"}) {
                o.addProperty(k, Store.text(b, k));
            }
            o.addProperty("purpose", purposeName(r, Store.text(b, "purpose")));
            o.addProperty("durationLong", duration(b));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", items.size());
        d.add("list", list);
        return Reply.ok(items.isEmpty() ? "所选日期内暂无已训学员" : "获取成功", d);
    }

    // ---- bookings of a car (BuyTrainHoursHomeActivity, BuyTrainHourDetailActivity)

    /**
     * The bookings of the car from today on, per date and per period: how many students and the
     * slot ids (sdId) of the period, joined with ",".
     */
    private Reply bookingDays(Req r) {
        String cnbh = r.value("cnbh");
        String today = LocalDate.now().toString();
        Map<String, Map<String, List<JsonObject>>> days = new java.util.TreeMap<>();
        for (JsonObject b : bookings(r)) {
            if (cnbh.equals(Store.text(b, "cnbh")) && Store.text(b, "trainDate").compareTo(today) >= 0) {
                days.computeIfAbsent(Store.text(b, "trainDate"), k -> new java.util.TreeMap<>())
                        .computeIfAbsent(Store.text(b, "periodName"), k -> new ArrayList<>()).add(b);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Map<String, List<JsonObject>>> day : days.entrySet()) {
            LocalDate date = LocalDate.parse(day.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("trainDate", day.getKey());
            o.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
            o.addProperty("displayDate", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
            JsonArray periods = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> period : day.getValue().entrySet()) {
                Map<String, Boolean> ids = new LinkedHashMap<>();
                for (JsonObject b : period.getValue()) {
                    ids.put(Store.text(b, "sdId"), true);
                }
                JsonObject p = new JsonObject();
                p.addProperty("periodTime", period.getKey());
                p.addProperty("quantity", period.getValue().size());
                p.addProperty("sdIds", String.join(",", ids.keySet()));
                periods.add(p);
            }
            o.add("timeInfoList", periods);
            data.add(o);
        }
        return Reply.ok(data.size() == 0 ? "该车暂无买学时预约" : "获取成功", data);
    }

    /** The students booked on the car on yyrq in one of the slots sdIds. */
    private Reply bookingDetails(Req r) {
        List<String> slots = Arrays.asList(r.value("sdIds").split(","));
        JsonArray data = new JsonArray();
        for (JsonObject b : bookings(r)) {
            if (r.value("cnbh").equals(Store.text(b, "cnbh")) && r.value("yyrq").equals(Store.text(b, "trainDate"))
                    && slots.contains(Store.text(b, "sdId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("stuName", Store.text(b, "stuName"));
                o.addProperty("stuPhone", Store.text(b, "stuPhone"));
                o.addProperty("periodName", Store.text(b, "periodName"));
                o.addProperty("purpose", purposeName(r, Store.text(b, "purpose")));
                o.addProperty("status", Store.text(b, "scanCodeTime").isEmpty() ? "未签到"
                        : Store.text(b, "endTime").isEmpty() ? "训练中" : "已签退");
                data.add(o);
            }
        }
        return Reply.ok(data.size() == 0 ? "没有查询到数据" : "获取成功", data);
    }

    // ---- enrolled students (ZhaoShengActivity)

    /**
     * The coach's enrolled students filtered by name (contains), progress value (status), state
     * (sftx) and enrolment date range (yyyy/MM/dd), newest first; status is answered as its name.
     */
    private Reply enrolments(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return noCoach();
        }
        String begin = r.value("beginDate").replace('/', '-');
        String end = r.value("endDate").replace('/', '-');
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : TimingApi.where(TimingApi.list(data(r), "enrolments"), "empId", Store.text(coach, "empId"))) {
            String day = TimingApi.dated(e, "pdate");
            if (Store.text(e, "xm").contains(r.value("xm"))
                    && (r.value("status").isEmpty() || r.value("status").equals(Store.text(e, "status")))
                    && (r.value("sftx").isEmpty() || r.value("sftx").equals(Store.text(e, "sftx")))
                    && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                items.add(e);
            }
        }
        items.sort(Comparator.comparing((JsonObject e) -> Store.text(e, "pdate")).reversed());
        JsonArray result = new JsonArray();
        for (JsonElement el : TimingApi.page(items, TimingApi.number(r.value("pageNum"), 1), TimingApi.number(r.value("pageSize"), 10))) {
            JsonObject e = el.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"xm", "handset", "cxName", "pdate", "sftx", "bzdesc"}) {
                o.addProperty(k, Store.text(e, k));
            }
            List<JsonObject> st = TimingApi.where(TimingApi.list(data(r), "statuses"), "value", Store.text(e, "status"));
            o.addProperty("status", st.isEmpty() ? Store.text(e, "status") : Store.text(st.get(0), "name"));
            result.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("total", items.size());
        d.add("result", result);
        return Reply.ok("获取成功", d);
    }
}
