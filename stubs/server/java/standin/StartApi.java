// Part of the stand-in backend: what the app calls at start (update check, ads, reminders, keys) and the H5 pages.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Start-up endpoints: the update check (Device/GetDeviceParameter, a flat object with no envelope),
 * /api/Parameter/GetAppAd, /Phone/getReminder, xcbapi/imeilog/saveimeilog, the train-car key
 * request of CheckVersionTask, and the htmlUrl pages under /xuechebu/ made from the store's texts.
 */
public class StartApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.route("Device/GetDeviceParameter", this::deviceParameter);
        s.route("api/Parameter/GetAppAd", r -> Reply.ok("获取成功", r.store.list("appAds")));
        s.route("Phone/getReminder", this::reminder);
        s.route("xcbapi/imeilog/saveimeilog", this::saveImeiLog);
        s.route("xcbapi/traincar/getAesKey", this::trainCarKey);
        s.route("xuechebu/*", this::page);
    }

    /** devicekey + parameterkey pick an entry of "deviceParameters" ("devicekey/parameterkey"). */
    private Reply deviceParameter(Req r) {
        JsonObject params = r.store.obj("deviceParameters");
        String key = r.param("devicekey") + "/" + r.param("parameterkey");
        if (!params.has(key)) {
            return Reply.fail(1, "没有参数 " + key);
        }
        return Reply.json(params.get(key));
    }

    /** data = "reminders"[type], any JSON; "" when the store has none for the type. */
    private Reply reminder(Req r) {
        JsonElement data = r.store.obj("reminders").get(r.param("type"));
        return Reply.ok("获取成功", data);
    }

    private Reply saveImeiLog(Req r) {
        JsonObject log = new JsonObject();
        log.addProperty("content", r.param("content"));
        log.addProperty("type", r.param("type"));
        log.addProperty("phoneBrand", r.param("phoneBrand"));
        log.addProperty("time", System.currentTimeMillis());
        r.store.list("imeiLogs").add(log);
        return Reply.ok("保存成功", "");
    }

    /**
     * The key TrainCarUtils encrypts the new school protocol's values with (encryptAES3 and
     * encryptAES0 share it), and the protocol version the app sends as "v" (CheckVersionTask):
     * data = {aes3Key, aes0Key, bookCarV3Version}.
     */
    private Reply trainCarKey(Req r) {
        JsonObject keys = r.store.trainCarKeys();
        JsonObject data = new JsonObject();
        data.addProperty("aes3Key", Store.text(keys, "key"));
        data.addProperty("aes0Key", Store.text(keys, "key"));
        data.addProperty("bookCarV3Version", Store.text(keys, "bookCarV3Version"));
        return Reply.ok("获取成功", data);
    }

    /**
     * An H5 page. The text is "texts"[code] for protocol pages (?code=zcxy_jly), "texts"["article_" + id]
     * for article.html?id=, otherwise "texts"[file name without .html]; each text is {title, body}.
     * The personal-information collection list (gerenxinxi_jl) adds the four values the app sent.
     */
    private Reply page(Req r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        String key = r.has("code") ? r.param("code") : r.has("id") ? "article_" + r.param("id") : file;
        JsonElement text = r.store.obj("texts").get(key);
        if (text == null || !text.isJsonObject()) {
            return Reply.notFound(r.path + " (no text " + key + ")");
        }
        String body = Store.text(text.getAsJsonObject(), "body");
        if (file.equals("gerenxinxi_jl")) {
            // the collection list shows what the app sent of this device
            body += "\n微信绑定：" + r.param("wxstate") + "\n位置权限：" + r.param("weizhi")
                    + "\nOAID：" + r.param("oaid") + "\nIP：" + r.param("ip");
        }
        return Reply.html(Store.text(text.getAsJsonObject(), "title"), body);
    }
}
