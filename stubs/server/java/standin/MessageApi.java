// Part of the stand-in backend: the message centre (httpxcb /api/PushInfo/*, /api/Push/*, jpushapi/*).
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Message centre: the message classifies of a school with their latest message and unread count
 * (/api/PushInfo/GetClassifyList), the messages of a classify page by page (/api/pushinfo/GetInfoList),
 * marking a classify read (api/Push/SetJxMsg, api/Push/SetPushJXMSGStateALL), the coach report list
 * (api/Push/GetPushJXMSGList, page by page; MsgJxActivity asks for it only for a "code" extra, which
 * nothing passes) and the device binding of the push registration id (jpushapi/BindDevice,
 * jpushapi/RemoveBindDevice).
 * <p>
 * Data: "pushClassify" ({CLASSIFYID, CLASSIFYNAME, CLASSIFYIMG, jgid, kind, code}) and "pushMessages"
 * ({ID, classifyid, Title, Content, Url, Surface, Createdate, read}). A classify of kind "jx" lists
 * its messages as {Surface, Title, Content, Url, ID, Createdate} with Total = number of messages
 * (MsgJxActivity); kind "xc" (reminders) as {ID, TITLE, CONTENT, CREATEDATE, STATE, totalCount} with
 * Total = number of pages (MsgStudyWarnActivity). Bindings go to "pushDevices".
 */
