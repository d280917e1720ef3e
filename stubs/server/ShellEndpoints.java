/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of links, web pages, share and push,
 * and the news column list the developer sample screens read.
 * The push subscription (GET /api/app/ngpush/subscribe) is in Endpoints. Web pages are plain HTML (ApiServer.Raw)
 * with plain links: common/web/WebViewActivity loads every link of its page itself. */
package server;

import static server.Store.copy;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

final class ShellEndpoints {
    private ShellEndpoints() {
    }

    static void register(ApiServer s) {
        s.route("GET", "/web/page", ShellEndpoints::page);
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

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
