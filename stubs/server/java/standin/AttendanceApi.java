// Part of the stand-in backend: staff attendance (clock in/out) and covering another coach's periods.
package standin;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The school host's attendance endpoints (qd/JLBrushJl, qd/JLBrushupOrdownXl) and cover endpoints
 * (emp/GetTbInfo, emp/UpdateTbInfo). Data: the object "attendance" with
 * <ul>
 * <li>"sites": per school (jgid) the proof of place the app must give (LocationType "1" GPS: within
 * radius metres of lat/lng; "2" Bluetooth: a beacon of BluetoothList) and the periods XnsdInfo;</li>
 * <li>"staff": who takes attendance (empId, type 1 = coach, who may cover);</li>
 * <li>"cars": each car's number cnbh, jlcbh, its own coach xkh and the period ids xnsd it runs daily;</li>
 * <li>"records": clock-ins (empId, yyrq yyyy-MM-dd, cnbh, jlcbh, kssj, jssj "" until clocked out,
 * kqlx, locationType, wzjd, wzwd, imei), added by JLBrushupOrdownXl;</li>
 * <li>"covers": periods taken over (cnbh, yyrq MM-dd, xnsd, xkh of the coach covering), added by
 * UpdateTbInfo.</li>
 * </ul>
 * A coach's car for the day is his own car, else a car he covers that day.
 */
public class AttendanceApi implements Api {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** Days of records JLBrushJl lists, newest first. */
    private static final int DAYS_LISTED = 7;

    @Override
    public void register(StandInServer s) {
        s.route("qd/JLBrushJl", this::attendance);
        s.route("qd/JLBrushupOrdownXl", this::clock);
        s.route("emp/GetTbInfo", this::coverPeriods);
        s.route("emp/UpdateTbInfo", this::cover);
    }

    // ---- attendance

    /**
     * data = {cnbh, jlyxm, xlzt (today: 0 not in, 1 in, 2 out), LocationType, type, JlykqList (days
     * with records), XnsdInfo, BluetoothList}.
     */
    private Reply attendance(Req r) {
        JsonObject coach = r.store.coach(r.value("empid"));
        if (coach == null) {
            return Reply.fail(1, "未找到教练信息");
        }
        JsonObject staff = find(r, "staff", "empId", Store.text(coach, "empId"));
        if (staff == null) {
            return Reply.fail(1, "您不是考勤人员");
        }
        JsonObject site = find(r, "sites", "jgid", Store.text(coach, "jgid"));
        if (site == null) {
            return Reply.fail(1, "驾校未开通考勤");
        }
        JsonObject car = carOfDay(r, coach, LocalDate.now());
        JsonObject d = new JsonObject();
        d.addProperty("cnbh", Store.text(car, "cnbh"));
        d.addProperty("jlyxm", Store.text(coach, "xm"));
        d.addProperty("xlzt", state(dayRecords(r, Store.text(coach, "empId"), today())));
        d.addProperty("LocationType", Store.text(site, "LocationType"));
        d.addProperty("type", staff.has("type") ? staff.get("type").getAsInt() : 0);
        d.add("JlykqList", days(r, Store.text(coach, "empId")));
        d.add("XnsdInfo", array(site, "XnsdInfo"));
        d.add("BluetoothList", array(site, "BluetoothList"));
        return Reply.ok("获取成功", d);
    }

    /** Clock in (state 0) or out (state 1, kqlx 2 = overtime) with the proof of place the school asks. */
    private Reply clock(Req r) {
        JsonObject coach = r.store.coach(r.value("empid"));
        if (coach == null) {
            return Reply.fail(1, "未找到教练信息");
        }
        String empId = Store.text(coach, "empId");
        JsonObject site = find(r, "sites", "jgid", Store.text(coach, "jgid"));
        if (find(r, "staff", "empId", empId) == null || site == null) {
            return Reply.fail(1, "您不是考勤人员");
        }
        String imei = r.value("imei");
        if (imei.isEmpty()) {
            return Reply.fail(1, "未获取到手机唯一标识");
        }
        String locationType = r.value("locationType");
        String wzjd = r.value("wzjd");
        String wzwd = r.value("wzwd");
        if ("1".equals(locationType)) {
            String far = outOfRange(site, wzjd, wzwd);
            if (far != null) {
                return Reply.fail(1, far);
            }
        } else if (!"2".equals(locationType) || array(site, "BluetoothList").size() == 0) {
            return Reply.fail(1, "定位方式无效");
        }
        List<JsonObject> today = dayRecords(r, empId, today());
        int state = state(today);
        String now = LocalTime.now().format(TIME);
        if (state == 2) {
            return Reply.fail(1, "今日已签退");
        }
        if (state == 1) {
            JsonObject open = today.get(today.size() - 1);
            open.addProperty("jssj", now);
            open.addProperty("kqlx", r.value("kqlx"));
            open.addProperty("outLocationType", locationType);
            return Reply.ok("2".equals(r.value("kqlx")) ? "加班签退成功" : "签退成功", "");
        }
        JsonObject car = carOfDay(r, coach, LocalDate.now());
        String cnbh = r.value("cnbh").isEmpty() ? Store.text(car, "cnbh") : r.value("cnbh");
        JsonObject rec = new JsonObject();
        rec.addProperty("empId", empId);
        rec.addProperty("yyrq", today());
        rec.addProperty("cnbh", cnbh);
        rec.addProperty("jlcbh", Store.text(find(r, "cars", "cnbh", cnbh), "jlcbh"));
        rec.addProperty("kssj", now);
        rec.addProperty("jssj", "");
        rec.addProperty("kqlx", r.value("kqlx"));
        rec.addProperty("locationType", locationType);
        rec.addProperty("wzjd", wzjd);
        rec.addProperty("wzwd", wzwd);
        rec.addProperty("imei", imei);
        list(r, "records").add(rec);
        return Reply.ok("签到成功", "");
    }

