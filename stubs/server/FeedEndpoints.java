/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of the Up tab's feeds and search. */
package server;

import static server.Endpoints.array;
import static server.Endpoints.games;
import static server.Endpoints.with;
import static server.Store.copy;
import static server.Store.ids;
import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Tables of data-feed.json: recommendPortal (the columns of the recommend page, in order: columnType 1 with
 * banners, 2 with contents (article references) or gameIds, 8 with columns), dynamicArticles (article entries of
 * the dynamic feed) and dynamicExtras (pictures / remark / platform of an appreciation's dynamic entry). The
 * dynamic feed is every appreciation (contentType 2, time = createTime) plus the dynamicArticles (contentType 1),
 * newest first, so an appreciation added to the store shows up as "new".
 */
final class FeedEndpoints {
    private FeedEndpoints() {
    }

    /** Code the app reads as "no dynamics" (DynamicFragment.transformData) and, here, as "nothing new". */
    static final int EMPTY = 503;
    /** Size of the first dynamic page (getNew has no limit; the list asks 20 per page). */
    static final int FIRST_PAGE = 20;

    static void register(ApiServer s) {
        s.route("GET", "/api/app/recommend/portal", FeedEndpoints::portal);
        s.route("GET", "/api/app/recommend/contentList", FeedEndpoints::contentList);
        s.route("GET", "/api/app/recommend/gameList", FeedEndpoints::gameList);
        s.route("GET", "/api/app/dynamic/getNew", FeedEndpoints::dynamicFirstPage);
        s.route("GET", "/api/app/dynamic/getPageList", FeedEndpoints::dynamicPage);
        s.route("GET", "/api/app/dynamic/hasNew", FeedEndpoints::dynamicHasNew);
        s.route("GET", "/api/app/game/search", FeedEndpoints::searchGames);
    }

    // ---- recommend ----

    /** List of RecommendSimpleEntity: one page (currentPage, limit) of the portal's columns. */
    static Object portal(Req r) {
        int page = (int) Math.max(1, r.num("currentPage", 1)), limit = (int) Math.min(100, Math.max(1, r.num("limit", 10)));
        List<JsonObject> all = r.store.rows("recommendPortal");
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit)).stream().map(c -> column(r, c, false)).collect(Collectors.toList());
    }

    /** RecommendSimpleEntity of an article column (columnId) with one page (page, limit) of its contentList. */
    static Object contentList(Req r) {
        long id = Long.parseLong(r.require("columnId"));
        JsonObject c = r.store.find("recommendPortal", "id", id);
        if (c == null || !c.has("contents")) throw new ApiServer.ApiError(ApiServer.FAILED, "no such column: " + id);
        return column(r, c, true);
    }

    /** RecommendSimpleEntity of a game column (columnId: a special collection or a portal gallery) with one page of its gameList. */
    static Object gameList(Req r) {
        long id = Long.parseLong(r.require("columnId"));
        JsonObject c = r.store.find("specialCollections", "id", id);
        if (c == null) c = r.store.find("recommendPortal", "id", id);
        if (c == null || !c.has("gameIds")) throw new ApiServer.ApiError(ApiServer.FAILED, "no such column: " + id);
        return column(r, c, true);
    }

    /** A column row as RecommendSimpleEntity; paged = the request's page of its contents / games, else all of them. */
    static JsonObject column(Req r, JsonObject c, boolean paged) {
        long id = num(c, "id");
        JsonObject o = copy(c, "banners", "contents", "gameIds", "columns");
        if (c.has("banners")) {
            o.add("bannerList", c.getAsJsonArray("banners").deepCopy());
        }
        if (c.has("contents")) {
            List<JsonObject> contents = new ArrayList<>();
            c.getAsJsonArray("contents").forEach(e -> contents.add(content(r.store, e.getAsJsonObject())));
            o.add("contentList", array(paged ? r.paged(contents) : contents));
            if (!o.has("linkUrl")) o.addProperty("linkUrl", "up://recommend/simple?id=" + id);
        }
        if (c.has("gameIds")) {
            List<Long> gameIds = ids(c, "gameIds");
            o.add("gameList", games(r, paged ? r.paged(gameIds) : gameIds, g -> true));
            o.addProperty("gameCount", gameIds.size());
            if (!o.has("linkUrl")) o.addProperty("linkUrl", "up://recommend/barrness?id=" + id);
        }
        if (c.has("columns")) {
            o.add("columnList", c.getAsJsonArray("columns").deepCopy());
        }
        return o;
    }

    /** ContentEntity of a column's article reference; the article row's own fields win over the reference's. */
    static JsonObject content(Store s, JsonObject ref) {
        long articleId = num(ref, "articleId");
        JsonObject a = s.find("articles", "articleId", articleId), o = new JsonObject();
        o.addProperty("contentId", articleId);
        o.addProperty("contentTitle", pick(a, ref, "title", "contentTitle"));
        o.addProperty("contentSubTitle", pick(a, ref, "subTitle", "contentSubTitle"));
        o.addProperty("imageUrl", pick(a, ref, "imageUrl", "imageUrl"));
        o.addProperty("linkUrl", ref.has("linkUrl") ? str(ref, "linkUrl") : "up://detail/art?id=" + articleId);
        long gameId = a != null && a.has("gameId") ? num(a, "gameId") : num(ref, "gameId");
        o.addProperty("contentGameName", str(s.find("games", "gameId", gameId), "gameName"));
        o.addProperty("praiseNum", a != null && a.has("praiseNum") ? num(a, "praiseNum") : num(ref, "praiseNum"));
        o.addProperty("commentNum", a != null && a.has("commentNum") ? num(a, "commentNum") : num(ref, "commentNum"));
        JsonElement up = ref.get("upPercent");
        if (up != null && !up.isJsonNull()) o.add("upPercent", up.deepCopy());
        long author = a != null && a.has("upUserId") ? num(a, "upUserId") : num(ref, "upUserId");
        JsonObject u = s.user(author);
        if (u != null) o.add("author", author(s, u));
        return o;
    }

    private static String pick(JsonObject row, JsonObject ref, String rowField, String refField) {
        String v = str(row, rowField);
        return v != null ? v : str(ref, refField);
    }

    /** AuthorEntity of a user row. */
    static JsonObject author(Store s, JsonObject u) {
        JsonObject o = new JsonObject(), honour = s.find("honourTypes", "id", num(u, "userHonour"));
        o.addProperty("authorId", num(u, "upUserId"));
        o.addProperty("headpic", str(u, "headpicUrl"));
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("ensureInfo", str(u, "ensureInfo"));
        if (honour != null) o.add("userHonourType", copy(honour));
        return o;
    }

    // ---- dynamic ----

    /** DynamicResponseEntity: the first page, updateCount = entries newer than millisecond (0 when absent), updateTime = now. */
    static Object dynamicFirstPage(Req r) {
        long since = r.num("millisecond", 0);
        List<JsonObject> all = dynamics(r);
        if (all.isEmpty()) throw new ApiServer.ApiError(EMPTY, "no dynamics");
        JsonObject o = with(new JsonObject(), "contentList", array(strip(all.subList(0, Math.min(FIRST_PAGE, all.size())))));
        o.addProperty("updateCount", since == 0 ? 0 : all.stream().filter(d -> num(d, "time") > since).count());
        o.addProperty("updateTime", System.currentTimeMillis());
        return o;
    }

    /** DynamicResponseEntity: one page (page, limit); code 503 when the page is empty. */
    static Object dynamicPage(Req r) {
        List<JsonObject> page = r.paged(dynamics(r));
        if (page.isEmpty()) throw new ApiServer.ApiError(EMPTY, "no more dynamics");
        JsonObject o = with(new JsonObject(), "contentList", array(strip(page)));
        o.addProperty("updateTime", System.currentTimeMillis());
        return o;
    }

    /** Success (info = how many) when an entry is newer than millisecond; code 503 when there is none. */
    static Object dynamicHasNew(Req r) {
        long since = r.num("millisecond", 0);
        long count = dynamics(r).stream().filter(d -> num(d, "time") > since).count();
        if (count == 0) throw new ApiServer.ApiError(EMPTY, "nothing new");
        return count;
    }

    /** Every DynamicEntity, newest first; each still carries its "time" (dropped by strip). */
    static List<JsonObject> dynamics(Req r) {
        Store s = r.store;
        JsonObject viewer = r.userOrNull();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.rows("appreciations")) {
            long id = num(a, "appreciationId");
            JsonObject extra = s.find("dynamicExtras", "appreciationId", id), g = s.find("games", "gameId", num(a, "gameId"));
            JsonObject o = new JsonObject();
            o.addProperty("time", num(a, "createTime"));
            o.addProperty("contentType", 2);
            o.addProperty("appreciationId", id);
            o.addProperty("contentDigest", a.has("content") ? str(a, "content") : String.valueOf(str(a, "contentDigest")));
            o.addProperty("praiseNum", num(a, "agreeNum"));
            o.addProperty("commentNum", num(a, "commentNum"));
            o.addProperty("upOrDown", a.has("upOrDown") ? num(a, "upOrDown") : extra != null && extra.has("upOrDown") ? num(extra, "upOrDown") : 1);
            o.addProperty("linkUrl", "up://detail/appr?id=" + id);
            JsonObject u = s.user(num(a, "upUserId"));
            if (u != null) o.add("author", author(s, u));
            if (g != null) {
                o.add("game", Endpoints.game(s, g, viewer));
                long platformId = a.has("platformId") ? num(a, "platformId") : extra != null && extra.has("platformId") ? num(extra, "platformId")
                        : ids(g, "platformIds").isEmpty() ? 0 : ids(g, "platformIds").get(0);
                o.addProperty("gamePlatformName", str(s.find("platforms", "platformId", platformId), "platformName"));
            }
            JsonElement images = a.has("imageList") ? a.get("imageList") : extra != null ? extra.get("imageList") : null;
            if (images != null && images.isJsonArray()) o.add("imageList", images.deepCopy());
            if (extra != null && extra.has("remark")) o.addProperty("remark", str(extra, "remark"));
            out.add(o);
        }
        for (JsonObject d : s.rows("dynamicArticles")) {
            long articleId = num(d, "articleId");
            JsonObject a = s.find("articles", "articleId", articleId), o = new JsonObject();
            o.addProperty("time", num(d, "time"));
            o.addProperty("contentType", 1);
            o.addProperty("contentDigest", a != null && a.has("title") ? str(a, "title") : String.valueOf(str(d, "contentDigest")));
            o.addProperty("praiseNum", a != null && a.has("praiseNum") ? num(a, "praiseNum") : num(d, "praiseNum"));
            o.addProperty("commentNum", a != null && a.has("commentNum") ? num(a, "commentNum") : num(d, "commentNum"));
            o.addProperty("linkUrl", "up://detail/art?id=" + articleId);
            JsonObject u = s.user(a != null && a.has("upUserId") ? num(a, "upUserId") : num(d, "upUserId"));
            if (u != null) o.add("author", author(s, u));
            if (d.has("imageList")) o.add("imageList", d.get("imageList").deepCopy());
            if (d.has("remark")) o.addProperty("remark", str(d, "remark"));
            out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> num(o, "time")).reversed());
        return out;
    }

    private static List<JsonObject> strip(List<JsonObject> rows) {
        return rows.stream().map(o -> copy(o, "time")).collect(Collectors.toList());
    }

    // ---- search ----

    /** SearchResponseEntity: the games whose name, alias or English name contain searchKey (no case), exact names first; paged. */
    static Object searchGames(Req r) {
        String key = r.require("searchKey").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = r.store.where("games", g -> matches(g, key)).stream()
                .sorted(Comparator.comparingInt((JsonObject g) -> key.equals(String.valueOf(str(g, "gameName")).toLowerCase(Locale.ROOT)) ? 0 : 1)
                        .thenComparingLong(g -> num(g, "gameId")))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (JsonObject g : r.paged(found)) {
            JsonObject o = new JsonObject();
            o.addProperty("gameId", num(g, "gameId"));
            for (String f : new String[] {"gameName", "gameAlias", "englishName", "coverImageUrl", "showTime"}) {
                if (g.has(f)) o.addProperty(f, str(g, f));
            }
            if (g.has("publishTime")) o.addProperty("startPublishTime", str(g, "publishTime"));
            if (g.has("endPublishTime")) o.addProperty("endPublishTime", str(g, "endPublishTime"));
            list.add(o);
        }
        JsonObject o = with(new JsonObject(), "list", list);
        o.addProperty("totalCount", found.size());
        o.addProperty("totalPage", (found.size() + r.limit() - 1) / r.limit());
        o.addProperty("currPage", r.page());
        o.addProperty("pageSize", r.limit());
        return o;
    }

    private static boolean matches(JsonObject g, String key) {
        for (String f : new String[] {"gameName", "gameAlias", "englishName"}) {
            String v = str(g, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(key)) return true;
        }
        return false;
    }
}
