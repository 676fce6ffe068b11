// Part of the stand-in backend: login, registration, passwords, school binding and account endpoints.
package standin;

import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Account endpoints of the central API (hostPort) and the school binding of the per-school host.
 * Data: "users" (app accounts: Id, phone, password in plain text, nickName, empId of the bound coach
 * or "", wxOpenId, HandImage), "coaches" (empId, jgid, xm, sfzh, xkh, coachnum, schoolpwd, zjch,
 * phone) and "schools" (jgid, schoolcode, title, pinyin, url, isnewpage, modules, oilCard flags).
 * The phone (and the ID number on the school host) arrives AESUtils-encrypted; the password of the
 * login arrives as MD5 hex.
 */
public class AccountApi implements Api {

    /** Cookie of the central API's login session (value: a token of the phone). */
    static final String LOGIN_COOKIE = "Webapi_LoginOn_client";
    /** Cookie of the school host's session (value: a token of the coach's empId). */
    static final String SCHOOL_COOKIE = "JX_LoginOn";

    @Override
    public void register(StandInServer s) {
        s.route("UserCenter/EmpInfo/Login", this::login);
        s.route("usercenter/userinfo/loginwx", this::loginWx);
        s.route("usercenter/userinfo/wxloginbindapp", this::bindWx);
        s.route("UserAgreement/UpdateUserAgreement", this::agreement);
        s.route("emp/GetModuleListBySchoolCode", this::modules);
        s.route("sms/GetSmsRandCode", this::smsCode);
        s.route("emp/Register", this::register);
        s.route("UserCenter/EmpInfo/RetrievePassword", this::retrievePassword);
        s.route("UserCenter/EmpInfo/UserSetPwd", this::setPassword);
        s.route("UserInfo/CancelUser", this::cancelUser);
        s.route("school/GetSchoolList", this::schools);
        s.route("UserCenter/EmpInfo/BindJxInfo", this::bindSchool);
        s.route("emp/setBindingEmpinfo", this::schoolLogin);
    }

    // ---- login

    private Reply login(Req r) {
        String phone = r.decoded("username");
        JsonObject user = r.store.user(phone);
        if (user == null) {
            return Reply.fail(1, "该手机号未注册");
        }
        if (!Crypto.md5(Store.text(user, "password")).equalsIgnoreCase(r.param("password"))) {
            return Reply.fail(1, "密码错误，请重新输入");
        }
        r.setCookie(LOGIN_COOKIE, r.store.newSession(LOGIN_COOKIE, phone));
        return Reply.ok("登录成功", loginData(r, user));
    }

    /**
     * The data of the login answer (JsonToEntity.getLogin): every key present, "" when unknown.
     * password is the plain password (the app compares and re-sends it); apiurl names this server
     * for all three school hosts in SpitApiUrlTool's format.
     */
    static JsonObject loginData(Req r, JsonObject user) {
        JsonObject coach = r.store.coach(Store.text(user, "empId"));
        JsonObject school = coach == null ? null : r.store.school(Store.text(coach, "jgid"));
        String base = r.baseUrl();
        JsonObject d = new JsonObject();
        d.addProperty("userName", Store.text(user, "phone"));
        d.addProperty("phoneNum", Store.text(user, "phone"));
        d.addProperty("password", Store.text(user, "password"));
        d.addProperty("nickName", Store.text(user, "nickName"));
        d.addProperty("empId", coach == null ? "" : Store.text(coach, "empId"));
        d.addProperty("isbindwx", Store.text(user, "wxOpenId").isEmpty() ? "0" : "1");
        d.addProperty("xkh", Store.text(coach, "xkh"));
        d.addProperty("jgid", Store.text(coach, "jgid"));
        d.addProperty("webapiurl", base);
        d.addProperty("sfzh", Store.text(coach, "sfzh"));
        d.addProperty("jxcode", Store.text(school, "schoolcode"));
        d.addProperty("schoolpwd", Store.text(coach, "schoolpwd"));
        d.addProperty("apiurl", coach == null ? ""
                : "jiaxiaohttps=" + base + ";bookingcarapi=" + base + ";drivingschoolapi=" + base);
        d.addProperty("jxmc", Store.text(school, "title"));
        d.addProperty("xm", Store.text(coach, "xm"));
        d.addProperty("Id", Store.text(user, "Id"));
        d.addProperty("coachnum", Store.text(coach, "coachnum"));
        d.addProperty("isnewpage", school == null || Store.text(school, "isnewpage").isEmpty()
                ? "0,0,0" : Store.text(school, "isnewpage"));
        d.addProperty("HandImage", Store.text(user, "HandImage"));
        return d;
    }

