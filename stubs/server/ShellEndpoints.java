/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of links, web pages, share and push,
 * and the news column list the developer sample screens read.
 * The push subscription (GET /api/app/ngpush/subscribe) is in Endpoints. Web pages are plain HTML (ApiServer.Raw);
 * their links to the app use the bridge form protocol.BaseProtocol accepts: an empty scheme "://host/path?query",
 * JSON handlers take the whole query as JSON, and the empty query key "?=value" where a handler reads it. */
package server;

import static server.Store.copy;
import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

final class ShellEndpoints {
    private ShellEndpoints() {
    }

    static void register(ApiServer s) {
        s.route("GET", "/web/page", ShellEndpoints::page);
        s.route("GET", "/web/bridge", ShellEndpoints::bridge);
        s.route("GET", "/news/article/list/*", ShellEndpoints::newsColumn);
    }

    /** IplayService.getNewsColumnList, /news/article/list/{column}/{start}/{size}: the column's rows of the news table from offset start, at most size. */
    static Object newsColumn(Req r) {
        String[] p = r.exchange.getRequestURI().getPath().split("/");
        if (p.length != 7) throw new IllegalArgumentException("expected /news/article/list/{column}/{start}/{size}");
        int start = Integer.parseInt(p[5]), size = Integer.parseInt(p[6]);
        return r.store.where("news", n -> p[4].equals(str(n, "column"))).stream().skip(start).limit(size)
                .map(n -> copy(n, "column")).collect(Collectors.toList());
    }

    /** One page of the webPages table: title, paragraphs, links. */
    static Object page(Req r) {
        long id = r.num("id", 0);
        JsonObject page = r.store.find("webPages", "id", id);
        if (page == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such page: " + id);
        StringBuilder body = new StringBuilder();
        for (JsonElement p : page.has("paragraphs") ? page.getAsJsonArray("paragraphs") : new JsonArray()) {
            body.append("<p>").append(esc(p.getAsString())).append("</p>\n");
        }
        for (JsonElement l : page.has("links") ? page.getAsJsonArray("links") : new JsonArray()) {
            JsonObject link = l.getAsJsonObject();
            String href = str(link, "href");
            body.append(a(href.startsWith("/") ? base(r) + href.substring(1) : href, str(link, "text")));
        }
        return html(str(page, "title"), body.toString());
    }

    /** A page with one bridge link per registered handler, on rows of the store (ids from the query, else the first rows). */
    static Object bridge(Req r) {
        JsonObject game = pick(r, "games", "gameId"), appr = pick(r, "appreciations", "appreciationId"),
                art = pick(r, "articles", "articleId"), user = pick(r, "users", "upUserId"),
                platform = pick(r, "platforms", "platformId"), label = pick(r, "labels", "labelId"),
                company = pick(r, "bridgeCompanies", "id");
        long gameId = num(game, "gameId"), userId = num(user, "upUserId");
        StringBuilder b = new StringBuilder();
        b.append(a("://gameDetail?gameID=" + gameId, "游戏详情"));
        b.append(a("://gameredirect?" + enc(json("gameId", gameId)), "游戏跳转"));
        b.append(a("://game/updetail?gameid=" + gameId, "UP指数"));
        b.append(a("://detail/appr?=" + num(appr, "appreciationId") + "&title=" + enc(str(appr, "content")), "鉴赏详情"));
        b.append(a("://detail/comment?=" + num(art, "articleId") + "&type=1&write=0", "评论"));
        b.append(a("://user/homepage?userid=" + userId, "个人主页"));
        b.append(a("://user/illustrations?userid=" + userId, "图鉴"));
        b.append(a("://user/followedroot?userid=" + userId, "关注"));
        b.append(a("://user/prove", "认证"));
        if (platform != null) b.append(a("://game/filter/result?platform=" + enc(platform.toString()), "平台筛选"));
        if (label != null) {
            JsonObject mark = new JsonObject();
            mark.addProperty("labelId", num(label, "labelId"));
            mark.addProperty("labelName", str(label, "labelName"));
            b.append(a("://game/filter/result?gameMark=" + enc(mark.toString()), "标签筛选"));
        }
        if (company != null) b.append(a("://gamefilter?" + enc(company.toString()), "厂商筛选"));
        b.append(a("://gamelabel?" + enc("{}"), "标签"));
        b.append(a("://gamedetaildataready?" + enc("{}"), "详情就绪"));
        JsonObject error = new JsonObject();
        error.addProperty("code", ApiServer.FAILED);
        error.addProperty("message", "页面出错了");
        b.append(a("://error?" + enc(error.toString()), "出错"));
        JsonObject activity = new JsonObject();
        activity.addProperty("url", base(r) + "web/page?id=1");
        b.append(a("://activity?" + enc(activity.toString()), "活动页"));
        b.append(a("://common/browser?url=" + enc(base(r) + "web/page?id=3"), "浏览器打开"));
        JsonObject pics = new JsonObject();
        JsonArray imgs = new JsonArray();
        for (JsonObject g : r.store.rows("games")) {
            if (g.has("coverImageUrl")) imgs.add(base(r) + str(g, "coverImageUrl"));
        }
        pics.add("imgs", imgs);
        pics.addProperty("currindex", "0");
        b.append(a("://image_view?data=" + enc(pics.toString()), "图集"));
        return html(str(game, "gameName"), b.toString());
    }

    private static JsonObject pick(Req r, String table, String idField) {
        String v = r.param(idField);
        if (v != null && !v.isEmpty()) {
            JsonObject row = r.store.find(table, idField, Long.parseLong(v.trim()));
            if (row == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such " + idField + ": " + v);
            return row;
        }
        List<JsonObject> rows = r.store.rows(table);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String json(String field, long value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return o.toString();
    }

    /** This server's base URL as the client reached it, ending with "/". */
    private static String base(Req r) {
        String host = r.exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + r.exchange.getLocalAddress().getPort();
        return "http://" + host + "/";
    }

    private static ApiServer.Raw html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body>\n<h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n";
        return new ApiServer.Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String a(String href, String text) {
        return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>\n";
    }

    /** Percent-encoding as android.net.Uri decodes it (space as %20, not "+"). */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
