/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of game pages, filters, platforms, rankings and public tests. */
package server;

import static server.Endpoints.array;
import static server.Endpoints.game;
import static server.Endpoints.games;
import static server.Endpoints.platforms;
import static server.Endpoints.userInfo;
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
import java.util.stream.Collectors;

final class GameEndpoints {
    private GameEndpoints() {
    }

    /** Public-test states as the app numbers them (PublicTestEntity.State ordinals). */
    static final int AVAILABLE = 1, AUDITING = 2, PUBLISHED = 3, GAINABLE = 4, GAINED = 5, EXHAUSTED = 6;

    static void register(ApiServer s) {
        s.route("GET", "/api/app/game/detail", GameEndpoints::gameDetail);
        s.route("GET", "/api/app/userInfo/interestGame", GameEndpoints::interestGame);
        s.route("GET", "/api/app/userInfo/interestUser", GameEndpoints::interestUser);
        s.route("GET", "/api/app/game/filter/list", GameEndpoints::filterList);
        s.route("GET", "/api/app/rankList/frame", GameEndpoints::rankFrame);
        s.route("GET", "/api/app/rankList/game/content", GameEndpoints::rankGames);
        s.route("GET", "/api/app/rankList/user/content", GameEndpoints::rankUsers);
        s.route("GET", "/api/app/userInfo/myGameAppreciation", r -> illustrations(r, num(r.user(), "upUserId")));
        s.route("GET", "/api/app/userInfo/otherGameAppreciation", r -> illustrations(r, Long.parseLong(r.require("upUserId"))));
        s.route("GET", "/api/app/recommend/publicTestList", GameEndpoints::publicTestList);
        s.route("GET", "/api/app/publicTest/detail", GameEndpoints::publicTestDetail);
        s.route("GET", "/api/app/publicTest/publicTestRuleCondition", r -> rules(r, publicTest(r)));
        s.route("GET", "/api/app/publicTest/my", GameEndpoints::myPublicTests);
        s.route("GET", "/api/app/publicTest/apply", GameEndpoints::apply);
        s.route("GET", "/api/app/publicTest/cdkey", GameEndpoints::cdkey);
        s.route("GET", "/api/app/publicTest/urge", GameEndpoints::urge);
    }

    // ---- game detail and follow ----

