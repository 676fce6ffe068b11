// Part of the stand-in backend: the endpoints only the other versions' screens call (old single-activity UI).
package standin;

import java.lang.reflect.Method;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The other versions' endpoints that no live screen uses (common.WebSttpsHelper form posts and
 * push.PushMsgListActivity): the school-password notice (emp/EmpGetSchoolPwdNotice), nickname
 * (user/updateUserInfo), the latest avatar as Base64 (user/getuserphoto; uploads are ProfileApi's
 * user/pushuserphoto), change of phone number (user/ChangePhonenum), marking a pushed SMS read (API/UpdatePushSmsZT), and the old path of
 * the lesson list (qd/GetJlQdList), which answers as JrQd/JrQd/GetJlQdList does.
 * <p>
 * Data: "legacy" ({schoolPwdNotice}); avatars are read from ProfileApi's "profile"."photos"; read
 * SMS ids go to "readPushSms".
 */
public class LegacyApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.route("emp/EmpGetSchoolPwdNotice", this::schoolPwdNotice);
        s.route("user/updateUserInfo", this::updateNickname);
        s.route("user/getuserphoto", this::getPhoto);
        s.route("user/ChangePhonenum", this::changePhone);
        s.route("API/UpdatePushSmsZT", this::smsRead);
        s.route("qd/GetJlQdList", r -> forward(r, "JrQd/JrQd/GetJlQdList"));
    }

    /** data = how to find the school account's password (text). */
    private Reply schoolPwdNotice(Req r) {
        String text = Store.text(r.store.obj("legacy"), "schoolPwdNotice");
        return text.isEmpty() ? Reply.fail(1, "暂无提示信息") : Reply.ok("获取成功", text);
    }

    private Reply updateNickname(Req r) {
        JsonObject user = r.store.user(r.decoded("username"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        if (r.param("nickname").trim().isEmpty()) {
            return Reply.fail(1, "昵称不能为空");
        }
        user.addProperty("nickName", r.param("nickname"));
        return Reply.ok("修改成功", "");
    }

    /** data = the avatar as Base64. */
    private Reply getPhoto(Req r) {
        JsonObject user = r.store.user(r.decoded("username"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        String photo = "";
        for (JsonElement e : ProfileApi.list(r, "photos")) {
            if (Store.text(e.getAsJsonObject(), "userId").equals(Store.text(user, "Id"))) {
                photo = Store.text(e.getAsJsonObject(), "imagestr");
            }
        }
        return photo.isEmpty() ? Reply.fail(1, "暂无头像") : Reply.ok("获取成功", photo);
    }

    /** id (user Id), phonenum (the new number), phonecode (its SMS code), password (the current one). */
    private Reply changePhone(Req r) {
        JsonObject user = r.store.find("users", "Id", r.param("id"));
        String phone = r.decoded("phonenum");
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        if (!Store.text(user, "password").equals(r.param("password"))) {
            return Reply.fail(1, "密码错误");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(1, "手机号码格式不正确");
        }
        if (r.store.user(phone) != null) {
            return Reply.fail(1, "该手机号已注册");
        }
        if (!r.store.checkSmsCode(phone, r.param("phonecode"))) {
            return Reply.fail(1, "验证码错误");
        }
        r.store.clearSmsCode(phone);
        user.addProperty("phone", phone);
        return Reply.ok("修改成功", "");
    }

    private Reply smsRead(Req r) {
        String id = r.param("msgId");
        if (id.isEmpty()) {
            return Reply.fail(1, "消息不存在");
        }
        JsonObject read = new JsonObject();
        read.addProperty("msgId", id);
        r.store.list("readPushSms").add(read);
        return Reply.ok("更新成功", "");
    }

    /**
     * Answers as the route of the other path does, with the same request. The server keeps its
     * routing private (its routes are only known once every area has registered), so its own
     * lookup is used through reflection.
     */
    private static Reply forward(Req r, String path) throws Exception {
        Method lookup = StandInServer.class.getDeclaredMethod("handlerFor", String.class);
        lookup.setAccessible(true);
        Handler h = (Handler) lookup.invoke(r.server, StandInServer.normalize(path));
        return h == null ? Reply.notFound(path) : h.handle(r);
    }
}