    /** WeChat login: the auth code stands for the WeChat identity a user bound with wxloginbindapp. */
    private Reply loginWx(Req r) {
        String code = r.param("code");
        if (code.isEmpty()) {
            return Reply.fail(1, "微信授权失败");
        }
        JsonObject user = r.store.find("users", "wxOpenId", code);
        JsonObject d = new JsonObject();
        d.addProperty("ISBINDWX", user == null ? "0" : "1");
        d.addProperty("USERNAME", Store.text(user, "phone"));
        d.addProperty("PASSWORD", Store.text(user, "password"));
        return Reply.ok(user == null ? "微信未绑定账号" : "获取成功", d);
    }

    private Reply bindWx(Req r) {
        JsonObject user = r.store.find("users", "Id", r.param("userid"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        if (r.param("code").isEmpty()) {
            return Reply.fail(1, "微信授权失败");
        }
        user.addProperty("wxOpenId", r.param("code"));
        return Reply.ok("绑定成功", "");
    }

    private Reply agreement(Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("imei", r.param("imei"));
        a.addProperty("time", System.currentTimeMillis());
        r.store.list("agreements").add(a);
        return Reply.ok("更新成功", "");
    }

    /** data = the school's modules: [{client, moduleid, module_title}]. */
    private Reply modules(Req r) {
        JsonObject school = r.store.schoolByCode(r.param("schoolcode"));
        if (school == null) {
            return Reply.fail(1, "驾校不存在");
        }
        JsonElement modules = school.get("modules");
        return Reply.ok("获取成功", modules == null ? new JsonArray() : modules);
    }

    // ---- SMS code, register, passwords, cancellation

    private Reply smsCode(Req r) {
        String phone = r.decoded("Phonenum");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(1, "手机号码格式不正确");
        }
        boolean registered = r.store.user(phone) != null;
        if ("1".equals(r.param("isfindpwd")) && !registered) {
            return Reply.fail(1, "该手机号未注册");
        }
        if ("1".equals(r.param("isUpdatePhoneNum")) && registered) {
            return Reply.fail(1, "该手机号已注册");
        }
        r.store.newSmsCode(phone);
        return Reply.ok("2".equals(r.param("codemark")) ? "语音验证码已发送" : "验证码已发送", "");
    }

    /** Step one (waytype=1, no password) checks the code; step two (password) creates the account. */
    private Reply register(Req r) {
        String phone = r.decoded("username");
        if (r.store.user(phone) != null) {
            return Reply.fail(1, "该手机号已注册");
        }
        if (!r.store.checkSmsCode(phone, r.param("phonecode"))) {
            return Reply.fail(1, "验证码错误");
        }
        if (!r.has("password")) {
            return Reply.ok("验证成功", "");
        }
        if (r.param("password").isEmpty()) {
            return Reply.fail(1, "密码不能为空");
        }
        JsonObject user = new JsonObject();
        user.addProperty("Id", r.store.nextId("users", "Id"));
        user.addProperty("phone", phone);
        user.addProperty("password", r.param("password"));
        user.addProperty("nickName", "");
        user.addProperty("empId", "");
        user.addProperty("wxOpenId", "");
        user.addProperty("HandImage", "");
        r.store.list("users").add(user);
        r.store.clearSmsCode(phone);
        return Reply.ok("注册成功", "");
    }

    /** Step one (waytype=1, no newpassword) checks the code; step two sets the new password. */
    private Reply retrievePassword(Req r) {
        String phone = r.decoded("phonenum");
        JsonObject user = r.store.user(phone);
        if (user == null) {
            return Reply.fail(1, "该手机号未注册");
        }
        if (!r.store.checkSmsCode(phone, r.param("phonecode"))) {
            return Reply.fail(1, "验证码错误");
        }
        if (!r.has("newpassword")) {
            return Reply.ok("验证成功", "");
        }
        if (r.param("newpassword").isEmpty()) {
            return Reply.fail(1, "密码不能为空");
        }
        user.addProperty("password", r.param("newpassword"));
        r.store.clearSmsCode(phone);
        return Reply.ok("密码重置成功", "");
    }

    /** oldpwd is the stored login password (plain; its MD5 is accepted too). */
    private Reply setPassword(Req r) {
        JsonObject user = r.store.user(r.decoded("phonenum"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        String old = Store.text(user, "password");
        String given = r.param("oldpwd");
        if (!old.equals(given) && !Crypto.md5(old).equalsIgnoreCase(given)) {
            return Reply.fail(1, "原密码错误");
        }
        if (r.param("newpassword").isEmpty()) {
            return Reply.fail(1, "新密码不能为空");
        }
        user.addProperty("password", r.param("newpassword"));
        return Reply.ok("密码修改成功", "");
    }

    /** The phone comes in plain text here. */
    private Reply cancelUser(Req r) {
        String phone = r.decoded("phonenum");
        JsonObject user = r.store.user(phone);
        if (user == null) {
            return Reply.fail(1, "该手机号未注册");
        }
        if (!r.store.checkSmsCode(phone, r.param("phonecode"))) {
            return Reply.fail(1, "验证码错误");
        }
        for (Iterator<JsonElement> it = r.store.list("users").iterator(); it.hasNext(); ) {
            if (it.next() == user) {
                it.remove();
            }
        }
        r.store.clearSmsCode(phone);
        return Reply.ok("注销成功", "");
    }

    // ---- schools and binding

    /** data = [{jgid, url, title, schoolcode, pinyin}]. */
    private Reply schools(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store.list("schools")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[] {"jgid", "url", "title", "schoolcode", "pinyin"}) {
                o.addProperty(k, Store.text(s, k));
            }
            list.add(o);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * Binds the account to the school's coach with that ID number (schoolusername) and real name;
     * answers like the login, with the new binding.
     */
    private Reply bindSchool(Req r) {
        JsonObject user = r.store.user(r.decoded("username"));
        if (user == null) {
            return Reply.fail(1, "用户不存在");
        }
        JsonObject school = r.store.schoolByCode(r.param("code"));
        if (school == null) {
            return Reply.fail(1, "驾校不存在");
        }
        JsonObject coach = null;
        for (JsonElement e : r.store.list("coaches")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.text(c, "jgid").equals(Store.text(school, "jgid"))
                    && Store.text(c, "sfzh").equalsIgnoreCase(r.param("schoolusername").trim())
                    && Store.text(c, "xm").equals(r.param("name").trim())) {
                coach = c;
            }
        }
        if (coach == null) {
            return Reply.fail(1, "证件号码或姓名与驾校登记信息不符");
        }
        JsonObject other = r.store.find("users", "empId", Store.text(coach, "empId"));
        if (other != null && other != user) {
            return Reply.fail(1, "该教练已被其他账号绑定");
        }
        user.addProperty("empId", Store.text(coach, "empId"));
        return Reply.ok("绑定成功", loginData(r, user));
    }

    /**
     * The school host's login (GET {school}/emp/setBindingEmpinfo): sfzh (AESUtils, or TrainCarUtils
     * in a signed request), password (the coach's school password or the bound account's password)
     * and jgid. Sets the school session cookie.
     */
    private Reply schoolLogin(Req r) {
        String jgid = r.value("jgid");
        String sfzh = r.decoded("sfzh");
        String password = r.value("password");
        JsonObject coach = null;
        for (JsonElement e : r.store.list("coaches")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.text(c, "jgid").equals(jgid) && Store.text(c, "sfzh").equalsIgnoreCase(sfzh)) {
                coach = c;
            }
        }
        if (coach == null) {
            return Reply.fail(1, "驾校没有该教练的信息");
        }
        JsonObject user = r.store.find("users", "empId", Store.text(coach, "empId"));
        if (password.isEmpty() || !(password.equals(Store.text(coach, "schoolpwd"))
                || password.equals(Store.text(user, "password")))) {
            return Reply.fail(1, "驾校密码错误");
        }
        JsonObject school = r.store.school(jgid);
        JsonObject d = new JsonObject();
        d.addProperty("Jgid", jgid);
        d.addProperty("PassWord", Store.text(coach, "schoolpwd"));
        d.addProperty("Sfzh", Store.text(coach, "sfzh"));
        d.addProperty("Xm", Store.text(coach, "xm"));
        d.addProperty("Jxmc", Store.text(school, "title"));
        d.addProperty("Empid", Store.text(coach, "empId"));
        d.addProperty("Xkh", Store.text(coach, "xkh"));
        d.addProperty("Zjch", Store.text(coach, "zjch"));
        d.addProperty("Coachnum", Store.text(coach, "coachnum"));
        d.addProperty("oilCardEnabled", Store.text(school, "oilCardEnabled"));
        d.addProperty("oilCardRecordEnabled", Store.text(school, "oilCardRecordEnabled"));
        r.setCookie(SCHOOL_COOKIE, r.store.newSession(SCHOOL_COOKIE, Store.text(coach, "empId")));
        return Reply.ok("验证成功", d);
    }
}