    /** GameDetailEntity: the game row with its detail row (gameDetails), counts and the viewer's follow state. */
    static Object gameDetail(Req r) {
        long id = Long.parseLong(r.require("gameId"));
        JsonObject g = r.store.find("games", "gameId", id);
        if (g == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such game: " + id);
        JsonObject viewer = r.userOrNull(), row = game(r.store, g, viewer), extra = r.store.find("gameDetails", "gameId", id);
        JsonObject content = copy(row, "upValueDto", "upPercent", "hasInterest", "coverImage", "desc");
        content.addProperty("description", extra != null && extra.has("description") ? str(extra, "description") : str(g, "desc"));
        content.addProperty("startPublishTime", num(g, "publishTime"));
        content.addProperty("endPublishTime", num(g, "endPublishTime"));
        if (extra != null) {
            for (String f : new String[] {"supportChinese", "gameDuration", "officialUrl", "channelList", "videoList", "gameImageList", "gameMusic"}) {
                if (extra.has(f)) content.add(f, extra.get(f).deepCopy());
            }
            content.add("companyList", companies(r.store, ids(extra, "companyIds")));
        }
        content.add("relationGameList", games(r, r.store.where("games", x -> num(x, "gameId") != id
                && ids(x, "gameTypeIds").stream().anyMatch(ids(g, "gameTypeIds")::contains)).stream()
                .map(x -> num(x, "gameId")).collect(Collectors.toList()), x -> true));
        JsonObject d = new JsonObject();
        d.add("game", content);
        d.add("upValueDto", row.get("upValueDto"));
        d.add("upPercent", row.get("upPercent"));
        List<JsonObject> appreciations = r.store.where("appreciations", a -> num(a, "gameId") == id);
        d.addProperty("totalAppreciationCount", appreciations.size());
        d.addProperty("interestGameTotal", r.store.where("users", u -> ids(u, "interestGameIds").contains(id)).size());
        d.addProperty("hasInterest", ids(viewer, "interestGameIds").contains(id));
        d.add("appreciationList", array(appreciations.stream().map(a -> {
            JsonObject o = copy(a);
            JsonObject author = r.store.user(num(a, "upUserId"));
            if (author != null) o.add("user", userInfo(r.store, author));
            return o;
        }).collect(Collectors.toList())));
        return d;
    }

    static JsonArray companies(Store s, List<Long> companyIds) {
        return array(companyIds.stream().map(id -> s.find("gameCompanies", "labelId", id)).filter(c -> c != null)
                .map(c -> copy(c)).collect(Collectors.toList()));
    }

    /** status 1 = follow, 0 = unfollow; -206 when already followed, -205 when not followed. */
    static Object interestGame(Req r) {
        JsonObject u = r.user();
        long gameId = Long.parseLong(r.require("gameId")), status = r.num("status", 1);
        if (r.store.find("games", "gameId", gameId) == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such game: " + gameId);
        toggle(u, "interestGameIds", gameId, status == 1, -206, -205);
        return null;
    }

    /** status 1 = follow, 0 = unfollow; -208 when already followed, -207 when not followed. */
    static Object interestUser(Req r) {
        JsonObject u = r.user();
        long other = Long.parseLong(r.require("beInterestedUserId")), status = r.num("status", 1);
        if (r.store.user(other) == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such user: " + other);
        toggle(u, "interestUserIds", other, status == 1, -208, -207);
        return null;
    }

    static void toggle(JsonObject row, String field, long id, boolean on, int alreadyCode, int notCode) {
        synchronized (row) {
            List<Long> list = ids(row, field);
            if (on && list.contains(id)) throw new ApiServer.ApiError(alreadyCode, "already followed");
            if (!on && !list.contains(id)) throw new ApiServer.ApiError(notCode, "not followed");
            if (on) list.add(id); else list.remove(id);
            JsonArray a = new JsonArray();
            list.forEach(a::add);
            row.add(field, a);
        }
    }

    // ---- filter ----

    /**
     * FilterResultResponseEntity. labelIds (comma-joined game-type, impression, platform, company and channel ids) must all
     * match; supportChinese 1 = only Chinese; start/endPublishTime bound publishTime; startTime/endTime bound
     * gameDuration (hours); upValueCriterion "gte" = not yet released, "lt" = released; sortByPublishTime /
     * sortByUpValue "asc" or "desc".
     */
    static Object filterList(Req r) {
        List<Long> wanted = new ArrayList<>();
        String labelIds = r.param("labelIds");
        for (String p : labelIds == null ? new String[0] : labelIds.split(",")) {
            if (!p.trim().isEmpty()) wanted.add(Long.parseLong(p.trim()));
        }
        long now = System.currentTimeMillis();
        long chinese = r.num("supportChinese", 0);
        long fromPublish = longOr(r.param("startPublishTime"), Long.MIN_VALUE), toPublish = longOr(r.param("endPublishTime"), Long.MAX_VALUE);
        long fromHours = longOr(r.param("startTime"), Long.MIN_VALUE), toHours = longOr(r.param("endTime"), Long.MAX_VALUE);
        String criterion = r.param("upValueCriterion");
        List<JsonObject> found = r.store.where("games", g -> {
            List<Long> own = new ArrayList<>(ids(g, "gameTypeIds"));
            own.addAll(ids(g, "impressIds"));
            own.addAll(ids(g, "platformIds"));
            JsonObject extra = r.store.find("gameDetails", "gameId", num(g, "gameId"));
            own.addAll(ids(extra, "companyIds"));
            if (extra != null && extra.has("channelList")) extra.getAsJsonArray("channelList").forEach(c -> own.add(num(c.getAsJsonObject(), "channelId")));
            if (!own.containsAll(wanted)) return false;
            if (chinese == 1 && num(extra, "supportChinese") != 1) return false;
            long publish = num(g, "publishTime"), hours = num(extra, "gameDuration");
            if (publish < fromPublish || publish > toPublish) return false;
            if ((fromHours != Long.MIN_VALUE || toHours != Long.MAX_VALUE) && (hours < fromHours || hours > toHours)) return false;
            if ("gte".equals(criterion) && publish < now) return false;
            if ("lt".equals(criterion) && publish >= now) return false;
            return true;
        });
        Comparator<JsonObject> order = Comparator.comparingLong(g -> num(g, "gameId"));
        String byUp = r.param("sortByUpValue"), byPublish = r.param("sortByPublishTime");
        if (byUp != null && !byUp.isEmpty()) {
            order = Comparator.comparingDouble(GameEndpoints::upShare);
            if ("desc".equals(byUp)) order = order.reversed();
        } else if (byPublish != null && !byPublish.isEmpty()) {
            order = Comparator.comparingLong(g -> num(g, "publishTime"));
            if ("desc".equals(byPublish)) order = order.reversed();
        }
        found.sort(order);
        JsonObject viewer = r.userOrNull();
        List<JsonObject> page = r.paged(found).stream().map(g -> game(r.store, g, viewer)).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.add("list", array(page));
        o.addProperty("currPage", r.page());
        o.addProperty("pageSize", r.limit());
        o.addProperty("totalCount", found.size());
        o.addProperty("totalPage", (found.size() + r.limit() - 1) / r.limit());
        return o;
    }

    static double upShare(JsonObject g) {
        long up = num(g, "upCount"), down = num(g, "downCount");
        return up + down == 0 ? 0 : (double) up / (up + down);
    }

    static long longOr(String v, long def) {
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- rankings ----

    /** List of RankingListResponseEntity. */
    static Object rankFrame(Req r) {
        return array(r.store.rows("rankings").stream().map(k -> {
            JsonObject o = copy(k, "platformIds", "gameIds", "userIds");
            o.addProperty("linkUrl", "https://rank.example/rankList/" + num(k, "id"));
            o.add("platformList", platforms(r.store, ids(k, "platformIds"), ids(k, "gameIds")));
            return o;
        }).collect(Collectors.toList()));
    }

    static JsonObject ranking(Req r) {
        long id = Long.parseLong(r.require("id"));
        JsonObject k = r.store.find("rankings", "id", id);
        if (k == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such ranking: " + id);
        return k;
    }

    /** List of RankListFragGameResponseEntity; platformId 0 = all platforms ("总榜"). */
    static Object rankGames(Req r) {
        JsonObject k = ranking(r);
        long platformId = r.num("platformId", 0);
        JsonArray list = games(r, ids(k, "gameIds"), g -> platformId == 0 || ids(g, "platformIds").contains(platformId));
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            long gameId = num(o, "gameId");
            o.addProperty("totalInterestedCount", r.store.where("users", u -> ids(u, "interestGameIds").contains(gameId)).size());
            o.addProperty("totalAppreciationCount", r.store.where("appreciations", a -> num(a, "gameId") == gameId).size());
        }
        return list;
    }

    /** List of RankListFragUserResponseEntity with hasInterest as seen by the viewer. */
    static Object rankUsers(Req r) {
        JsonObject k = ranking(r), viewer = r.userOrNull();
        return array(ids(k, "userIds").stream().map(r.store::user).filter(u -> u != null).map(u -> {
            JsonObject o = userInfo(r.store, u);
            o.addProperty("hasInterest", ids(viewer, "interestUserIds").contains(num(u, "upUserId")) ? 1 : 0);
            return o;
        }).collect(Collectors.toList()));
    }

    // ---- illustrations (a user's appreciations, one per game) ----

    /** List of GameIllustrateEntity of a user, newest first, paged. */
    static Object illustrations(Req r, long upUserId) {
        List<JsonObject> own = r.store.where("appreciations", a -> num(a, "upUserId") == upUserId);
        own.sort(Comparator.comparingLong((JsonObject a) -> num(a, "createTime")).reversed());
        return array(r.paged(own).stream().map(a -> {
            JsonObject g = r.store.find("games", "gameId", num(a, "gameId")), o = new JsonObject();
            o.addProperty("appreciationId", num(a, "appreciationId"));
            o.addProperty("gameId", num(a, "gameId"));
            o.addProperty("gameName", str(g, "gameName"));
            o.addProperty("coverImageUrl", str(g, "coverImageUrl"));
            o.addProperty("upOrDown", a.has("upOrDown") ? num(a, "upOrDown") : 1);
            o.addProperty("hasDraft", a.has("draft") && a.get("draft").getAsBoolean());
            o.addProperty("createTime", num(a, "createTime"));
            o.addProperty("updateTime", a.has("updateTime") ? num(a, "updateTime") : num(a, "createTime"));
            return o;
        }).collect(Collectors.toList()));
    }

    // ---- public tests ----

    static JsonObject publicTest(Req r) {
        long id = Long.parseLong(r.require("publicTestId"));
        JsonObject t = r.store.find("publicTests", "publicTestId", id);
        if (t == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such public test: " + id);
        return t;
    }

    static List<JsonObject> applications(Store s, long publicTestId) {
        return s.where("publicTestApplications", a -> num(a, "publicTestId") == publicTestId);
    }

    static JsonObject applicationOf(Store s, long publicTestId, JsonObject viewer) {
        if (viewer == null) return null;
        long uid = num(viewer, "upUserId");
        return applications(s, publicTestId).stream().filter(a -> num(a, "upUserId") == uid).findFirst().orElse(null);
    }

    static int takenCodes(Store s, JsonObject t) {
        return (int) applications(s, num(t, "publicTestId")).stream().filter(a -> a.has("cdkey")).count();
    }

    /** PublicTestEntity of a row as seen by the viewer (may be null). */
    static JsonObject publicTestEntity(Store s, JsonObject t, JsonObject viewer) {
        long id = num(t, "publicTestId");
        JsonObject o = copy(t, "gameId", "qualificationIds", "ruleIds", "cdkeys", "columnId", "detailImageUrl");
        JsonObject g = s.find("games", "gameId", num(t, "gameId"));
        if (g != null) o.add("game", game(s, g, viewer));
        o.add("qualificationList", array(ids(t, "qualificationIds").stream().map(q -> s.find("honourTypes", "id", q))
                .filter(q -> q != null).map(q -> copy(q)).collect(Collectors.toList())));
        List<JsonObject> apps = applications(s, id);
        o.addProperty("participantCount", apps.size());
        boolean ended = num(t, "endDate") < System.currentTimeMillis();
        JsonObject mine = applicationOf(s, id, viewer);
        int state;
        if (num(t, "type") == 1) {
            int left = (t.has("cdkeys") ? t.getAsJsonArray("cdkeys").size() : 0) - takenCodes(s, t);
            o.addProperty("leftNum", Math.max(0, left));
            state = mine != null && mine.has("cdkey") ? GAINED : ended ? PUBLISHED : left <= 0 ? EXHAUSTED : GAINABLE;
        } else {
            o.addProperty("leftNum", Math.max(0, num(t, "num") - apps.stream().filter(a -> num(a, "state") == 3).count()));
            state = ended ? PUBLISHED : mine != null ? AUDITING : AVAILABLE;
        }
        o.addProperty("state", state);
        if (mine != null) {
            o.addProperty("isApplySuccessful", num(mine, "state"));
            if (mine.has("cdkey")) {
                o.addProperty("cdkey", str(mine, "cdkey"));
                o.addProperty("code", str(mine, "cdkey"));
            }
        }
        return o;
    }

    /** List of PublicTestEntity of a column; stage "active" = not ended, "end" = ended. */
    static Object publicTestList(Req r) {
        long column = r.num("columnId", 0), now = System.currentTimeMillis();
        String stage = r.param("stage");
        JsonObject viewer = r.userOrNull();
        List<JsonObject> rows = r.store.where("publicTests", t -> (column == 0 || num(t, "columnId") == column)
                && (stage == null || stage.isEmpty() || ("end".equals(stage) == (num(t, "endDate") < now))));
        rows.sort(Comparator.comparingLong((JsonObject t) -> num(t, "endDate")));
        return array(r.paged(rows).stream().map(t -> publicTestEntity(r.store, t, viewer)).collect(Collectors.toList()));
    }

    /** PublicTestDetailEntity: the test, its rules for the viewer, participants and the special list (applicants). */
    static Object publicTestDetail(Req r) {
        JsonObject t = publicTest(r), viewer = r.userOrNull();
        JsonObject d = new JsonObject();
        d.add("testEntity", publicTestEntity(r.store, t, viewer));
        d.addProperty("detailImageUrl", str(t, "detailImageUrl"));
        d.add("ruleList", rules(r, t));
        List<JsonObject> apps = applications(r.store, num(t, "publicTestId"));
        d.add("paticipantList", array(apps.stream().map(a -> r.store.user(num(a, "upUserId"))).filter(u -> u != null)
                .map(u -> userInfo(r.store, u)).collect(Collectors.toList())));
        d.add("specialList", array(apps.stream().map(a -> {
            JsonObject u = r.store.user(num(a, "upUserId")), o = new JsonObject();
            if (u == null) return null;
            o.addProperty("upUserId", num(u, "upUserId"));
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("headpicUrl", str(u, "headpicUrl"));
            JsonObject honour = r.store.find("honourTypes", "id", num(u, "userHonour"));
            if (honour != null) o.add("userHonourType", copy(honour));
            o.addProperty("urgingNum", num(a, "urgingNum"));
            o.addProperty("hasUrged", ids(a, "urgedBy").contains(num(viewer, "upUserId")) ? 1 : 0);
            o.addProperty("userApplicationId", num(a, "userApplicationId"));
            return o;
        }).filter(o -> o != null).collect(Collectors.toList())));
        return d;
    }

    /** List of RuleEntity {rule, satisfied} of a test for the viewer. */
    static JsonArray rules(Req r, JsonObject t) {
        JsonObject viewer = r.userOrNull();
        long gameId = num(t, "gameId");
        return array(ids(t, "ruleIds").stream().map(id -> r.store.find("publicTestRules", "id", id)).filter(x -> x != null).map(rule -> {
            JsonObject o = new JsonObject();
            o.addProperty("rule", str(rule, "rule"));
            o.addProperty("satisfied", satisfied(r.store, str(rule, "check"), viewer, gameId));
            return o;
        }).collect(Collectors.toList()));
    }

    static boolean satisfied(Store s, String check, JsonObject viewer, long gameId) {
        if (viewer == null) return false;
        long uid = num(viewer, "upUserId");
        if ("appreciation".equals(check)) return !s.where("appreciations", a -> num(a, "upUserId") == uid).isEmpty();
        if ("interest".equals(check)) return ids(viewer, "interestGameIds").contains(gameId);
        return true;
    }

    /** MyPublicTestEntity of the session's user. */
    static Object myPublicTests(Req r) {
        JsonObject u = r.user();
        long uid = num(u, "upUserId");
        List<JsonObject> mine = r.store.where("publicTestApplications", a -> num(a, "upUserId") == uid);
        mine.sort(Comparator.comparingLong((JsonObject a) -> num(a, "createTime")).reversed());
        JsonObject o = new JsonObject();
        o.addProperty("totalApplyCount", mine.size());
        o.addProperty("successApplyCount", mine.stream().filter(a -> num(a, "state") == 3 || a.has("cdkey")).count());
        o.add("publicTestList", array(r.paged(mine).stream().map(a -> r.store.find("publicTests", "publicTestId", num(a, "publicTestId")))
                .filter(t -> t != null).map(t -> publicTestEntity(r.store, t, u)).collect(Collectors.toList())));
        return o;
    }

    /** Applies for a type-2 test: -1 when it has ended (or the reason is empty), -201 when already applied. */
    static Object apply(Req r) {
        JsonObject u = r.user(), t = publicTest(r);
        String reason = r.require("applyReason");
        if (num(t, "endDate") < System.currentTimeMillis()) throw new ApiServer.ApiError(ApiServer.FAILED, "apply over time");
        if (applicationOf(r.store, num(t, "publicTestId"), u) != null) throw new ApiServer.ApiError(ApiServer.NO_LOGIN, "already applied");
        JsonObject a = new JsonObject();
        a.addProperty("userApplicationId", r.store.nextId("publicTestApplications", "userApplicationId"));
        a.addProperty("publicTestId", num(t, "publicTestId"));
        a.addProperty("upUserId", num(u, "upUserId"));
        a.addProperty("applyReason", reason);
        a.addProperty("state", 1);
        a.addProperty("urgingNum", 0);
        a.addProperty("createTime", System.currentTimeMillis());
        r.store.add("publicTestApplications", a);
        return null;
    }

    /** The viewer's code of a type-1 test (info = the code String); hands out the next free one. */
    static Object cdkey(Req r) {
        JsonObject u = r.user(), t = publicTest(r);
        JsonObject mine = applicationOf(r.store, num(t, "publicTestId"), u);
        if (mine != null && mine.has("cdkey")) return str(mine, "cdkey");
        if (num(t, "endDate") < System.currentTimeMillis()) throw new ApiServer.ApiError(ApiServer.FAILED, "public test ended");
        List<String> codes = new ArrayList<>();
        if (t.has("cdkeys")) t.getAsJsonArray("cdkeys").forEach(e -> codes.add(e.getAsString()));
        List<String> taken = applications(r.store, num(t, "publicTestId")).stream().filter(a -> a.has("cdkey"))
                .map(a -> str(a, "cdkey")).collect(Collectors.toList());
        String code = codes.stream().filter(c -> !taken.contains(c)).findFirst().orElse(null);
        if (code == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no code left");
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("userApplicationId", r.store.nextId("publicTestApplications", "userApplicationId"));
            mine.addProperty("publicTestId", num(t, "publicTestId"));
            mine.addProperty("upUserId", num(u, "upUserId"));
            mine.addProperty("urgingNum", 0);
            mine.addProperty("createTime", System.currentTimeMillis());
            r.store.add("publicTestApplications", mine);
        }
        mine.addProperty("state", 3);
        mine.addProperty("cdkey", code);
        return code;
    }

    /** Urges an application once per viewer: urgingNum + 1. */
    static Object urge(Req r) {
        JsonObject u = r.user();
        long id = Long.parseLong(r.require("userApplicationId"));
        JsonObject a = r.store.find("publicTestApplications", "userApplicationId", id);
        if (a == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such application: " + id);
        synchronized (a) {
            List<Long> by = ids(a, "urgedBy");
            long uid = num(u, "upUserId");
            if (!by.contains(uid)) {
                by.add(uid);
                JsonArray arr = new JsonArray();
                by.forEach(arr::add);
                a.add("urgedBy", arr);
                a.addProperty("urgingNum", num(a, "urgingNum") + 1);
            }
        }
        return null;
    }
}
