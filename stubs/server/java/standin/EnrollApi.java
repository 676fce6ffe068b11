// Part of the stand-in backend: the enrollment (baoming) system and the OSS storage its screens upload to.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The enrollment system (/baomingapi/...): the coach's business card, enrollment centres, the
 * enrollment QR codes and their share page, the students who signed up (orders), the guarantee
 * deposit, and the Aliyun OSS stand-in: STS credentials (xcbapi/temporary/getxcbbaoming) and the
 * bucket itself (PUT and GET of objects at /&lt;bucket&gt;/&lt;key&gt;, the path style the OSS SDK
 * uses for an IP endpoint).
 * <p>
 * Data: "enroll" = {ossBucket, schools [{ID, NAME, PINYIN}], features [{ID, NAME}], cards (one per
 * phone: the BMEmpInfoEntity fields plus phone and FEATURE = feature IDs), stations (the
 * EnrollStationItemBean fields plus phone), orders (the OrderDetailsBean fields plus EMPCARDID or
 * BMDID), deposits [{phone, money}], ossObjects {key: {type, data (base64)}}}. A PHOTO, USERPHOTO
 * or album entry without "http" is a key in the bucket. IDENTIFICATION: "0" waiting for review,
 * "1" approved, "2" rejected. The caller is the phone of the login session.
 */
public class EnrollApi implements Api {

    private static final String NOT_LOGGED_IN = "请先登录";

    private final SecureRandom random = new SecureRandom();
    /** Security tokens handed out by getxcbbaoming; an upload must carry one. */
    private final Set<String> ossTokens = new HashSet<>();
    private String bucket;

    @Override
    public void register(StandInServer s) {
        JsonObject enroll = s.store().obj("enroll");
        bucket = Store.text(enroll, "ossBucket");
        addSampleImages(enroll);

        s.route("baomingapi/BaoMingUserInfo/GetIdentity", this::identity);
        s.route("BaoMingApi/jxinfo/GetJxSimplifyList", this::schools);
        s.route("baomingapi/Feature/GetFeatureList", r -> Reply.ok("获取成功", enroll(r).getAsJsonArray("features")));
        s.route("baomingapi/EmpInfo/GetEmpInfoByEmp", this::card);
        s.route("baomingapi/EmpInfo/SubmitEmpInfo", r -> saveCard(r, false));
        s.route("baomingapi/EmpInfo/UpdateEmpInfo", r -> saveCard(r, true));
        s.route("baomingapi/bmdinfo/GetBmdInfoListEmp", this::stationList);
        s.route("baomingapi/bmdinfo/getbmdinfoEmp", this::station);
        s.route("baomingapi/bmdinfo/SubmitBmdInfo", r -> saveStation(r, false));
        s.route("baomingapi/bmdinfo/UpdateBmdInfo", r -> saveStation(r, true));
        s.route("baomingapi/bmdinfo/DeleteBmdInfo", this::deleteStation);
        s.route("baomingapi/BaoMingUserInfo/GetShareEmpUrl", this::shareCard);
        s.route("baomingapi/BaoMingUserInfo/GetShareBmdUrl", this::shareStation);
        s.route("baoming/share", this::sharePage);
        s.route("baomingapi/Deposit/GetDepositMoney", this::deposit);
        s.route("baomingapi/EmpBaoMingOrder/GetEmpBMOrderlist", this::orders);
        s.route("baomingapi/EmpBaoMingOrder/GetEmpBMOrderInfo", this::order);
        s.route("xcbapi/temporary/getxcbbaoming", this::stsToken);
        s.route(bucket + "/*", this::ossObject);
    }

    // ---- identity and schools