public class MessageApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.route("api/PushInfo/GetClassifyList", this::classifyList);
        s.route("api/pushinfo/GetInfoList", this::infoList);
        s.route("api/Push/GetPushJXMSGList", this::reportList);
        s.route("api/Push/SetJxMsg", this::markRead);
        s.route("api/Push/SetPushJXMSGStateALL", this::markRead);
        s.route("jpushapi/BindDevice", this::bind);
        s.route("jpushapi/RemoveBindDevice", this::unbind);
        s.route("xuechebu/message.html", this::messagePage);
    }

    /** data = the classifies of jgid: {CLASSIFYNAME, CLASSIFYID, CLASSIFYIMG, CONTENT, DATE, ISREAD, UNREADNUM}. */
    private Reply classifyList(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : r.store.list("pushClassify")) {
            JsonObject c = e.getAsJsonObject();
            if (!Store.text(c, "jgid").equals(r.param("jgid"))) {
                continue;
            }
            List<JsonObject> messages = messages(r.store, Store.text(c, "CLASSIFYID"));
            int unread = 0;
            for (JsonObject m : messages) {
                if (!m.has("read") || !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("CLASSIFYNAME", Store.text(c, "CLASSIFYNAME"));
            item.addProperty("CLASSIFYID", Store.text(c, "CLASSIFYID"));
            item.addProperty("CLASSIFYIMG", Store.text(c, "CLASSIFYIMG"));
            item.addProperty("CONTENT", messages.isEmpty() ? "暂无消息" : Store.text(messages.get(0), "Title"));
            item.addProperty("DATE", messages.isEmpty() ? "" : Store.text(messages.get(0), "Createdate"));
            item.addProperty("ISREAD", unread == 0 ? "1" : "0");
            item.addProperty("UNREADNUM", String.valueOf(unread));
            data.add(item);
        }
        return Reply.ok("获取成功", data);
    }

    /** Page pageIndex (from 1) of pageSize messages of classifyid, newest first, shaped by the classify's kind. */
    private Reply infoList(Req r) {
        JsonObject classify = r.store.find("pushClassify", "CLASSIFYID", r.param("classifyid"));
        if (classify == null) {
            return Reply.fail(1, "消息分类不存在");
        }
        List<JsonObject> messages = messages(r.store, r.param("classifyid"));
        boolean reminder = Store.text(classify, "kind").equals("xc");
        int size = Math.max(1, HomeApi.parse(r.param("pageSize"), 15));
        int from = (Math.max(1, HomeApi.parse(r.param("pageIndex"), 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(messages.size(), from + size); i++) {
            result.add(reminder ? reminderItem(messages.get(i), messages.size()) : jxItem(r, messages.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", reminder ? (messages.size() + size - 1) / size : messages.size());
        data.add("Result", result);
        return Reply.ok("获取成功", data);
    }

    /** The page of one message (the Url of a message that has none of its own). */
    private Reply messagePage(Req r) {
        JsonObject m = r.store.find("pushMessages", "ID", r.param("id"));
        if (m == null) {
            return Reply.notFound(r.path + "?id=" + r.param("id"));
        }
        return Reply.html(Store.text(m, "Title"), Store.text(m, "Content"));
    }

    /** The messages of the classifies whose code is the code sent, one page (pageIndex, pageSize) of them. */
    private Reply reportList(Req r) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : r.store.list("pushClassify")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.text(c, "code").equals(r.param("code"))) {
                messages.addAll(messages(r.store, Store.text(c, "CLASSIFYID")));
            }
        }
        int size = Math.max(1, HomeApi.parse(r.param("pageSize"), 15));
        int from = (Math.max(1, HomeApi.parse(r.param("pageIndex"), 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(messages.size(), from + size); i++) {
            result.add(jxItem(r, messages.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", messages.size());
        data.add("Result", result);
        return Reply.ok("获取成功", data);
    }

    /** Marks every message of classifyid read. */
    private Reply markRead(Req r) {
        List<JsonObject> messages = messages(r.store, r.param("classifyid"));
        for (JsonObject m : messages) {
            m.addProperty("read", true);
        }
        return Reply.ok("已读", "");
    }

    /** Binds registrationId (one binding per id) to the logged-in phone, if any. */
    private Reply bind(Req r) {
        String id = r.param("registrationId");
        if (id.isEmpty()) {
            return Reply.fail(1, "registrationId不能为空");
        }
        remove(r.store.list("pushDevices"), id);
        JsonObject device = new JsonObject();
        device.addProperty("registrationId", id);
        device.addProperty("devicetype", r.param("devicetype"));
        String phone = r.store.session(AccountApi.LOGIN_COOKIE, r.cookie(AccountApi.LOGIN_COOKIE));
        device.addProperty("phone", phone == null ? "" : phone);
        r.store.list("pushDevices").add(device);
        return Reply.ok("绑定成功", "");
    }

    private Reply unbind(Req r) {
        return remove(r.store.list("pushDevices"), r.param("registrationId"))
                ? Reply.ok("解绑成功", "") : Reply.fail(1, "设备未绑定");
    }

    private static boolean remove(JsonArray devices, String registrationId) {
        for (Iterator<JsonElement> it = devices.iterator(); it.hasNext(); ) {
            if (Store.text(it.next().getAsJsonObject(), "registrationId").equals(registrationId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The messages of a classify, newest first (the stored objects). */
    private static List<JsonObject> messages(Store store, String classifyId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("pushMessages")) {
            if (Store.text(e.getAsJsonObject(), "classifyid").equals(classifyId)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> Store.text(b, "Createdate").compareTo(Store.text(a, "Createdate")));
        return list;
    }

    /** A message as MsgJxActivity lists it; one without its own Url gets the stand-in's page of it. */
    private static JsonObject jxItem(Req r, JsonObject m) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"Surface", "Title", "Content", "Url", "ID", "Createdate"}) {
            o.addProperty(k, Store.text(m, k));
        }
        if (Store.text(m, "Url").isEmpty()) {
            o.addProperty("Url", r.baseUrl() + "/xuechebu/message.html?id=" + Store.text(m, "ID"));
        }
        return o;
    }

    private static JsonObject reminderItem(JsonObject m, int totalCount) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", Store.text(m, "ID"));
        o.addProperty("TITLE", Store.text(m, "Title"));
        o.addProperty("CONTENT", Store.text(m, "Content"));
        o.addProperty("CREATEDATE", Store.text(m, "Createdate"));
        o.addProperty("STATE", m.has("read") && m.get("read").getAsBoolean() ? "1" : "0");
        o.addProperty("totalCount", String.valueOf(totalCount));
        return o;
    }
}
