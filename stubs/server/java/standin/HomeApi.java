// Part of the stand-in backend: the home tab's banner and news (hostPort ad/*, httpxcb /api/Information/*).
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Home tab (fragment.HomeFragment): the banner pictures (ad/GetPageAdview_jiaoxuebao), the news
 * classifies (/api/Information/GetClassify, the app looks for the one titled "小不告知") and the news
 * of a classify, page by page (/api/Information/GetInformationList), and the page of one news item.
 * Data: "homeBanners" ({adtype, img, description, url}), "newsClassify" ({Id, Title}) and "news"
 * ({Id, flid, Title, Content, Idate, URL, IMGURL, ...}).
 */
public class HomeApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.route("ad/GetPageAdview_jiaoxuebao", this::banners);
        s.route("api/Information/GetClassify", this::classify);
        s.route("api/Information/GetInformationList", this::newsList);
        s.route("xuechebu/news.html", this::newsPage);
    }

    /** data = the banners of the adtype sent ("" = the default set), each {img, description, url}. */
    private Reply banners(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : r.store.list("homeBanners")) {
            JsonObject b = e.getAsJsonObject();
            if (Store.text(b, "adtype").equals(r.param("adtype"))) {
                JsonObject page = new JsonObject();
                page.addProperty("img", Store.text(b, "img"));
                page.addProperty("description", Store.text(b, "description"));
                page.addProperty("url", Store.text(b, "url"));
                data.add(page);
            }
        }
        return Reply.ok("获取成功", data);
    }

    /** data = {Total, Result: [{Id, Title}]}. */
    private Reply classify(Req r) {
        JsonArray result = r.store.list("newsClassify").deepCopy();
        JsonObject data = new JsonObject();
        data.addProperty("Total", result.size());
        data.add("Result", result);
        return Reply.ok("获取成功", data);
    }

    /**
     * Page pIndex (from 1) of pSize news of classify flid, newest first: data = {Total (news of the
     * classify), Result}. An item without its own URL gets the stand-in's page of it.
     */
    private Reply newsList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : r.store.list("news")) {
            if (Store.text(e.getAsJsonObject(), "flid").equals(r.param("flid"))) {
                items.add(e.getAsJsonObject());
            }
        }
        items.sort((a, b) -> Store.text(b, "Idate").compareTo(Store.text(a, "Idate")));
        int size = Math.max(1, parse(r.param("pSize"), 10));
        int from = (Math.max(1, parse(r.param("pIndex"), 1)) - 1) * size;
        JsonArray result = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            JsonObject item = items.get(i).deepCopy();
            if (Store.text(item, "URL").isEmpty()) {
                item.addProperty("URL", r.baseUrl() + "/xuechebu/news.html?id=" + Store.text(item, "Id"));
            }
            if (Store.text(item, "CREATEDATESTR").isEmpty()) {
                item.addProperty("CREATEDATESTR", Store.text(item, "Idate"));
            }
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", items.size());
        data.add("Result", result);
        return Reply.ok("获取成功", data);
    }

    private Reply newsPage(Req r) {
        JsonObject item = r.store.find("news", "Id", r.param("id"));
        if (item == null) {
            return Reply.notFound(r.path + "?id=" + r.param("id"));
        }
        return Reply.html(Store.text(item, "Title"), Store.text(item, "Content"));
    }

    static int parse(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
