// Stand-in for the app's API server ("Up" service), which can't be had here. Started by the
// launcher/tests on 127.0.0.1. The endpoints (paths and parameter names of APIService.UpService)
// and the views that turn store rows into the shapes of the app's entity classes.
package server;

import static server.Store.copy;
import static server.Store.ids;
import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Endpoints {

    /** The routing table: one line per endpoint. */
    static void register(ApiServer s) {
        s.route("GET", "/api/app/config/start", Endpoints::startInfo);
        s.route("GET", "/api/app/config/common", Endpoints::commonConfig);
        s.route("GET", "/api/app/label/list/platform", r -> r.store.rows("platformGenerations").stream()
                .map(g -> with(copy(g, "platformIds"), "platformList", platforms(r.store, ids(g, "platformIds"), null)))
                .collect(Collectors.toList()));
        s.route("GET", "/api/app/label/list/gameType", r -> labelsOfKind(r.store, "gameType", null));
        s.route("GET", "/api/app/label/list/impressType", r -> with(with(new JsonObject(),
                "hotImpressLabel", labelsOfKind(r.store, "impress", true)), "remainImpressLabel", labelsOfKind(r.store, "impress", false)));
        s.route("GET", "/api/app/game/will/sale", Endpoints::soonOnSale);
        s.route("GET", "/api/app/game/will/sale/platform", Endpoints::soonOnSalePlatforms);
        s.route("GET", "/api/app/recommend/specialCollection", Endpoints::specialCollections);
        s.route("GET", "/api/app/showMyInfo", r -> userInfo(r.store, r.user()));
        s.route("GET", "/api/app/showMyTrack", Endpoints::showMyTrack);
        s.route("GET", "/api/app/collection/collectArticle", r -> collect(r, "articles", "articleId", 3));
        s.route("GET", "/api/app/collection/collectAppreciation", r -> collect(r, "appreciations", "appreciationId", 2));
        s.route("GET", "/api/app/ngpush/subscribe", Endpoints::pushSubscribe);
    }

    /** List of StartInfoEntity: the ads not yet expired, by sort then id (the app itself picks by date window). */
    static Object startInfo(Req r) {
        long now = System.currentTimeMillis();
        return r.store.where("startAds", a -> num(a, "endDate") == 0 || num(a, "endDate") >= now).stream()
                .sorted(Comparator.comparingLong((JsonObject a) -> num(a, "sort")).thenComparingLong(a -> num(a, "id")))
                .collect(Collectors.toList());
    }

    /** CommonEntity: the "common" record with its labels resolved, the honour types and the games' publish-time range. */
    static Object commonConfig(Req r) {
        JsonObject common = r.store.record("common"), c = copy(common, "recommendLabelIds");
        c.add("recommendLabel", labels(r.store, ids(common, "recommendLabelIds"), false));
        c.add("userHonourType", array(r.store.rows("honourTypes")));
        List<Long> times = r.store.rows("games").stream().map(g -> num(g, "publishTime")).filter(t -> t > 0).sorted().collect(Collectors.toList());
        if (!times.isEmpty()) {
            JsonObject range = new JsonObject();
            range.addProperty("maxPublishTime", String.valueOf(times.get(times.size() - 1)));
            range.addProperty("minPublishTime", String.valueOf(times.get(0)));
            c.add("maxAndMinPublishTime", range);
        }
        return c;
    }

    /** List of SoonOnSaleResponseEntity; platformId absent or 0 = all platforms; sections left empty are dropped. */
    static Object soonOnSale(Req r) {
        long platformId = r.num("platformId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject section : r.store.rows("soonOnSale")) {
            JsonArray games = games(r, ids(section, "gameIds"), g -> platformId == 0 || ids(g, "platformIds").contains(platformId));
            if (games.size() > 0) {
                JsonObject o = with(copy(section, "gameIds"), "gameList", games);
                o.addProperty("gameCount", games.size());
                out.add(o);
            }
        }
        return out;
    }

    /** List of PlatformEntity that have soon-on-sale games; gameCount counts those games. */
    static Object soonOnSalePlatforms(Req r) {
        List<Long> soon = r.store.rows("soonOnSale").stream().flatMap(sec -> ids(sec, "gameIds").stream()).collect(Collectors.toList());
        return platforms(r.store, soon.stream().flatMap(id -> ids(r.store.find("games", "gameId", id), "platformIds").stream())
                .distinct().sorted().collect(Collectors.toList()), soon);
    }

    /** One page (page, limit) of RecommendSimpleEntity, each with its gameList. */
    static Object specialCollections(Req r) {
        return r.paged(r.store.rows("specialCollections")).stream().map(c -> {
            JsonObject o = with(copy(c, "gameIds"), "gameList", games(r, ids(c, "gameIds"), g -> true));
            o.addProperty("gameCount", o.getAsJsonArray("gameList").size());
            if (!o.has("linkUrl")) o.addProperty("linkUrl", "up://recommend/barrness?id=" + num(c, "id"));
            return o;
        }).collect(Collectors.toList());
    }

    /** TravelNoteResponseEntity: one page of the user's tracks, newest first; the join entry ends the last page. */
    static Object showMyTrack(Req r) {
        JsonObject u = r.user(), join = new JsonObject();
        List<JsonObject> all = tracks(r.store, u);
        join.addProperty("actionType", 0);
        join.addProperty("createTime", num(u, "registerTime"));
        join.addProperty("registerRank", num(u, "registerRank"));
        all.add(join);
        return with(new JsonObject(), "list", array(r.paged(all)));
    }

    /** status=1 collects, status=0 un-collects an article or appreciation (also one that is gone): the user's track and the row's collectNum follow. */
    static Object collect(Req r, String table, String idField, int actionType) {
        long uid = num(r.user(), "upUserId"), id = Long.parseLong(r.require(idField));
        JsonObject row = r.store.find(table, idField, id);
        if (row == null && r.num("status", 1) == 1) throw new ApiServer.ApiError(ApiServer.FAILED, "no such " + idField + ": " + id);
        long count = num(row, "collectNum") - r.store.remove("tracks",
                t -> num(t, "upUserId") == uid && num(t, "actionType") == actionType && num(t, "targetId") == id);
        if (r.num("status", 1) == 1) {
            JsonObject t = new JsonObject();
            t.addProperty("id", r.store.nextId("tracks", "id"));
            t.addProperty("upUserId", uid);
            t.addProperty("actionType", actionType);
            t.addProperty("targetId", id);
            t.addProperty("createTime", System.currentTimeMillis());
            r.store.add("tracks", t);
            count++;
        }
        if (row != null) row.addProperty("collectNum", Math.max(0, count));
        return null;
    }

    /** Keeps the device's push regId, with the session's user (0 when none). */
    static Object pushSubscribe(Req r) {
        String regId = r.require("regId");
        r.store.remove("devices", d -> regId.equals(str(d, "regId")));
        JsonObject d = new JsonObject();
        d.addProperty("regId", regId);
        d.addProperty("upUserId", num(r.userOrNull(), "upUserId"));
        d.addProperty("time", System.currentTimeMillis());
        r.store.add("devices", d);
        return null;
    }

    // ---- views: store rows -> entity shapes ----

    static JsonObject with(JsonObject o, String field, JsonArray value) {
        o.add(field, value);
        return o;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** The games of the ids that pass the filter, as GameEntity / RankListFragGameResponseEntity. */
    static JsonArray games(Req r, List<Long> gameIds, Predicate<JsonObject> filter) {
        JsonObject viewer = r.userOrNull();
        return array(gameIds.stream().map(id -> r.store.find("games", "gameId", id)).filter(g -> g != null && filter.test(g))
                .map(g -> game(r.store, g, viewer)).collect(Collectors.toList()));
    }

    /** GameEntity / RankListFragGameResponseEntity of a game row; hasInterest as seen by the viewer (may be null). */
    static JsonObject game(Store s, JsonObject g, JsonObject viewer) {
        long id = num(g, "gameId"), up = num(g, "upCount"), down = num(g, "downCount");
        int percent = up + down == 0 ? 0 : (int) Math.round(100.0 * up / (up + down));
        JsonObject o = copy(g, "platformIds", "gameTypeIds", "impressIds", "upCount", "downCount", "lastWeekUpPercent"), value = new JsonObject();
        value.addProperty("gameId", id);
        value.addProperty("upCount", up);
        value.addProperty("downCount", down);
        value.addProperty("upPercent", percent);
        value.addProperty("lastWeekUpPercent", g.has("lastWeekUpPercent") ? num(g, "lastWeekUpPercent") : percent);
        o.add("upValueDto", value);
        o.addProperty("upPercent", percent);
        if (g.has("coverImageUrl")) {
            JsonObject cover = new JsonObject();
            cover.addProperty("imageUrl", str(g, "coverImageUrl"));
            o.add("coverImage", cover);
        }
        if (!o.has("linkUrl")) o.addProperty("linkUrl", "up://gameDetail?id=" + id);
        o.add("platformList", platforms(s, ids(g, "platformIds"), null));
        o.add("gameTypeList", labels(s, ids(g, "gameTypeIds"), true));
        o.add("impressList", labels(s, ids(g, "impressIds"), true));
        o.addProperty("hasInterest", ids(viewer, "interestGameIds").contains(id) ? 1 : 0);
        return o;
    }

    /** PlatformEntity list of the ids; gameCount counts the games on each (among onlyGames when not null). */
    static JsonArray platforms(Store s, List<Long> platformIds, List<Long> onlyGames) {
        JsonArray out = new JsonArray();
        for (long id : platformIds) {
            JsonObject p = s.find("platforms", "platformId", id);
            if (p != null) {
                JsonObject o = copy(p);
                o.addProperty("gameCount", s.where("games", g -> ids(g, "platformIds").contains(id)
                        && (onlyGames == null || onlyGames.contains(num(g, "gameId")))).size());
                out.add(o);
            }
        }
        return out;
    }

    /** LabelEntity list of the ids; brief = only labelId and labelName (GameTypeListBean, ImpressListBean). */
    static JsonArray labels(Store s, List<Long> labelIds, boolean brief) {
        JsonArray out = new JsonArray();
        for (long id : labelIds) {
            JsonObject l = s.find("labels", "labelId", id), o = l == null ? null : copy(l, "kind", "hot");
            if (o != null && brief) {
                o = new JsonObject();
                o.addProperty("labelId", id);
                o.addProperty("labelName", str(l, "labelName"));
            }
            if (o != null) out.add(o);
        }
        return out;
    }

    static JsonArray labelsOfKind(Store s, String kind, Boolean hot) {
        return labels(s, s.where("labels", l -> kind.equals(str(l, "kind")) && (hot == null || hot == "true".equals(str(l, "hot"))))
                .stream().map(l -> num(l, "labelId")).collect(Collectors.toList()), false);
    }

    /** UserInfoEntity of a user row; the counts come from the other tables. */
    static JsonObject userInfo(Store s, JsonObject u) {
        long id = num(u, "upUserId");
        JsonObject o = new JsonObject(), honour = s.find("honourTypes", "id", num(u, "userHonour"));
        for (String f : new String[] {"upUserId", "nickname", "headpicUrl", "userApplicationId", "userHonour", "userType", "ensureInfo"}) {
            if (u.has(f)) o.add(f, u.get(f).deepCopy());
        }
        if (honour != null) o.add("userHonourType", copy(honour));
        List<JsonObject> own = s.where("appreciations", a -> num(a, "upUserId") == id);
        o.addProperty("appreciationCount", own.size());
        o.addProperty("totalPraiseCount", own.stream().mapToLong(a -> num(a, "agreeNum")).sum());
        o.addProperty("fansCount", s.where("users", x -> ids(x, "interestUserIds").contains(id)).size());
        o.addProperty("interestGameCount", ids(u, "interestGameIds").size());
        o.addProperty("interestUserCount", ids(u, "interestUserIds").size());
        o.add("userTracks", array(tracks(s, u).stream().limit(3).collect(Collectors.toList())));
        o.add("platformList", platforms(s, ids(u, "platformIds"), null));
        return o;
    }

    /**
     * TravelNoteEntity list of a user, newest first. actionType 1 = own appreciation, 2 = collected
     * appreciation, 3 = collected article (title in gameName); appreciationId holds the target's id.
     */
    static List<JsonObject> tracks(Store s, JsonObject u) {
        return s.where("tracks", t -> num(t, "upUserId") == num(u, "upUserId")).stream()
                .sorted(Comparator.comparingLong((JsonObject t) -> num(t, "createTime")).reversed()).map(t -> {
                    long type = num(t, "actionType"), target = num(t, "targetId");
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(t, "id"));
                    o.addProperty("actionType", type);
                    o.addProperty("appreciationId", target);
                    o.addProperty("createTime", num(t, "createTime"));
                    JsonObject a = s.find(type == 3 ? "articles" : "appreciations", type == 3 ? "articleId" : "appreciationId", target);
                    JsonObject g = type == 3 ? null : s.find("games", "gameId", num(a, "gameId"));
                    o.addProperty("gameName", type == 3 ? str(a, "title") : str(g, "gameName"));
                    o.addProperty("gamePic", str(g, "coverImageUrl"));
                    o.addProperty("totalCollect", num(a, "collectNum"));
                    if (type == 2) o.addProperty("authorName", str(s.user(num(a, "upUserId")), "nickname"));
                    return o;
                }).collect(Collectors.toList());
    }
}
