// Part of the stand-in backend: the electronic fuel card (电子油卡 / 一键加油) endpoints of the school host.
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Fuel endpoints (/oilCardInfo/*). A coach looks up a training car and, when it trained since its
 * last refuel, makes a refuel QR (litres = training hours x the car's litres per hour); the fuel
 * station's attendant finds the car by that QR, by a photo of its plate or by searching, and
 * confirms the litres, which makes a refuel record. Who asks is the school session (JX_LoginOn).
 * <p>
 * Data: "fuel" = {cars: [{jgid, cnbh, cph, fuelType ("汽油"/"柴油"), litresPerHour, empId (its
 * coach)}], trainings: [{cnbh, daysAgo, xnsdName, hours}], records: [{cnbh, cph, fuelType,
 * quantity, daysAgo, coachEmpId, staffEmpId}]}; made by requests: orders (the QR codes made and not
 * yet used: [{cnbh, cph, quantity, addDate, empId}]) and more records (addDate).
 */
public class FuelApi implements Api {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public void register(StandInServer s) {
        datesFromNow(s.store().obj("fuel"));
        s.route("oilCardInfo/getTrainList", this::trainList);
        s.route("oilCardInfo/createQrCode", this::createQrCode);
        s.route("oilCardInfo/getAddOilInfo", this::addOilInfo);
        s.route("oilCardInfo/confirmAddOil", this::confirmAddOil);
        s.route("oilCardInfo/getAddOilRecordList", this::recordList);
        s.route("oilCardInfo/uploadPic", this::uploadPic);
    }

    /** The sample dates are relative to today: daysAgo becomes yyrq (trainings) or addDate (records). */
    private static void datesFromNow(JsonObject fuel) {
        for (String[] f : new String[][] {{"trainings", "yyrq"}, {"records", "addDate"}}) {
            for (JsonElement e : BusApi.list(fuel, f[0])) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("daysAgo")) {
                    LocalDate day = LocalDate.now().minusDays(o.get("daysAgo").getAsLong());
                    o.addProperty(f[1], f[1].equals("yyrq") ? day.toString() : day + " 10:00");
                    o.remove("daysAgo");
                }
            }
        }
    }

    private static JsonArray list(Req r, String name) {
        return BusApi.list(r.store.obj("fuel"), name);
    }

    /** The coach of the school session, or null. */
    private static JsonObject coach(Req r) {
        String empId = r.store.session(AccountApi.SCHOOL_COOKIE, r.cookie(AccountApi.SCHOOL_COOKIE));
        return empId == null ? null : r.store.coach(empId);
    }

    /** The car of the coach's school whose cnbh or plate (cph) is the text (only the plate if plateOnly). */
    private static JsonObject car(Req r, JsonObject coach, String text, boolean plateOnly) {
        String t = text.trim();
        for (JsonElement e : list(r, "cars")) {
            JsonObject car = e.getAsJsonObject();
            if (Store.text(car, "jgid").equals(Store.text(coach, "jgid")) && !t.isEmpty()
                    && (t.equalsIgnoreCase(Store.text(car, "cph"))
                    || (!plateOnly && t.equalsIgnoreCase(Store.text(car, "cnbh"))))) {
                return car;
            }
        }
        return null;
    }

    /** Date part (yyyy-MM-dd) of the car's last refuel, "" if it never had one. */
    private static String lastRefuel(Req r, JsonObject car) {
        String last = "";
        for (JsonElement e : list(r, "records")) {
            JsonObject rec = e.getAsJsonObject();
            String day = Store.text(rec, "addDate").length() >= 10 ? Store.text(rec, "addDate").substring(0, 10) : "";
            if (Store.text(rec, "cnbh").equals(Store.text(car, "cnbh")) && day.compareTo(last) > 0) {
                last = day;
            }
        }
        return last;
    }

    /** The car's trainings after its last refuel, oldest first. */
    private static List<JsonObject> trainingsSince(Req r, JsonObject car, String last) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(r, "trainings")) {
            JsonObject t = e.getAsJsonObject();
            if (Store.text(t, "cnbh").equals(Store.text(car, "cnbh")) && Store.text(t, "yyrq").compareTo(last) > 0) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Store.text(a, "yyrq").compareTo(Store.text(b, "yyrq")));
        return out;
    }

    private static double hours(List<JsonObject> trainings) {
        double sum = 0;
        for (JsonObject t : trainings) {
            sum += BusApi.number(Store.text(t, "hours"));
        }
        return sum;
    }

    /** A number with at most one decimal and no trailing zeros, e.g. 12, 7.5. */
    static String format(double d) {
        return BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---- coach side

    /** data = {enabled ("1" when it trained since the last refuel), lastDate, totalHours, list of those trainings}. */
    private Reply trainList(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        JsonObject car = car(r, coach, r.value("cnbhOrCph"), false);
        if (car == null) {
            return Reply.fail(1, "未找到该车辆，请核对场内编号/车牌号");
        }
        String last = lastRefuel(r, car);
        List<JsonObject> since = trainingsSince(r, car, last);
        JsonArray list = new JsonArray();
        for (JsonObject t : since) {
            JsonObject o = new JsonObject();
            o.addProperty("yyrq", Store.text(t, "yyrq"));
            o.addProperty("xnsdName", Store.text(t, "xnsdName"));
            o.addProperty("cnbh", Store.text(car, "cnbh"));
            o.addProperty("hours", Store.text(t, "hours"));
            list.add(o);
        }
        boolean enabled = hours(since) > 0;
        JsonObject data = new JsonObject();
        data.addProperty("enabled", enabled ? "1" : "0");
        data.addProperty("lastDate", last.isEmpty() ? "无" : last);
        data.addProperty("totalHours", format(hours(since)));
        data.add("list", list);
        return Reply.ok(enabled ? "查询成功" : "该车辆上次加油后没有训练记录，暂不能加油", data);
    }

    /**
     * Makes the refuel QR of the car: data = {addDate, cnbh, quantity, qrCode}, where qrCode is the
     * JSON {cnbh, cph, quantity} the attendant's scan reads. It replaces the car's earlier QR.
     */
    private Reply createQrCode(Req r) {
        JsonObject coach = coach(r);
        if (coach == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        JsonObject car = car(r, coach, r.value("cnbhOrCph"), false);
        if (car == null) {
            return Reply.fail(1, "未找到该车辆，请核对场内编号/车牌号");
        }
        double hours = hours(trainingsSince(r, car, lastRefuel(r, car)));
        if (hours <= 0) {
            return Reply.fail(1, "该车辆上次加油后没有训练记录，暂不能加油");
        }
        String quantity = format(hours * BusApi.number(Store.text(car, "litresPerHour")));
        JsonObject qr = new JsonObject();
        qr.addProperty("cnbh", Store.text(car, "cnbh"));
        qr.addProperty("cph", Store.text(car, "cph"));
        qr.addProperty("quantity", quantity);
        JsonObject order = new JsonObject();
        order.addProperty("cnbh", Store.text(car, "cnbh"));
        order.addProperty("cph", Store.text(car, "cph"));
        order.addProperty("quantity", quantity);
        order.addProperty("addDate", LocalDateTime.now().format(MINUTE));
        order.addProperty("empId", Store.text(coach, "empId"));
        JsonArray orders = list(r, "orders");
        removeOrder(orders, Store.text(car, "cnbh"));
        orders.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("addDate", Store.text(order, "addDate"));
        data.addProperty("cnbh", Store.text(car, "cnbh"));
        data.addProperty("quantity", quantity);
        data.addProperty("qrCode", qr.toString());
        return Reply.ok("生成成功", data);
    }

    private static JsonObject removeOrder(JsonArray orders, String cnbh) {
        for (int i = 0; i < orders.size(); i++) {
            if (Store.text(orders.get(i).getAsJsonObject(), "cnbh").equals(cnbh)) {
                return orders.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    // ---- attendant side

    /**
     * The car to refuel: searchType 1 = typed cnbh or plate, 2 = plate read from a photo, 3 = plate
     * from the car's own QR. data = {cph, cnbh, quantity}: the litres of its open refuel QR, "" when
     * it has none (the attendant then types them).
     */
    private Reply addOilInfo(Req r) {
        JsonObject staff = coach(r);
        if (staff == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        JsonObject car = car(r, staff, r.value("cnbhOrCph"), !"1".equals(r.value("searchType")));
        if (car == null) {
            return Reply.fail(1, "未找到该车辆");
        }
        JsonObject order = null;
        for (JsonElement e : list(r, "orders")) {
            if (Store.text(e.getAsJsonObject(), "cnbh").equals(Store.text(car, "cnbh"))) {
                order = e.getAsJsonObject();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("cph", Store.text(car, "cph"));
        data.addProperty("cnbh", Store.text(car, "cnbh"));
        data.addProperty("quantity", order == null ? "" : Store.text(order, "quantity"));
        return Reply.ok("查询成功", data);
    }

    /** Records the refuel by the attendant of the session and closes the car's refuel QR. */
    private Reply confirmAddOil(Req r) {
        JsonObject staff = coach(r);
        if (staff == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        JsonObject car = car(r, staff, r.value("cnbh"), false);
        if (car == null) {
            return Reply.fail(1, "未找到该车辆");
        }
        double litres = BusApi.number(r.value("quantity"));
        if (litres <= 0) {
            return Reply.fail(1, "请输入正确的加油量");
        }
        JsonObject order = removeOrder(list(r, "orders"), Store.text(car, "cnbh"));
        JsonObject rec = new JsonObject();
        rec.addProperty("cnbh", Store.text(car, "cnbh"));
        rec.addProperty("cph", Store.text(car, "cph"));
        rec.addProperty("fuelType", Store.text(car, "fuelType"));
        rec.addProperty("quantity", format(litres));
        rec.addProperty("addDate", LocalDateTime.now().format(MINUTE));
        rec.addProperty("coachEmpId", order != null ? Store.text(order, "empId") : Store.text(car, "empId"));
        rec.addProperty("staffEmpId", Store.text(staff, "empId"));
        list(r, "records").add(rec);
        return Reply.ok("加油成功，" + Store.text(car, "cph") + " 加油 " + format(litres) + " 升", "");
    }

    /**
     * Refuel records dated in [startDate, endDate], newest first, one page: reqType 0 = of the
     * coach's refuel QRs and cars, 1 = confirmed by the attendant. The litres cover the whole range.
     */
    private Reply recordList(Req r) {
        JsonObject who = coach(r);
        if (who == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        String by = "1".equals(r.value("reqType")) ? "staffEmpId" : "coachEmpId";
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
        double diesel = 0;
        double gas = 0;
        for (JsonElement e : list(r, "records")) {
            JsonObject rec = e.getAsJsonObject();
            String day = Store.text(rec, "addDate").length() >= 10 ? Store.text(rec, "addDate").substring(0, 10) : "";
            if (Store.text(rec, by).equals(Store.text(who, "empId")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                found.add(rec);
                double q = BusApi.number(Store.text(rec, "quantity"));
                if ("柴油".equals(Store.text(rec, "fuelType"))) {
                    diesel += q;
                } else {
                    gas += q;
                }
            }
        }
        found.sort((a, b) -> Store.text(b, "addDate").compareTo(Store.text(a, "addDate")));
        JsonArray page = new JsonArray();
        for (int i = Math.max(index - 1, 0) * size; i < found.size() && i < Math.max(index, 1) * size; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("addDate", Store.text(found.get(i), "addDate"));
            o.addProperty("cnbh", Store.text(found.get(i), "cnbh"));
            o.addProperty("quantity", Store.text(found.get(i), "quantity"));
            page.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.add("list", page);
        data.addProperty("dieselQuantity", format(diesel));
        data.addProperty("gasQuantity", format(gas));
        data.addProperty("totalQuantity", format(diesel + gas));
        return Reply.ok(found.isEmpty() ? "该时间段暂无加油记录" : "查询成功", data);
    }

    // ---- plate photo

    /**
     * Reads the number plate on the photo (base64 JPEG): the stand-in compares the photo's last
     * glyphs with each known car's plate and number drawn in a plain font, and answers the plate of
     * the closest one (data), or fails when nothing on the photo is close enough.
     */
    private Reply uploadPic(Req r) {
        BufferedImage photo;
        try {
            photo = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(r.param("base64Str"))));
        } catch (IllegalArgumentException | IOException e) {
            photo = null;
        }
        if (photo == null) {
            return Reply.fail(1, "图片无法识别，请重新拍照");
        }
        boolean[][] ink = ink(photo);
        JsonObject best = null;
        double bestDistance = PLATE_MAX_DISTANCE;
        for (JsonElement e : list(r, "cars")) {
            JsonObject car = e.getAsJsonObject();
            for (String text : new String[] {Store.text(car, "cph"), Store.text(car, "cnbh")}) {
                String glyphs = text.replaceAll("[^\\x21-\\x7e]", "");
                double d = distance(signature(ink, glyphs.length()),
                        signature(ink(draw(glyphs)), glyphs.length()));
                if (d < bestDistance) {
                    bestDistance = d;
                    best = car;
                }
            }
        }
        if (best == null) {
            return Reply.fail(1, "未识别到车牌号，请重新拍照");
        }
        return Reply.ok("识别成功", Store.text(best, "cph"));
    }

    /** Mean difference of two signatures above which a photo matches no plate. */
    private static final double PLATE_MAX_DISTANCE = 0.25;
    private static final int GRID_W = 64;
    private static final int GRID_H = 16;

    /** The ASCII part of a plate, drawn black on white at 96 px. */
    private static BufferedImage draw(String text) {
        BufferedImage img = new BufferedImage(80 + 80 * Math.max(text.length(), 1), 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 96));
        g.drawString(text, 40, 135);
        g.dispose();
        return img;
    }

    /** Dark pixels, [x][y]. */
    private static boolean[][] ink(BufferedImage img) {
        boolean[][] ink = new boolean[img.getWidth()][img.getHeight()];
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int rgb = img.getRGB(x, y);
                ink[x][y] = (((rgb >> 16) & 255) * 3 + ((rgb >> 8) & 255) * 6 + (rgb & 255)) / 10 < 128;
            }
        }
        return ink;
    }

    /**
     * The last n glyphs (runs of inked columns, so the plate's province character, drawn in
     * whatever font, is left out): their inked box scaled into a grid of ink shares; null when the
     * image has fewer glyphs.
     */
    private static double[] signature(boolean[][] ink, int n) {
        List<int[]> runs = new ArrayList<>();
        int from = -1;
        for (int x = 0; x <= ink.length; x++) {
            boolean any = false;
            for (int y = 0; x < ink.length && y < ink[x].length && !any; y++) {
                any = ink[x][y];
            }
            if (any && from < 0) {
                from = x;
            } else if (!any && from >= 0) {
                runs.add(new int[] {from, x - 1});
                from = -1;
            }
        }
        if (n == 0 || runs.size() < n) {
            return null;
        }
        int left = runs.get(runs.size() - n)[0];
        int right = runs.get(runs.size() - 1)[1];
        int top = Integer.MAX_VALUE;
        int bottom = -1;
        for (int x = left; x <= right; x++) {
            for (int y = 0; y < ink[x].length; y++) {
                if (ink[x][y]) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        double[] share = new double[GRID_W * GRID_H];
        int[] count = new int[GRID_W * GRID_H];
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                int cell = (x - left) * GRID_W / (right - left + 1) + GRID_W * ((y - top) * GRID_H / (bottom - top + 1));
                count[cell]++;
                if (ink[x][y]) {
                    share[cell]++;
                }
            }
        }
        for (int i = 0; i < share.length; i++) {
            share[i] = count[i] == 0 ? 0 : share[i] / count[i];
        }
        return share;
    }

    private static double distance(double[] a, double[] b) {
        if (a == null || b == null) {
            return 1;
        }
        double d = 0;
        for (int i = 0; i < a.length; i++) {
            d += Math.abs(a[i] - b[i]);
        }
        return d / a.length;
    }
}
