// Part of the stand-in backend: profile, feedback, meal card, personal-data export and the update package.
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Endpoints of the "mine" screens beyond the account ones of AccountApi: nickname, phone change,
 * avatar upload and the uploaded avatars (userphoto/{file}), the "students may call me" switch
 * (hostPort); feedback types and submissions (httpxcbUrl /api/); the canteen meal card
 * (restaurant-web/app/*); the personal-data e-mail of the privacy centre (carTimeUrl
 * xcbapi/sms/sendPersonalDataEmail); and the APK the update dialog downloads (download/{file}).
 * <p>
 * Data: "profile" = {feedbackTypes: [{Id, Name}], canteenCards: [{sfzh, state (1 in use, 2 lost,
 * 3 cancelled), surplus, records: [{time "yyyy-MM-dd HH:mm", mealname, restaurant}]}],
 * updatePackages: [{file, version, size}]}; made by requests: feedbacks, photos, dataEmails, and
 * callStates ({empId, jgid, iscall}).
 */
public class ProfileApi implements Api {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public void register(StandInServer s) {
        s.route("usercenter/userinfo/UpdateNickName", this::updateNickName);
        s.route("UserCenter/EmpInfo/UpdatePhone", this::updatePhone);
        s.route("user/pushuserphoto", this::pushUserPhoto);
        s.route("userphoto/*", this::userPhoto);
        s.route("emp/GetUserCallState", this::callState);
        s.route("emp/ModifyUserCall", this::modifyCall);
        s.route("api/suggestions/GetFeedbackType", r -> Reply.ok("获取成功", list(r, "feedbackTypes")));
        s.route("api/Suggestions/SubmitSuggestion", this::submitSuggestion);
        s.route("restaurant-web/app/getrecords", this::canteenRecords);
        s.route("restaurant-web/app/getcardinfo", this::canteenCard);
        s.route("xcbapi/sms/sendPersonalDataEmail", this::personalDataEmail);
        s.route("download/*", this::download);
    }

    static JsonArray list(Req r, String name) {
        JsonObject profile = r.store.obj("profile");
        if (!profile.has(name) || !profile.get(name).isJsonArray()) {
            profile.add(name, new JsonArray());
        }
        return profile.getAsJsonArray(name);
    }

    /** The user of the central API's login session, or null. */
    private static JsonObject sessionUser(Req r) {
        String phone = r.store.session(AccountApi.LOGIN_COOKIE, r.cookie(AccountApi.LOGIN_COOKIE));
        return phone == null ? null : r.store.user(phone);
    }

    // ---- account data

    private Reply updateNickName(Req r) {
        JsonObject user = r.store.user(r.decoded("username"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        String nick = r.param("nickname").trim();
        if (nick.isEmpty()) {
            return Reply.fail(1, "昵称不能为空");
        }
        if (nick.length() > 16) {
            return Reply.fail(1, "昵称不能超过16个字");
        }
        user.addProperty("nickName", nick);
        return Reply.ok("修改成功", "");
    }

    /** The logged-in user's phone becomes newphone, proved by the SMS code sent to it. */
    private Reply updatePhone(Req r) {
        JsonObject user = sessionUser(r);
        if (user == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        String phone = r.decoded("newphone");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(1, "手机号码格式不正确");
        }
        if (r.store.user(phone) != null) {
            return Reply.fail(1, "该手机号已注册");
        }
        if (!r.store.checkSmsCode(phone, r.param("phonecode"))) {
            return Reply.fail(1, "验证码错误");
        }
        user.addProperty("phone", phone);
        r.store.clearSmsCode(phone);
        r.setCookie(AccountApi.LOGIN_COOKIE, r.store.newSession(AccountApi.LOGIN_COOKIE, phone));
        return Reply.ok("修改成功", phone);
    }

    /**
     * Keeps the Base64 JPEG (imagestr) of the user (userid) and answers the new avatar's address,
     * which the user's login then reports as HandImage.
     */
    private Reply pushUserPhoto(Req r) {
        JsonObject user = r.store.find("users", "Id", r.param("userid"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.param("imagestr"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length < 3 || (image[0] & 0xff) != 0xff || (image[1] & 0xff) != 0xd8) {
            return Reply.fail(1, "图片格式错误");
        }
        JsonArray photos = list(r, "photos");
        String file = Store.text(user, "Id") + "_" + (photos.size() + 1) + ".jpg";
        JsonObject photo = new JsonObject();
        photo.addProperty("userId", Store.text(user, "Id"));
        photo.addProperty("file", file);
        photo.addProperty("size", image.length);
        photo.addProperty("imagestr", r.param("imagestr"));
        photos.add(photo);
        String url = r.baseUrl() + "/userphoto/" + file;
        user.addProperty("HandImage", url);
        return Reply.ok("上传成功", url);
    }

    /** An uploaded avatar (the address pushuserphoto answered) as the JPEG it was. */
    private Reply userPhoto(Req r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject photo = null;
        for (JsonElement e : list(r, "photos")) {
            if (Store.text(e.getAsJsonObject(), "file").equals(file)) {
                photo = e.getAsJsonObject();
            }
        }
        if (photo == null) {
            return Reply.notFound(r.path);
        }
        return Reply.bytes(200, "image/jpeg", Base64.getMimeDecoder().decode(Store.text(photo, "imagestr")));
    }

    private static JsonObject callStateOf(Req r, String empId, String jgid) {
        for (JsonElement e : list(r, "callStates")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.text(o, "empId").equals(empId) && Store.text(o, "jgid").equals(jgid)) {
                return o;
            }
        }
        return null;
    }

    private static boolean isCoach(Req r, String empId, String jgid) {
        JsonObject coach = r.store.coach(empId);
        return coach != null && Store.text(coach, "jgid").equals(jgid);
    }

    /** data = 1 when students may call the coach (the default), 0 when not; -1 for an unknown coach. */
    private Reply callState(Req r) {
        String empId = r.param("empid");
        String jgid = r.param("jgid");
        if (!isCoach(r, empId, jgid)) {
            return Reply.envelope(1, "您还未绑定驾校", new JsonPrimitive(-1));
        }
        JsonObject state = callStateOf(r, empId, jgid);
        return Reply.ok("获取成功", new JsonPrimitive(state == null ? 1 : state.get("iscall").getAsInt()));
    }

    private Reply modifyCall(Req r) {
        String empId = r.param("empid");
        String jgid = r.param("jgid");
        if (!isCoach(r, empId, jgid)) {
            return Reply.fail(1, "您还未绑定驾校");
        }
        String iscall = r.param("iscall");
        if (!iscall.equals("0") && !iscall.equals("1")) {
            return Reply.fail(1, "参数错误");
        }
        JsonObject state = callStateOf(r, empId, jgid);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("empId", empId);
            state.addProperty("jgid", jgid);
            list(r, "callStates").add(state);
        }
        state.addProperty("iscall", Integer.parseInt(iscall));
        return Reply.ok("设置成功", "");
    }

    // ---- feedback

    private Reply submitSuggestion(Req r) {
        String content = r.param("content").trim();
        if (content.isEmpty()) {
            return Reply.fail(1, "请填写反馈内容");
        }
        if (!r.param("phonenum").matches("1\\d{10}")) {
            return Reply.fail(1, "请输入有效11位手机号");
        }
        boolean known = false;
        for (JsonElement e : list(r, "feedbackTypes")) {
            known |= Store.text(e.getAsJsonObject(), "Id").equals(r.param("feedbackType"));
        }
        if (!known) {
            return Reply.fail(1, "请选择反馈类型");
        }
        JsonArray feedbacks = list(r, "feedbacks");
        JsonObject f = new JsonObject();
        f.addProperty("Id", String.valueOf(feedbacks.size() + 1));
        f.addProperty("content", content);
        f.addProperty("phonenum", r.param("phonenum"));
        f.addProperty("feedbackType", r.param("feedbackType"));
        f.addProperty("time", LocalDateTime.now().format(MINUTE));
        feedbacks.add(f);
        return Reply.ok("提交成功", "");
    }

    // ---- canteen meal card

    /** A refusal whose data is an (empty) object, as the app's record beans parse it. */
    private static Reply cardFail(String message) {
        return Reply.envelope(1, message, new JsonObject());
    }

    private static JsonObject card(Req r) {
        String sfzh = r.param("sfzh").trim();
        for (JsonElement e : list(r, "canteenCards")) {
            if (Store.text(e.getAsJsonObject(), "sfzh").equalsIgnoreCase(sfzh) && !sfzh.isEmpty()) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * One page (pagesize records, newest first, pageindex from 1) of the card's records, grouped
     * by month ("2024年05月") as {timequantum, records}; total counts all records.
     */
    private Reply canteenRecords(Req r) {
        JsonObject card = card(r);
        if (card == null) {
            return cardFail("未查询到您的就餐卡");
        }
        int size;
        int index;
        try {
            size = Integer.parseInt(r.param("pagesize"));
            index = Integer.parseInt(r.param("pageindex"));
        } catch (NumberFormatException e) {
            return cardFail("分页参数错误");
        }
        if (size < 1 || index < 1) {
            return cardFail("分页参数错误");
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : card.getAsJsonArray("records")) {
            records.add(e.getAsJsonObject());
        }
        records.sort(Comparator.comparing((JsonObject o) -> Store.text(o, "time")).reversed());
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (int i = (index - 1) * size; i < Math.min(records.size(), index * size); i++) {
            String time = Store.text(records.get(i), "time");
            String month = time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
            groups.computeIfAbsent(month, k -> new JsonArray()).add(records.get(i));
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("timequantum", g.getKey());
            o.add("records", g.getValue());
            result.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", records.size());
        data.add("result", result);
        return Reply.ok("获取成功", data);
    }

    private Reply canteenCard(Req r) {
        JsonObject card = card(r);
        if (card == null) {
            return cardFail("未查询到您的就餐卡");
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", card.get("state").getAsInt());
        data.addProperty("surplus", card.get("surplus").getAsInt());
        return Reply.ok("获取成功", data);
    }

    // ---- privacy centre

    /** Queues the export of the logged-in user's personal data to the address (toEmailUsers). */
    private Reply personalDataEmail(Req r) {
        String email = r.param("toEmailUsers").trim();
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Reply.fail(1, "邮箱地址格式不正确");
        }
        JsonObject user = sessionUser(r);
        if (user == null) {
            return Reply.fail(1, "登录已失效，请重新登录");
        }
        JsonObject o = new JsonObject();
        o.addProperty("email", email);
        o.addProperty("phone", Store.text(user, "phone"));
        o.addProperty("time", LocalDateTime.now().format(MINUTE));
        list(r, "dataEmails").add(o);
        return Reply.ok("提交成功", "");
    }

    // ---- update package

    /**
     * The package named by the path's last part, as "updatePackages" lists it: size bytes of text
     * naming the file and version (the app only checks that a file arrived and hands it to the
     * installer).
     */
    private Reply download(Req r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1);
        for (JsonElement e : list(r, "updatePackages")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.text(p, "file").equals(file)) {
                String line = "package " + file + " version " + Store.text(p, "version") + "\n";
                int size = p.get("size").getAsInt();
                StringBuilder body = new StringBuilder(size + line.length());
                while (body.length() < size) {
                    body.append(line);
                }
                body.setLength(size);
                return new Reply(200, "application/vnd.android.package-archive", body.toString());
            }
        }
        return Reply.notFound(r.path);
    }
}