    /** Null when (lng, lat) is within the site's radius, else why not. */
    private static String outOfRange(JsonObject site, String wzjd, String wzwd) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(wzjd);
            lat = Double.parseDouble(wzwd);
        } catch (NumberFormatException e) {
            return "未获取到位置信息";
        }
        double metres = distance(lat, lng, site.get("lat").getAsDouble(), site.get("lng").getAsDouble());
        if (metres > site.get("radius").getAsDouble()) {
            return "您不在考勤范围内（距" + Store.text(site, "name") + Math.round(metres) + "米）";
        }
        return null;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** 0 no record, 1 the last record is open, 2 clocked out. */
    private static int state(List<JsonObject> records) {
        if (records.isEmpty()) {
            return 0;
        }
        return Store.text(records.get(records.size() - 1), "jssj").isEmpty() ? 1 : 2;
    }

    /** The latest days with records, newest first: {Yyrq, DisplayWeek, DisplayYyrq, Xlzt, Jlykqjl}. */
    private static JsonArray days(Req r, String empId) {
        TreeMap<String, List<JsonObject>> byDay = new TreeMap<>();
        for (JsonElement e : list(r, "records")) {
            JsonObject rec = e.getAsJsonObject();
            if (empId.equals(Store.text(rec, "empId"))) {
                byDay.computeIfAbsent(Store.text(rec, "yyrq"), k -> new ArrayList<>()).add(rec);
            }
        }
        JsonArray days = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> day : byDay.descendingMap().entrySet()) {
            if (days.size() == DAYS_LISTED) {
                break;
            }
            LocalDate date = LocalDate.parse(day.getKey(), DAY);
            JsonArray rows = new JsonArray();
            for (JsonObject rec : day.getValue()) {
                JsonObject row = new JsonObject();
                row.addProperty("cnbh", Store.text(rec, "cnbh"));
                row.addProperty("jlcbh", Store.text(rec, "jlcbh"));
                row.addProperty("Kssjjl", "签到 " + Store.text(rec, "kssj"));
                row.addProperty("Jssjjl", Store.text(rec, "jssj").isEmpty() ? "未签退"
                        : ("2".equals(Store.text(rec, "kqlx")) ? "加班签退 " : "签退 ") + Store.text(rec, "jssj"));
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.addProperty("Yyrq", day.getKey());
            d.addProperty("DisplayWeek", WEEK[date.getDayOfWeek().getValue() - 1]);
            d.addProperty("DisplayYyrq", date.format(MONTH_DAY));
            d.addProperty("Xlzt", state(day.getValue()));
            d.add("Jlykqjl", rows);
            days.add(d);
        }
        return days;
    }

    private static List<JsonObject> dayRecords(Req r, String empId, String yyrq) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(r, "records")) {
            JsonObject rec = e.getAsJsonObject();
            if (empId.equals(Store.text(rec, "empId")) && yyrq.equals(Store.text(rec, "yyrq"))) {
                out.add(rec);
            }
        }
        return out;
    }

    /** The coach's own car, else the first car he covers that day; null if neither. */
    private static JsonObject carOfDay(Req r, JsonObject coach, LocalDate date) {
        JsonObject own = find(r, "cars", "xkh", Store.text(coach, "xkh"));
        if (own != null) {
            return own;
        }
        for (JsonElement e : list(r, "covers")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.text(c, "xkh").equals(Store.text(coach, "xkh"))
                    && Store.text(c, "yyrq").equals(date.format(MONTH_DAY))) {
                return find(r, "cars", "cnbh", Store.text(c, "cnbh"));
            }
        }
        return null;
    }

    // ---- cover

    /** data = the car's periods that day: [{CNBH, XM, XKH (who drives it), XNSDID, XNSDNAME, SDSTATE}]. */
    private Reply coverPeriods(Req r) {
        JsonObject me = r.store.find("coaches", "xkh", r.value("xkh"));
        if (me == null) {
            return Reply.fail(1, "未找到教练信息");
        }
        String cnbh = r.value("cnbh").trim();
        String yyrq = r.value("yyrq");
        JsonObject car = find(r, "cars", "cnbh", cnbh);
        JsonArray rows = new JsonArray();
        if (car == null) {
            return Reply.ok("未查到该车辆今日的时段", rows);
        }
        if (Store.text(car, "xkh").equals(Store.text(me, "xkh"))) {
            return Reply.ok("不能为自己的车辆替班", rows);
        }
        JsonObject site = find(r, "sites", "jgid", Store.text(me, "jgid"));
        for (JsonElement id : array(car, "xnsd")) {
            String xnsd = id.getAsString();
            JsonObject cover = findCover(r, cnbh, yyrq, xnsd);
            JsonObject driver = r.store.find("coaches", "xkh",
                    Store.text(cover == null ? car : cover, "xkh"));
            String name = periodName(site, xnsd);
            JsonObject row = new JsonObject();
            row.addProperty("CNBH", cnbh);
            row.addProperty("XM", Store.text(driver, "xm"));
            row.addProperty("XKH", Store.text(driver, "xkh"));
            row.addProperty("XNSDID", xnsd);
            row.addProperty("XNSDNAME", name);
            row.addProperty("SDSTATE", ended(yyrq, name) ? "0" : "1");
            rows.add(row);
        }
        return Reply.ok("查询成功", rows);
    }

    /** Takes over the listed periods (comma-joined XNSDIDs) of the car that day. */
    private Reply cover(Req r) {
        JsonObject me = r.store.find("coaches", "xkh", r.value("xkh"));
        if (me == null) {
            return Reply.fail(1, "未找到教练信息");
        }
        String cnbh = r.value("cnbh").trim();
        String yyrq = r.value("yyrq");
        JsonObject car = find(r, "cars", "cnbh", cnbh);
        if (car == null) {
            return Reply.fail(1, "未找到该车辆");
        }
        if (Store.text(car, "xkh").equals(Store.text(me, "xkh"))) {
            return Reply.fail(1, "不能为自己的车辆替班");
        }
        JsonObject site = find(r, "sites", "jgid", Store.text(me, "jgid"));
        List<String> ids = new ArrayList<>();
        for (String id : r.value("xnsd").split(",")) {
            String xnsd = id.trim();
            if (xnsd.isEmpty()) {
                continue;
            }
            boolean runs = false;
            for (JsonElement e : array(car, "xnsd")) {
                runs = runs || e.getAsString().equals(xnsd);
            }
            if (!runs) {
                return Reply.fail(1, "该车辆没有时段" + xnsd);
            }
            if (ended(yyrq, periodName(site, xnsd))) {
                return Reply.fail(1, "时段" + periodName(site, xnsd) + "已结束，无法替班");
            }
            ids.add(xnsd);
        }
        if (ids.isEmpty()) {
            return Reply.fail(1, "请选择对应时段进行替班！");
        }
        for (String xnsd : ids) {
            JsonObject c = findCover(r, cnbh, yyrq, xnsd);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("cnbh", cnbh);
                c.addProperty("yyrq", yyrq);
                c.addProperty("xnsd", xnsd);
                list(r, "covers").add(c);
            }
            c.addProperty("xkh", Store.text(me, "xkh"));
        }
        return Reply.ok("替班成功", "");
    }

    private static JsonObject findCover(Req r, String cnbh, String yyrq, String xnsd) {
        for (JsonElement e : list(r, "covers")) {
            JsonObject c = e.getAsJsonObject();
            if (cnbh.equals(Store.text(c, "cnbh")) && yyrq.equals(Store.text(c, "yyrq"))
                    && xnsd.equals(Store.text(c, "xnsd"))) {
                return c;
            }
        }
        return null;
    }

    /** XnsdName of the period in the school's XnsdInfo, e.g. "08:00-10:00"; the id if unknown. */
    private static String periodName(JsonObject site, String xnsd) {
        for (JsonElement e : array(site, "XnsdInfo")) {
            if (xnsd.equals(Store.text(e.getAsJsonObject(), "Xnsd"))) {
                return Store.text(e.getAsJsonObject(), "XnsdName");
            }
        }
        return xnsd;
    }

    /**
     * Whether the period of day yyrq (MM-dd) is over: an earlier day is, a later one is not, and
     * today's is once its end time ("HH:mm" after the dash) has passed.
     */
    private static boolean ended(String yyrq, String periodName) {
        int cmp = yyrq.compareTo(LocalDate.now().format(MONTH_DAY));
        if (cmp != 0) {
            return cmp < 0;
        }
        int dash = periodName.indexOf('-');
        try {
            return LocalTime.now().isAfter(LocalTime.parse(periodName.substring(dash + 1).trim()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- data helpers

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    /** The list of that name inside "attendance", created empty if absent. */
    private static JsonArray list(Req r, String name) {
        JsonObject a = r.store.obj("attendance");
        if (!a.has(name) || !a.get(name).isJsonArray()) {
            a.add(name, new JsonArray());
        }
        return a.getAsJsonArray(name);
    }

    private static JsonObject find(Req r, String list, String field, String value) {
        for (JsonElement e : list(r, list)) {
            if (e.isJsonObject() && value != null && value.equals(Store.text(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The array field of o; an empty array when o or the field is missing. */
    private static JsonArray array(JsonObject o, String field) {
        return o != null && o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }
}