    /** TYPE "2" with a business card, "1" with enrollment centres, else "0". */
    private Reply identity(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject card = card(r, phone);
        List<JsonObject> stations = stations(r, phone);
        String type = "0";
        String identification = "0";
        if (card != null) {
            type = "2";
            identification = Store.text(card, "IDENTIFICATION");
        } else if (!stations.isEmpty()) {
            type = "1";
            identification = Store.text(stations.get(stations.size() - 1), "IDENTIFICATION");
            for (JsonObject st : stations) {
                if ("1".equals(Store.text(st, "IDENTIFICATION"))) {
                    identification = "1";
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("TYPE", type);
        d.addProperty("IDENTIFICATION", identification);
        return Reply.ok("获取成功", d);
    }

    private Reply schools(Req r) {
        JsonObject d = new JsonObject();
        d.add("Result", list(r, "schools"));
        return Reply.ok("获取成功", d);
    }

    // ---- business card

    private Reply card(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject card = card(r, phone);
        if (card == null) {
            return refuse("您还没有提交名片信息");
        }
        return Reply.ok("获取成功", cardData(r, card));
    }

    /** The card as BMEmpInfoEntity reads it: stored fields plus JIAOLING, JXNAME and FEATURELIST. */
    private JsonObject cardData(Req r, JsonObject card) {
        JsonObject d = card.deepCopy();
        d.remove("phone");
        d.addProperty("PHOTO", url(r, Store.text(card, "PHOTO")));
        d.addProperty("JXNAME", Store.text(school(r, Store.text(card, "JXID")), "NAME"));
        String begin = Store.text(card, "BEGINTEACHDATE");
        d.addProperty("JIAOLING", begin.isEmpty() ? 0 : Calendar.getInstance().get(Calendar.YEAR)
                - Integer.parseInt(begin.substring(0, 4)));
        JsonArray featureList = new JsonArray();
        for (JsonElement id : card.getAsJsonArray("FEATURE")) {
            JsonObject f = find(r, "features", "ID", id.getAsString());
            if (f != null) {
                featureList.add(f.deepCopy());
            }
        }
        d.add("FEATURELIST", featureList);
        d.add("COMMENT", new JsonArray());
        d.add("BANXING", new JsonArray());
        d.add("ACTIVITY", new JsonArray());
        return d;
    }

    /**
     * Submits a new card or updates the caller's card (id). A submitted card waits for review;
     * an update of a rejected card, or one that changes the school of an approved card, is
     * reviewed again (and the school can then not be changed for a while: ISUPDATEJX 0).
     */
    private Reply saveCard(Req r, boolean update) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject card = card(r, phone);
        if (update && (card == null || !Store.text(card, "ID").equals(r.param("id")))) {
            return refuse("名片不存在");
        }
        if (!update && card != null) {
            return refuse("您已提交过名片，请勿重复提交");
        }
        String error = checkPerson(r, r.param("name"), r.param("sfzh"), r.param("phonenum"));
        if (error == null && r.param("job").isEmpty()) {
            error = "请选择职务";
        } else if (error == null && r.param("photo").isEmpty()) {
            error = "请上传免冠照";
        }
        if (error != null) {
            return refuse(error);
        }
        JsonArray features = new JsonArray();
        for (String id : r.param("feature").split(",")) {
            if (find(r, "features", "ID", id.trim()) != null) {
                features.add(Integer.parseInt(id.trim()));
            }
        }
        if (features.size() == 0) {
            return refuse("请选择教学特色");
        }
        String message;
        if (card == null) {
            card = new JsonObject();
            card.addProperty("phone", phone);
            card.addProperty("ID", Integer.parseInt(nextId(r, "cards")));
            card.addProperty("IDENTIFICATION", "0");
            card.addProperty("ISUPDATEJX", 1);
            card.addProperty("STARNUM", 5);
            card.addProperty("BAOMINGNUM", 0);
            card.addProperty("REFERRALCODE", "JL" + (10000 + card.get("ID").getAsInt()));
            JsonObject coach = r.store.coach(Store.text(r.store.user(phone), "empId"));
            card.addProperty("XKH", Store.text(coach, "xkh"));
            list(r, "cards").add(card);
            message = "提交成功，请等待审核";
        } else {
            String state = Store.text(card, "IDENTIFICATION");
            boolean newSchool = !Store.text(card, "JXID").equals(r.param("jxid"));
            if ("2".equals(state) || ("1".equals(state) && newSchool)) {
                card.addProperty("IDENTIFICATION", "0");
                message = "提交成功，请等待审核";
            } else {
                message = "修改成功";
            }
            if (newSchool) {
                card.addProperty("ISUPDATEJX", 0);
            }
        }
        card.addProperty("NAME", r.param("name"));
        card.addProperty("SFZH", r.param("sfzh").toUpperCase(Locale.ROOT));
        card.addProperty("JXID", Integer.parseInt(r.param("jxid")));
        card.addProperty("JOB", r.param("job"));
        card.addProperty("GENDER", "0".equals(r.param("gender")) ? 0 : 1);
        card.addProperty("BEGINTEACHDATE", date(r.param("beginteachdate")));
        card.addProperty("PHONENUM", r.param("phonenum"));
        card.addProperty("TEACHTYPE", r.param("teachtype"));
        card.addProperty("INTRODUCE", r.param("introduce"));
        card.addProperty("PHOTO", r.param("photo"));
        card.add("FEATURE", features);
        return Reply.ok(message, "");
    }

    /** Checks the fields every applicant gives; the first problem's message, or null. */
    private String checkPerson(Req r, String name, String sfzh, String phone) {
        if (name.trim().isEmpty()) {
            return "请填写姓名";
        }
        if (!sfzh.matches("\\d{17}[\\dXx]")) {
            return "请填写正确的身份证号";
        }
        if (!phone.matches("1\\d{10}")) {
            return "请填写正确的联系电话";
        }
        if (school(r, r.param("jxid")) == null) {
            return "请选择驾校";
        }
        return null;
    }

    /** "yyyy/MM/dd" or "yyyy-MM-dd..." as "yyyy-MM-dd 00:00:00"; today when not a date. */
    private static String date(String value) {
        String v = value.replace('/', '-');
        if (v.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return v.substring(0, 10) + " 00:00:00";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()) + " 00:00:00";
    }

    // ---- enrollment centres

    private Reply stationList(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonArray result = new JsonArray();
        for (JsonObject st : stations(r, phone)) {
            JsonObject row = new JsonObject();
            for (String f : new String[] {"ID", "NAME", "USERNAME", "USERPHONENUM", "REFERRALCODE", "BAOMINGNUM",
                    "STARNUM", "IDENTIFICATION", "JXIDS"}) {
                row.add(f, st.get(f));
            }
            row.addProperty("JXName", Store.text(school(r, Store.text(st, "JXIDS")), "NAME"));
            row.addProperty("PHOTO", url(r, Store.text(st, "PHOTO")));
            row.add("ACTIVITY", new JsonArray());
            result.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Total", result.size());
        d.add("Result", result);
        return Reply.ok("获取成功", d);
    }

    private Reply station(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject st = ownStation(r, phone, r.param("bmdid"));
        if (st == null) {
            return refuse("报名中心不存在");
        }
        JsonObject d = st.deepCopy();
        d.remove("phone");
        d.addProperty("USERID", Integer.parseInt(Store.text(r.store.user(phone), "Id")));
        d.addProperty("JXNAME", Store.text(school(r, Store.text(st, "JXIDS")), "NAME"));
        d.addProperty("PHOTO", url(r, Store.text(st, "PHOTO")));
        d.addProperty("USERPHOTO", url(r, Store.text(st, "USERPHOTO")));
        JsonArray album = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("BMDALBUM")) {
            album.add(url(r, e.getAsString()));
        }
        d.add("BMDALBUM", album);
        d.addProperty("DISTANCE", 0);
        d.add("COMMENT", new JsonArray());
        d.add("JxInfoList", new JsonArray());
        d.add("ACTIVITY", new JsonArray());
        return Reply.ok("获取成功", d);
    }

    /**
     * Adds an enrollment centre (waiting for review) or updates one of the caller's (id). An
     * update of a rejected centre, or a school change of an approved one, is reviewed again.
     */
    private Reply saveStation(Req r, boolean update) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject st = null;
        if (update) {
            st = ownStation(r, phone, r.param("id"));
            if (st == null) {
                return refuse("报名中心不存在");
            }
        }
        String error = checkPerson(r, r.param("username"), r.param("sfzh"), r.param("userphonenum"));
        if (error == null && r.param("name").trim().isEmpty()) {
            error = "请填写报名中心名称";
        } else if (error == null && (r.param("photo").isEmpty() || r.param("userphoto").isEmpty())) {
            error = "请上传顶部展示图和负责人免冠照";
        } else if (error == null && r.param("bmdalbums").isEmpty()) {
            error = "请上传报名中心照片";
        }
        if (error != null) {
            return refuse(error);
        }
        String message;
        if (st == null) {
            st = new JsonObject();
            st.addProperty("phone", phone);
            st.addProperty("ID", Integer.parseInt(nextId(r, "stations")));
            st.addProperty("IDENTIFICATION", "0");
            st.addProperty("ISUPDATEJX", 1);
            st.addProperty("STARNUM", 5);
            st.addProperty("BAOMINGNUM", 0);
            st.addProperty("MONEY", 0);
            st.addProperty("REFERRALCODE", "BMD" + (1000 + st.get("ID").getAsInt()));
            st.addProperty("LOCATIONADDRESS", "");
            list(r, "stations").add(st);
            message = "提交成功，请等待审核";
        } else {
            String state = Store.text(st, "IDENTIFICATION");
            boolean newSchool = !Store.text(st, "JXIDS").equals(r.param("jxid"));
            if ("2".equals(state) || ("1".equals(state) && newSchool)) {
                st.addProperty("IDENTIFICATION", "0");
                message = "提交成功，请等待审核";
            } else {
                message = "修改成功";
            }
            if (newSchool) {
                st.addProperty("ISUPDATEJX", 0);
            }
        }
        st.addProperty("NAME", r.param("name"));
        st.addProperty("JXIDS", r.param("jxid"));
        st.addProperty("USERNAME", r.param("username"));
        st.addProperty("USERPHONENUM", r.param("userphonenum"));
        st.addProperty("SFZH", r.param("sfzh").toUpperCase(Locale.ROOT));
        st.addProperty("PHONENUM", r.param("phonenum"));
        st.addProperty("ADDRESS", r.param("address"));
        st.addProperty("INTRODUCE", r.param("introduce"));
        st.addProperty("PHOTO", r.param("photo"));
        st.addProperty("USERPHOTO", r.param("userphoto"));
        st.addProperty("REGIONID", r.param("regionid").matches("\\d+") ? Integer.parseInt(r.param("regionid")) : 0);
        if (!r.param("locationaddress").isEmpty()) {
            st.addProperty("LOCATIONADDRESS", r.param("locationaddress"));
        }
        st.addProperty("LONGITUDE", number(r.param("longitude"), st, "LONGITUDE"));
        st.addProperty("LATITUDE", number(r.param("latitude"), st, "LATITUDE"));
        JsonArray album = new JsonArray();
        for (String u : r.param("bmdalbums").split(",")) {
            if (!u.trim().isEmpty()) {
                album.add(u.trim());
            }
        }
        st.add("BMDALBUM", album);
        return Reply.ok(message, "");
    }

    /** value as a number; the stored field (or 0) when value isn't one. */
    private static double number(String value, JsonObject o, String field) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return o.has(field) ? o.get(field).getAsDouble() : 0;
        }
    }

    private Reply deleteStation(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject st = ownStation(r, phone, r.param("bmdid"));
        if (st == null) {
            return refuse("报名中心不存在");
        }
        list(r, "stations").remove(st);
        return Reply.ok("删除成功", "");
    }

    // ---- QR codes and the share page

    /** The approved card's QR code: its content and share page, the name, referral code and photo. */
    private Reply shareCard(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject card = card(r, phone);
        if (card == null || !"1".equals(Store.text(card, "IDENTIFICATION"))) {
            return refuse("我的名片审核成功方可生成二维码");
        }
        String code = Store.text(card, "REFERRALCODE");
        JsonObject d = share(r, code);
        d.addProperty("Name", Store.text(card, "NAME"));
        d.addProperty("ReferralCode", code);
        d.addProperty("Photo", url(r, Store.text(card, "PHOTO")));
        return Reply.ok("获取成功", d);
    }

    private Reply shareStation(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject st = ownStation(r, phone, r.param("id"));
        if (st == null || !"1".equals(Store.text(st, "IDENTIFICATION"))) {
            return refuse("报名中心审核成功方可生成二维码");
        }
        String code = Store.text(st, "REFERRALCODE");
        JsonObject d = share(r, code);
        d.addProperty("Name", Store.text(st, "NAME"));
        d.addProperty("ReferralCode", code);
        d.addProperty("Photo", url(r, Store.text(st, "PHOTO")));
        return Reply.ok("获取成功", d);
    }

    /** QrCodeContent and ShareUrl: the share page of the referral code (students scan or open it). */
    private static JsonObject share(Req r, String code) {
        JsonObject d = new JsonObject();
        String url = r.baseUrl() + "/baoming/share?code=" + code;
        d.addProperty("QrCodeContent", url);
        d.addProperty("ShareUrl", url);
        return d;
    }

    /** The enrollment page a QR code or a shared link opens: whom the student signs up with. */
    private Reply sharePage(Req r) {
        String code = r.param("code");
        JsonObject card = find(r, "cards", "REFERRALCODE", code);
        if (card != null) {
            return Reply.html("学车不-" + Store.text(card, "NAME"), Store.text(card, "JOB") + " · "
                    + Store.text(school(r, Store.text(card, "JXID")), "NAME") + "\n" + Store.text(card, "INTRODUCE")
                    + "\n推荐码：" + code);
        }
        JsonObject st = find(r, "stations", "REFERRALCODE", code);
        if (st != null) {
            return Reply.html("学车不-" + Store.text(st, "NAME"), Store.text(school(r, Store.text(st, "JXIDS")), "NAME")
                    + "\n" + Store.text(st, "LOCATIONADDRESS") + Store.text(st, "ADDRESS") + "\n"
                    + Store.text(st, "INTRODUCE") + "\n推荐码：" + code);
        }
        return Reply.notFound(r.path + " (no referral code " + code + ")");
    }

    // ---- deposit and students

    private Reply deposit(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject d = find(r, "deposits", "phone", phone);
        return Reply.envelope(0, "获取成功", d == null ? new JsonPrimitive(0) : d.get("money"));
    }

    /**
     * The orders of the caller's card (type 2) or of one of the caller's centres (type 3, bmdid),
     * optionally of one payment type (zflx 0 online, 1 offline, -1 all), newest first, one page.
     */
    private Reply orders(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        String field;
        String owner;
        if ("3".equals(r.param("type"))) {
            if (ownStation(r, phone, r.param("bmdid")) == null) {
                return refuse("报名中心不存在");
            }
            field = "BMDID";
            owner = r.param("bmdid");
        } else {
            JsonObject card = card(r, phone);
            if (card == null) {
                return refuse("您还没有提交名片信息");
            }
            field = "EMPCARDID";
            owner = Store.text(card, "ID");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : list(r, "orders")) {
            JsonObject o = e.getAsJsonObject();
            String zflx = r.param("zflx");
            if (owner.equals(Store.text(o, field))
                    && (zflx.isEmpty() || "-1".equals(zflx) || zflx.equals(Store.text(o, "ZFLX")))) {
                mine.add(0, o);
            }
        }
        int size = Math.max(1, parse(r.param("pageSize"), 15));
        int from = (Math.max(1, parse(r.param("pageIndex"), 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            JsonObject o = mine.get(i);
            JsonObject row = new JsonObject();
            row.add("ID", o.get("ID"));
            row.addProperty("ORDERID", Store.text(o, "ORDERID"));
            row.addProperty("NAME", Store.text(o, "NAME"));
            row.addProperty("PRODUCTNAME", Store.text(o, "PRODUCTNAME"));
            row.addProperty("HEADIMG", url(r, Store.text(o, "HEADIMG")));
            row.addProperty("USERID", Store.text(o, "USERID"));
            row.addProperty("FINISHNAME", state(o));
            result.add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("Total", mine.size());
        d.add("Result", result);
        return Reply.ok("获取成功", d);
    }

    private static int parse(String s, int otherwise) {
        return s.matches("\\d+") ? Integer.parseInt(s) : otherwise;
    }

    /** How far an order got: the closing state (cancelled, refunded, unpaid) or its last finished step. */
    private static String state(JsonObject order) {
        switch (Store.text(order, "DDZT")) {
            case "10":
                return "订单已取消";
            case "16":
                return "订单退款";
            case "17":
                return "超时未支付";
            default:
                String last = "";
                for (JsonElement e : order.getAsJsonArray("PROCEDURES")) {
                    if ("1".equals(Store.text(e.getAsJsonObject(), "ISFINISH"))) {
                        last = Store.text(e.getAsJsonObject(), "NAME");
                    }
                }
                return last;
        }
    }

    /** One order of the caller's card or centres. */
    private Reply order(Req r) {
        String phone = phone(r);
        if (phone == null) {
            return refuse(NOT_LOGGED_IN);
        }
        JsonObject o = find(r, "orders", "ID", r.param("id"));
        JsonObject card = card(r, phone);
        boolean mine = o != null && ((card != null && Store.text(card, "ID").equals(Store.text(o, "EMPCARDID")))
                || ownStation(r, phone, Store.text(o, "BMDID")) != null);
        if (!mine) {
            return refuse("订单不存在");
        }
        JsonObject d = o.deepCopy();
        d.remove("EMPCARDID");
        d.remove("BMDID");
        d.addProperty("HEADIMG", url(r, Store.text(o, "HEADIMG")));
        return Reply.ok("获取成功", d);
    }

    // ---- OSS stand-in

    /** Temporary OSS credentials in the Aliyun STS answer format (no envelope). */
    private Reply stsToken(Req r) {
        String token = hex(16);
        ossTokens.add(token);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("StatusCode", 200);
        o.addProperty("AccessKeyId", "STS." + hex(8));
        o.addProperty("AccessKeySecret", hex(16));
        o.addProperty("SecurityToken", token);
        // The Expiration time is only reported to the caller and is not enforced. The token added
        // to ossTokens keeps opening uploads after this time, and the AccessKeyId and
        // AccessKeySecret produced here are never checked afterwards.
        o.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return Reply.json(o);
    }

    /**
     * An object of the bucket: PUT (with a security token from getxcbbaoming) stores the body, GET
     * answers it. Errors are OSS-style XML.
     */
    private Reply ossObject(Req r) throws NoSuchAlgorithmException {
        String key = r.path.substring(r.path.indexOf(bucket + "/") + bucket.length() + 1);
        addSampleImages(enroll(r)); // again after the data was put back (TestBackend.resetData)
        JsonObject objects = enroll(r).has("ossObjects") ? enroll(r).getAsJsonObject("ossObjects") : new JsonObject();
        enroll(r).add("ossObjects", objects);
        if ("PUT".equals(r.method)) {
            // The upload is accepted when its x-oss-security-token is one that getxcbbaoming
            // issued and its Authorization header starts with "OSS STS.". The signature after that
            // prefix is never checked, and tokens stay in ossTokens with no expiry. Aliyun OSS
            // differs: it verifies the request signature and rejects an STS token once its
            // Expiration has passed.
            if (!ossTokens.contains(r.header("x-oss-security-token"))
                    || !r.header("authorization").startsWith("OSS STS.")) {
                return ossError(403, "AccessDenied", "The security token you provided is invalid.");
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", r.header("content-type").isEmpty() ? "application/octet-stream" : r.header("content-type"));
            o.addProperty("data", Base64.getEncoder().encodeToString(r.body()));
            objects.add(key, o);
            return Reply.bytes(200, "application/xml", new byte[0])
                    .header("ETag", "\"" + md5Hex(r.body()) + "\"")
                    .header("x-oss-request-id", hex(12));
        }
        // Every method other than PUT falls through to here and is answered as a GET. A DELETE
        // therefore returns the object's bytes and leaves it stored, whereas Aliyun OSS would
        // delete the object on DELETE.
        JsonElement o = objects.get(key);
        if (o == null) {
            return ossError(404, "NoSuchKey", "The specified key does not exist.");
        }
        byte[] data = Base64.getDecoder().decode(Store.text(o.getAsJsonObject(), "data"));
        return Reply.bytes(200, Store.text(o.getAsJsonObject(), "type"), data)
                .header("ETag", "\"" + md5Hex(data) + "\"")
                .header("x-oss-request-id", hex(12));
    }

    private Reply ossError(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>"
                + message + "</Message><RequestId>" + hex(12) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return Reply.bytes(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8))
                .header("x-oss-request-id", hex(12));
    }

    private static void addSampleImages(JsonObject enroll) {
        addSampleImage(enroll, "sample/coach.jpg", new Color(0x4d, 0xb0, 0xfc));
        addSampleImage(enroll, "sample/station.jpg", new Color(0x03, 0xc6, 0x0c));
    }

    /** Stores a small one-colour JPEG under key (a sample photo), unless the data already has it. */
    private static void addSampleImage(JsonObject enroll, String key, Color color) {
        if (!enroll.has("ossObjects")) {
            enroll.add("ossObjects", new JsonObject());
        }
        JsonObject objects = enroll.getAsJsonObject("ossObjects");
        if (objects.has(key)) {
            return;
        }
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(30, 20, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", "image/jpeg");
        o.addProperty("data", Base64.getEncoder().encodeToString(out.toByteArray()));
        objects.add(key, o);
    }

    // ---- helpers

    /** A refusal: code 1, the message, and data null (the app's answer beans read an object there). */
    private static Reply refuse(String message) {
        return new Reply(200, "application/json; charset=utf-8",
                "{\"code\":1,\"message\":" + new JsonPrimitive(message) + ",\"data\":null}");
    }

    private static String phone(Req r) {
        return r.store.session(AccountApi.LOGIN_COOKIE, r.cookie(AccountApi.LOGIN_COOKIE));
    }

    private static JsonObject enroll(Req r) {
        return r.store.obj("enroll");
    }

    /** The list of that name inside "enroll", created empty if missing. */
    private static JsonArray list(Req r, String name) {
        JsonObject enroll = enroll(r);
        if (!enroll.has(name) || !enroll.get(name).isJsonArray()) {
            enroll.add(name, new JsonArray());
        }
        return enroll.getAsJsonArray(name);
    }

    private static JsonObject find(Req r, String list, String field, String value) {
        for (JsonElement e : list(r, list)) {
            if (e.isJsonObject() && Store.text(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nextId(Req r, String list) {
        long max = 0;
        for (JsonElement e : list(r, list)) {
            max = Math.max(max, e.getAsJsonObject().get("ID").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject card(Req r, String phone) {
        return find(r, "cards", "phone", phone);
    }

    private static List<JsonObject> stations(Req r, String phone) {
        List<JsonObject> mine = new ArrayList<>();
        for (Iterator<JsonElement> it = list(r, "stations").iterator(); it.hasNext(); ) {
            JsonObject st = it.next().getAsJsonObject();
            if (phone.equals(Store.text(st, "phone"))) {
                mine.add(st);
            }
        }
        return mine;
    }

    /** The caller's centre of that ID, or null. */
    private static JsonObject ownStation(Req r, String phone, String id) {
        JsonObject st = find(r, "stations", "ID", id);
        return st != null && phone.equals(Store.text(st, "phone")) ? st : null;
    }

    private static JsonObject school(Req r, String id) {
        return find(r, "schools", "ID", id);
    }

    /** A stored picture as a URL: as it is when it is one, else the URL of that key in the bucket. */
    private String url(Req r, String value) {
        if (value.isEmpty() || value.startsWith("http")) {
            return value;
        }
        return r.baseUrl() + "/" + bucket + "/" + value;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
