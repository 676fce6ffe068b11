// Part of the stand-in backend: the regular bus (班车) endpoints and the drivers' dispatch records.
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Bus endpoints of the xcb API (/api/jxbc/*: lines, stations, binding a station, bus positions),
 * of the carTime host (xcbapi/busLine/*: boarding by QR, sharing the phone's location as the bus
 * position, stopping it), of the school host (/banche/*: GPS and dispatch records) and the line's
 * timetable page (/xuechebu/banche.html).
 * <p>
 * Data: "bus" = {lines: [{jgid, XLID, XLMC, XLJC, XLSX, FCSJ, stops: [{ZDID, ZDSJ}]}],
 * stations: [{jgid, ZDID, ZDMC, ZPDZ, ZDMS, BDJD (lng), BDWD (lat)}], positions (the buses' own
 * GPS): [{XLID, BCCH, LNG, LAT, minutesAgo}], departures: [{empId, id, ch, daysAgo, time,
 * startTime, endTime, lineName, mileage, overnight ("是"/"否"), overtime (hours), regularName}]};
 * made by requests: bindings [{userId, ZDID}] and boards [{userId, XLID, SFSQ, SCSJ, LNG, LAT,
 * updated}]. A user is the account's Id (users[].Id), as the app sends it.
 */
public class BusApi implements Api {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(StandInServer s) {
        datesFromNow(s.store().obj("bus"));
        s.route("api/jxbc/GetBCXLList", this::lineList);
        s.route("api/jxbc/GetBCZDListByXLID", this::lineStations);
        s.route("api/jxbc/GetBCZDList", this::stationsAround);
        s.route("api/jxbc/BindBCZD", this::bindStation);
        s.route("api/jxbc/GetPosition", r -> Reply.ok("获取成功", positions(r, r.param("Xlid"))));
        s.route("banche/getBancheGps", r -> Reply.ok("获取成功", positions(r, r.value("lineId"))));
        s.route("xcbapi/busLine/scanBoard", this::scanBoard);
        s.route("xcbapi/busLine/locationUpload", this::locationUpload);
        s.route("xcbapi/busLine/unScanBoard", this::unScanBoard);
        s.route("banche/departureBill/getDepartureBillList", this::departures);
        s.route("xuechebu/banche.html", this::timetablePage);
    }

    /** The sample times are relative to today: daysAgo + time become dateTime, minutesAgo becomes SCSJ. */
    private static void datesFromNow(JsonObject bus) {
        for (JsonElement e : list(bus, "departures")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("daysAgo")) {
                String day = LocalDate.now().minusDays(d.get("daysAgo").getAsLong()).toString();
                d.addProperty("dateTime", day + " " + Store.text(d, "time"));
                d.remove("daysAgo");
            }
        }
        for (JsonElement e : list(bus, "positions")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("minutesAgo")) {
                p.addProperty("SCSJ", LocalDateTime.now().minusMinutes(p.get("minutesAgo").getAsLong()).format(TIME));
                p.remove("minutesAgo");
            }
        }
    }

    static JsonArray list(JsonObject parent, String name) {
        if (!parent.has(name) || !parent.get(name).isJsonArray()) {
            parent.add(name, new JsonArray());
        }
        return parent.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (Store.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray lines(Req r) {
        return list(r.store.obj("bus"), "lines");
    }

    private static JsonArray stations(Req r) {
        return list(r.store.obj("bus"), "stations");
    }

    private static JsonArray boards(Req r) {
        return list(r.store.obj("bus"), "boards");
    }

    /** The account of the central login session (cookie), or null. */
    private static JsonObject sessionUser(Req r) {
        String phone = r.store.session(AccountApi.LOGIN_COOKIE, r.cookie(AccountApi.LOGIN_COOKIE));
        return phone == null ? null : r.store.user(phone);
    }

    /** users[].Id of the id the app sent: an account Id, or the empId of the bound coach. */
    private static String userId(Req r, String id) {
        JsonObject user = r.store.find("users", "Id", id);
        if (user == null && !id.isEmpty()) {
            user = r.store.find("users", "empId", id);
        }
        return user == null ? "" : Store.text(user, "Id");
    }

    /** ZDID of the user's bound station, "" when none. */
    private static String boundStation(Req r, String userId) {
        JsonObject b = find(list(r.store.obj("bus"), "bindings"), "userId", userId);
        return b == null ? "" : Store.text(b, "ZDID");
    }

    /** The user's board (boarding with location sharing) of the line, or null. */
    private static JsonObject board(Req r, String userId, String xlid) {
        for (JsonElement e : boards(r)) {
            JsonObject b = e.getAsJsonObject();
            if (Store.text(b, "userId").equals(userId) && Store.text(b, "XLID").equals(xlid)) {
                return b;
            }
        }
        return null;
    }

    private static boolean passes(JsonObject line, String zdid) {
        return find(list(line, "stops"), "ZDID", zdid) != null;
    }

    // ---- lines and stations

    /** LineOutLine: XLID, XLMC, XLJC, XLSX, FCSJ and SFSQ ("1" while the user shares location on it). */
    private static JsonObject lineOut(Req r, JsonObject line, String userId) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"XLID", "XLMC", "XLJC", "XLSX", "FCSJ"}) {
            o.addProperty(k, Store.text(line, k));
        }
        JsonObject b = board(r, userId, Store.text(line, "XLID"));
        o.addProperty("SFSQ", b != null ? Store.text(b, "SFSQ") : "0");
        return o;
    }

    /** BDZDMC = the bound station's name; BDXL = the school's lines through it; WBDXL = all the school's lines. */
    private Reply lineList(Req r) {
        String userId = userId(r, r.param("userid"));
        String zdid = boundStation(r, userId);
        JsonObject station = find(stations(r), "ZDID", zdid);
        JsonArray bound = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : lines(r)) {
            JsonObject line = e.getAsJsonObject();
            if (!Store.text(line, "jgid").equals(r.param("jgid"))) {
                continue;
            }
            all.add(lineOut(r, line, userId));
            if (!zdid.isEmpty() && passes(line, zdid)) {
                bound.add(lineOut(r, line, userId));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("BDZDMC", station == null ? "" : Store.text(station, "ZDMC"));
        data.add("BDXL", bound);
        data.add("WBDXL", all);
        return Reply.ok("获取成功", data);
    }

    /** StationListData: ZDS = the line's stations in order with their times, LJDS = its extra path points. */
    private Reply lineStations(Req r) {
        JsonObject line = find(lines(r), "XLID", r.param("Xlid"));
        if (line == null) {
            return Reply.fail(1, "线路不存在");
        }
        JsonArray zds = new JsonArray();
        for (JsonElement e : list(line, "stops")) {
            JsonObject stop = e.getAsJsonObject();
            JsonObject st = find(stations(r), "ZDID", Store.text(stop, "ZDID"));
            if (st == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[] {"ZDID", "ZDMC", "ZPDZ", "ZDMS", "BDJD", "BDWD"}) {
                o.addProperty(k, Store.text(st, k));
            }
            o.addProperty("ZDSJ", Store.text(stop, "ZDSJ"));
            zds.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("ZDS", zds);
        data.add("LJDS", list(line, "path"));
        return Reply.ok("获取成功", data);
    }

    /**
     * Station4BoundData of the school's stations within Range metres of (Bdwd, Bdjd), nearest first:
     * the station, SFBD ("1" when it is the user's bound one) and JGXLS, the lines stopping there.
     */
    private Reply stationsAround(Req r) {
        double lat;
        double lng;
        double range;
        try {
            lat = Double.parseDouble(r.param("Bdwd"));
            lng = Double.parseDouble(r.param("Bdjd"));
            range = Double.parseDouble(r.param("Range"));
        } catch (NumberFormatException e) {
            return Reply.fail(1, "经纬度或范围有误");
        }
        String bound = boundStation(r, userId(r, r.param("Userid")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : stations(r)) {
            JsonObject st = e.getAsJsonObject();
            if (Store.text(st, "jgid").equals(r.param("Jgid"))
                    && distance(lat, lng, st) <= range) {
                found.add(st);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a), distance(lat, lng, b)));
        JsonArray data = new JsonArray();
        for (JsonObject st : found) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"ZDID", "ZDMC", "ZPDZ", "ZDMS", "BDJD", "BDWD"}) {
                o.addProperty(k, Store.text(st, k));
            }
            o.addProperty("SFBD", Store.text(st, "ZDID").equals(bound) ? "1" : "0");
            JsonArray jgxls = new JsonArray();
            for (JsonElement l : lines(r)) {
                JsonObject line = l.getAsJsonObject();
                JsonArray stops = list(line, "stops");
                for (int i = 0; i < stops.size(); i++) {
                    JsonObject stop = stops.get(i).getAsJsonObject();
                    if (Store.text(stop, "ZDID").equals(Store.text(st, "ZDID"))) {
                        JsonObject x = new JsonObject();
                        x.addProperty("XLID", Store.text(line, "XLID"));
                        x.addProperty("XLMC", Store.text(line, "XLMC"));
                        x.addProperty("XLSX", Store.text(line, "XLSX"));
                        x.addProperty("ZDSX", String.valueOf(i + 1));
                        x.addProperty("ZDSJ", Store.text(stop, "ZDSJ"));
                        jgxls.add(x);
                    }
                }
            }
            o.add("JGXLS", jgxls);
            data.add(o);
        }
        return Reply.ok("获取成功", data);
    }

    private static double distance(double lat, double lng, JsonObject station) {
        double slat = Double.parseDouble(Store.text(station, "BDWD"));
        double slng = Double.parseDouble(Store.text(station, "BDJD"));
        double dLat = Math.toRadians(slat - lat);
        double dLng = Math.toRadians(slng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(slat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Binds the user to the station; it replaces the earlier one. */
    private Reply bindStation(Req r) {
        String userId = userId(r, r.param("userid"));
        if (userId.isEmpty()) {
            return Reply.fail(1, "用户不存在");
        }
        JsonObject station = find(stations(r), "ZDID", r.param("zdid"));
        if (station == null) {
            return Reply.fail(1, "站点不存在");
        }
        JsonArray bindings = list(r.store.obj("bus"), "bindings");
        JsonObject b = find(bindings, "userId", userId);
        if (b == null) {
            b = new JsonObject();
            b.addProperty("userId", userId);
            bindings.add(b);
        }
        b.addProperty("ZDID", Store.text(station, "ZDID"));
        return Reply.ok("绑定成功：" + Store.text(station, "ZDMC"), "");
    }

    // ---- bus positions and boarding

    /**
     * BusLocation entries of the line: first the phones sharing their location as this bus (SFSQ
     * "1", freshest first), then the bus's own GPS, then the other boardings (stopped, or with no
     * location yet). BCCH is the sharing account's Id, or the bus's plate for its GPS.
     */
    private static JsonArray positions(Req r, String xlid) {
        JsonObject line = find(lines(r), "XLID", xlid);
        String xlmc = line == null ? "" : Store.text(line, "XLMC");
        List<JsonObject> sharing = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (JsonElement e : boards(r)) {
            JsonObject b = e.getAsJsonObject();
            if (!Store.text(b, "XLID").equals(xlid)) {
                continue;
            }
            boolean located = !Store.text(b, "LNG").isEmpty();
            (located && Store.text(b, "SFSQ").equals("1") ? sharing : others).add(b);
        }
        sharing.sort((a, b) -> Store.text(b, "updated").compareTo(Store.text(a, "updated")));
        JsonArray out = new JsonArray();
        for (JsonObject b : sharing) {
            out.add(location(b, Store.text(b, "SFSQ"), "1", Store.text(b, "userId"), xlmc));
        }
        for (JsonElement e : list(r.store.obj("bus"), "positions")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.text(p, "XLID").equals(xlid)) {
                out.add(location(p, "0", "0", Store.text(p, "BCCH"), xlmc));
            }
        }
        for (JsonObject b : others) {
            out.add(location(b, Store.text(b, "SFSQ"), "1", Store.text(b, "userId"), xlmc));
        }
        return out;
    }

    private static JsonObject location(JsonObject from, String sfsq, String type, String bcch, String xlmc) {
        JsonObject o = new JsonObject();
        o.addProperty("SFSQ", sfsq);
        o.addProperty("SCSJ", Store.text(from, "SCSJ"));
        o.addProperty("XLMC", xlmc);
        o.addProperty("TYPE", type);
        o.addProperty("BCCH", bcch);
        o.addProperty("LNG", Store.text(from, "LNG"));
        o.addProperty("LAT", Store.text(from, "LAT"));
        return o;
    }

    /**
     * The boarding QR (…/xcbapi/busLine/scanBoard?type=busLine&xlid=…): the logged-in account boards
     * the line and shares its location as the bus from now on; message = dialog title, data = text.
     * While sharing on another line: code 100 and message "title;other xlid", to look at that one.
     */
    private Reply scanBoard(Req r) {
        JsonObject user = sessionUser(r);
        if (user == null) {
            return Reply.fail(1, "请先登录");
        }
        JsonObject line = find(lines(r), "XLID", r.param("xlid"));
        if (line == null) {
            return Reply.fail(1, "无效的班车二维码");
        }
        String userId = Store.text(user, "Id");
        for (JsonElement e : boards(r)) {
            JsonObject b = e.getAsJsonObject();
            if (Store.text(b, "userId").equals(userId) && Store.text(b, "SFSQ").equals("1")
                    && !Store.text(b, "XLID").equals(Store.text(line, "XLID"))) {
                JsonObject other = find(lines(r), "XLID", Store.text(b, "XLID"));
                return Reply.envelope(100, "登车失败;" + Store.text(b, "XLID"),
                        "您正在为" + Store.text(other, "XLMC") + "共享班车定位，请先停止该班车定位授权后再扫码登车。");
            }
        }
        JsonObject b = board(r, userId, Store.text(line, "XLID"));
        if (b == null) {
            b = new JsonObject();
            b.addProperty("userId", userId);
            b.addProperty("XLID", Store.text(line, "XLID"));
            boards(r).add(b);
        }
        String now = LocalDateTime.now().format(TIME);
        b.addProperty("SFSQ", "1");
        b.addProperty("SCSJ", now);
        b.addProperty("LNG", "");
        b.addProperty("LAT", "");
        b.addProperty("updated", now);
        return Reply.ok("登车成功", "您已登上" + Store.text(line, "XLMC") + "（发车时间" + Store.text(line, "FCSJ")
                + "）。行程中请保持手机定位开启，您的位置将作为班车位置共享给乘车学员。");
    }

    /** location = "lng,lat" of the sharing phone; code 100 when the account no longer shares on the line. */
    private Reply locationUpload(Req r) {
        JsonObject user = sessionUser(r);
        JsonObject b = user == null ? null : board(r, Store.text(user, "Id"), r.param("xlid"));
        if (b == null || !Store.text(b, "SFSQ").equals("1")) {
            return Reply.envelope(100, "班车定位授权已结束", "");
        }
        String[] lngLat = r.param("location").split(",");
        if (lngLat.length != 2 || lngLat[0].trim().isEmpty() || lngLat[1].trim().isEmpty()) {
            return Reply.fail(1, "定位信息有误");
        }
        b.addProperty("LNG", lngLat[0].trim());
        b.addProperty("LAT", lngLat[1].trim());
        b.addProperty("updated", LocalDateTime.now().format(TIME));
        return Reply.ok("上传成功", "");
    }

    private Reply unScanBoard(Req r) {
        JsonObject user = sessionUser(r);
        JsonObject b = user == null ? null : board(r, Store.text(user, "Id"), r.param("xlid"));
        if (b == null || !Store.text(b, "SFSQ").equals("1")) {
            return Reply.fail(1, "当前没有进行中的班车定位");
        }
        b.addProperty("SFSQ", "0");
        return Reply.ok("操作成功", "已停止班车定位授权");
    }

    /** The line's stations and times as a page (站点明细). */
    private Reply timetablePage(Req r) {
        JsonObject line = find(lines(r), "XLID", r.param("xlid"));
        if (line == null) {
            return Reply.html("站点明细", "没有找到该线路");
        }
        StringBuilder text = new StringBuilder("发车时间：" + Store.text(line, "FCSJ"));
        JsonArray stops = list(line, "stops");
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i).getAsJsonObject();
            JsonObject st = find(stations(r), "ZDID", Store.text(stop, "ZDID"));
            text.append("\n第").append(i + 1).append("站 ").append(Store.text(st, "ZDMC"))
                    .append(" ").append(Store.text(stop, "ZDSJ")).append(" ").append(Store.text(st, "ZDMS"));
        }
        return Reply.html(Store.text(line, "XLMC"), text.toString());
    }

    // ---- dispatch records

    /**
     * The driver's dispatch records with a date in [startDate, endDate], newest first, one page;
     * overNightNum, hourNum and sumMileage cover the whole range.
     */
    private Reply departures(Req r) {
        String empId = r.value("empId");
        String start = r.value("startDate");
        String end = r.value("endDate");
        int size;
        int index;
        try {
            size = Integer.parseInt(r.value("pageSize"));
            index = Integer.parseInt(r.value("pageIndex"));
        } catch (NumberFormatException e) {
            return Reply.fail(1, "分页参数有误");
        }
        List<JsonObject> found = new ArrayList<>();
        int overnight = 0;
        double hours = 0;
        double mileage = 0;
        for (JsonElement e : list(r.store.obj("bus"), "departures")) {
            JsonObject d = e.getAsJsonObject();
            String day = Store.text(d, "dateTime").length() >= 10 ? Store.text(d, "dateTime").substring(0, 10) : "";
            if (Store.text(d, "empId").equals(empId) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(d);
                overnight += "是".equals(Store.text(d, "overnight")) ? 1 : 0;
                hours += number(Store.text(d, "overtime"));
                mileage += number(Store.text(d, "mileage"));
            }
        }
        found.sort((a, b) -> Store.text(b, "dateTime").compareTo(Store.text(a, "dateTime")));
        JsonArray result = new JsonArray();
        for (int i = Math.max(index - 1, 0) * size; i < found.size() && i < Math.max(index, 1) * size; i++) {
            JsonObject d = found.get(i);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"id", "ch", "dateTime", "startTime", "endTime", "lineName", "mileage",
                    "overnight", "regularName"}) {
                o.addProperty(k, Store.text(d, k));
            }
            result.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("result", result);
        data.addProperty("overNightNum", String.valueOf(overnight));
        data.addProperty("hourNum", FuelApi.format(hours));
        data.addProperty("sumMileage", FuelApi.format(mileage));
        return Reply.ok(found.isEmpty() ? "该时间段暂无发车记录" : "查询成功", data);
    }

    static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
