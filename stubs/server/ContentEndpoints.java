/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of feeds, details, comments, replies, topics and appreciations. */
package server;

import static server.Store.copy;
import static server.Store.ids;
import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class ContentEndpoints {
    private ContentEndpoints() {
    }

    /** Codes the app reads (see the detail pages, the follow lists and the comment screens). */
    static final int ART_GONE = -402, APPR_GONE = -302, COMMENT_GONE = -303,
            AGREED = -701, NOT_AGREED = -702, DISAGREED = -703, NOT_DISAGREED = -704;

    static void register(ApiServer s) {
        mergeDetails(s.store(), "articles", "articleId", "contentArticleDetails");
        mergeDetails(s.store(), "appreciations", "appreciationId", "contentAppreciationDetails");

        s.route("GET", "/api/app/article/detail", ContentEndpoints::articleDetail);
        s.route("GET", "/api/app/appreciation/loadAppreciationDetail", ContentEndpoints::appreciationDetail);
        s.route("GET", "/api/app/appreciation/agree", r -> vote(r, 1));
        s.route("GET", "/api/app/appreciation/disagree", r -> vote(r, -1));
        s.route("GET", "/api/app/appreciation/loadAppreciation", ContentEndpoints::loadOwnAppreciation);
        s.route("POST", "/api/app/appreciation/appreciate", ContentEndpoints::publishAppreciation);
        s.route("POST", "/api/app/upload/appreciationPic", ContentEndpoints::uploadPicture);

        s.route("GET", "/api/app/userInfo/otherInfo", ContentEndpoints::otherInfo);
        s.route("GET", "/api/app/userInfo/interestedUserList", r -> players(r, following(r.store, r.user()), r.user()));
        s.route("GET", "/api/app/userInfo/beInterestedUserList", r -> players(r, fans(r.store, r.user()), r.user()));
        s.route("GET", "/api/app/userInfo/otherInterestedUserList", r -> players(r, following(r.store, owner(r)), r.userOrNull()));
        s.route("GET", "/api/app/userInfo/otherBeInterestedUserList", r -> players(r, fans(r.store, owner(r)), r.userOrNull()));
        s.route("GET", "/api/app/userInfo/interestedGameList", r -> followedGames(r, r.user()));
        s.route("GET", "/api/app/userInfo/otherInterestedGameList", r -> followedGames(r, owner(r)));

        s.route("GET", "/api/app/comment/listComment", ContentEndpoints::listComments);
        s.route("POST", "/api/app/comment/createOrUpdateComment", ContentEndpoints::postComment);
        s.route("GET", "/api/app/comment/agreeCommentOrNot", ContentEndpoints::agreeComment);
        s.route("GET", "/api/app/comment/deleteComment", ContentEndpoints::deleteComment);
        s.route("GET", "/api/app/commentReply/listCommentReply", ContentEndpoints::listReplies);
        s.route("POST", "/api/app/commentReply/createOrUpdateCommentReply", ContentEndpoints::postReply);
        s.route("GET", "/api/app/commentReply/agreeCommentReplyOrNot", ContentEndpoints::agreeReply);
        s.route("GET", "/api/app/commentReply/deleteCommentReply", ContentEndpoints::deleteReply);
        s.route("GET", "/zoo/zookeeper/hybird/special/2017/up-bate2/up-value.html", ContentEndpoints::upValuePage);
    }

    /** The UP-value page of a game (id): its name, UP%, up/down counts and last week's UP%, from the game row. */
    static Object upValuePage(Req r) {
        JsonObject g = r.store.find("games", "gameId", Long.parseLong(r.require("id")));
        if (g == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such game");
        JsonObject v = Endpoints.game(r.store, g, null).getAsJsonObject("upValueDto");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>UP值</title></head><body>"
                + "<h1>" + str(g, "gameName") + "</h1><p>UP值 " + num(v, "upPercent") + "%</p>"
                + "<p>推荐 " + num(v, "upCount") + " · 不推荐 " + num(v, "downCount") + "</p>"
                + "<p>上周 " + num(v, "lastWeekUpPercent") + "%</p></body></html>";
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the fields of the detail rows to the rows of the shared table (fields already there are kept). */
    static void mergeDetails(Store s, String table, String idField, String detailTable) {
        for (JsonObject d : s.rows(detailTable)) {
            JsonObject row = s.find(table, idField, num(d, idField));
            if (row == null) continue;
            for (Map.Entry<String, JsonElement> e : d.entrySet()) {
                if (!row.has(e.getKey())) row.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    // ---- detail pages ----

    /** ArticleDetailEntity; -402 when there is no such article. */
    static Object articleDetail(Req r) {
        long id = Long.parseLong(r.require("articleId"));
        JsonObject a = r.store.find("articles", "articleId", id), viewer = r.userOrNull();
        if (a == null) throw new ApiServer.ApiError(ART_GONE, "文章已被删除");
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.addProperty("title", str(a, "title"));
        o.addProperty("contentDigest", str(a, "contentDigest"));
        o.addProperty("createTime", num(a, "createTime"));
        o.addProperty("updateTime", a.has("updateTime") ? num(a, "updateTime") : num(a, "createTime"));
        o.add("author", author(r.store, num(a, "upUserId")));
        JsonObject body = body(a);
        JsonObject games = new JsonObject();
        for (long gid : ids(a, "gameIds")) {
            JsonObject g = r.store.find("games", "gameId", gid);
            if (g != null) games.add(String.valueOf(gid), Endpoints.game(r.store, g, viewer));
        }
        body.add("games", games);
        o.add("body", body);
        o.addProperty("commentNum", comments(r.store, id, 2).size());
        o.addProperty("collectNum", num(a, "collectNum"));
        o.addProperty("agreeNum", num(a, "agreeNum"));
        o.addProperty("isCollected", collected(r.store, viewer, 3, id) ? 1 : 0);
        o.addProperty("hasInterestUser", ids(viewer, "interestUserIds").contains(num(a, "upUserId")) ? 1 : 0);
        o.add("commentList", Endpoints.array(comments(r.store, id, 2).stream().limit(3)
                .map(c -> comment(r.store, c, viewer)).collect(Collectors.toList())));
        return o;
    }

    /** AppreciateDetailEntity; -302 when there is no such appreciation. */
    static Object appreciationDetail(Req r) {
        long id = Long.parseLong(r.require("appreciationId"));
        JsonObject a = r.store.find("appreciations", "appreciationId", id), viewer = r.userOrNull();
        if (a == null) throw new ApiServer.ApiError(APPR_GONE, "鉴赏已被删除");
        JsonObject g = r.store.find("games", "gameId", num(a, "gameId"));
        JsonObject game = g == null ? new JsonObject() : Endpoints.game(r.store, g, viewer);
        long uid = num(viewer, "upUserId");
        JsonObject o = new JsonObject();
        o.addProperty("appreciationId", id);
        o.addProperty("gameId", num(a, "gameId"));
        o.addProperty("name", str(g, "gameName"));
        o.addProperty("cover", str(g, "coverImageUrl"));
        o.addProperty("createTime", num(a, "createTime"));
        o.addProperty("updateTime", a.has("updateTime") ? num(a, "updateTime") : num(a, "createTime"));
        o.addProperty("editVersion", a.has("editVersion") ? str(a, "editVersion") : "1.0");
        o.add("author", author(r.store, num(a, "upUserId")));
        o.add("body", body(a));
        o.addProperty("hasInterestUser", ids(viewer, "interestUserIds").contains(num(a, "upUserId")) ? 1 : 0);
        if (game.has("upValueDto")) o.add("upValueDto", game.get("upValueDto"));
        o.addProperty("upPercent", num(game, "upPercent"));
        o.addProperty("upOrDown", num(a, "upOrDown"));
        o.addProperty("upstatus", num(a, "upOrDown") == 1 ? "up" : "down");
        o.addProperty("collectNum", num(a, "collectNum"));
        o.addProperty("commentNum", comments(r.store, id, 1).size());
        o.addProperty("isCollected", collected(r.store, viewer, 2, id) ? 1 : 0);
        o.addProperty("hasAgree", voteOf(r.store, id, uid) == 1 ? 1 : 0);
        o.addProperty("hasDisagree", voteOf(r.store, id, uid) == -1 ? 1 : 0);
        o.addProperty("agreeNum", num(a, "agreeNum"));
        o.addProperty("disagreeNum", num(a, "disagreeNum"));
        o.addProperty("isTransfer", num(a, "isTransfer"));
        o.addProperty("contentDigest", plain(str(a, "content")));
        o.add("gameTypeList", game.has("gameTypeList") ? game.get("gameTypeList") : new JsonArray());
        o.add("impressList", game.has("impressList") ? game.get("impressList") : new JsonArray());
        JsonArray platforms = Endpoints.platforms(r.store, a.has("gamePlatformId") ? java.util.Collections.singletonList(num(a, "gamePlatformId"))
                : ids(g, "platformIds"), null);
        o.add("platformList", platforms);
        o.add("commentList", Endpoints.array(comments(r.store, id, 1).stream().limit(3)
                .map(c -> comment(r.store, c, viewer)).collect(Collectors.toList())));
        return o;
    }

    /** BodyEntity of an article / appreciation row: content with {{img:K}} / {{link:K}} place holders, imgs, links. */
    static JsonObject body(JsonObject row) {
        JsonObject b = new JsonObject();
        b.addProperty("content", str(row, "content") == null ? "" : str(row, "content"));
        b.add("imgs", row.has("imgs") ? row.get("imgs").deepCopy() : new JsonObject());
        b.add("links", row.has("links") ? row.get("links").deepCopy() : new JsonObject());
        return b;
    }

    /** AuthorEntity of a user. */
    static JsonObject author(Store s, long upUserId) {
        JsonObject u = s.user(upUserId), o = new JsonObject();
        o.addProperty("authorId", upUserId);
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("headpic", str(u, "headpicUrl"));
        o.addProperty("ensureInfo", str(u, "ensureInfo"));
        JsonObject honour = s.find("honourTypes", "id", num(u, "userHonour"));
        if (honour != null) o.add("userHonourType", copy(honour));
        return o;
    }

    static boolean collected(Store s, JsonObject viewer, int actionType, long id) {
        long uid = num(viewer, "upUserId");
        return viewer != null && !s.where("tracks", t -> num(t, "upUserId") == uid && num(t, "actionType") == actionType
                && num(t, "targetId") == id).isEmpty();
    }

    static String plain(String content) {
        return content == null ? "" : content.replaceAll("\\{\\{img:\\d+\\}\\}", "").replaceAll("\\{\\{link:\\d+\\}\\}", "")
                .replaceAll("\\{\\{topic:([^|}]*)\\|[^}]*\\}\\}", "$1").trim();
    }

    // ---- agree / disagree on an appreciation (one vote per user: 1 agree, -1 disagree) ----

    static int voteOf(Store s, long appreciationId, long uid) {
        List<JsonObject> v = s.where("contentVotes", x -> num(x, "appreciationId") == appreciationId && num(x, "upUserId") == uid);
        return v.isEmpty() ? 0 : (int) num(v.get(0), "vote");
    }

    /** status=1 sets, status=0 clears the user's agree (kind 1) or disagree (kind -1); setting one clears the other. */
    static Object vote(Req r, int kind) {
        long uid = num(r.user(), "upUserId"), id = Long.parseLong(r.require("appreciationId"));
        JsonObject a = r.store.find("appreciations", "appreciationId", id);
        if (a == null) throw new ApiServer.ApiError(APPR_GONE, "鉴赏已被删除");
        boolean set = r.num("status", 1) == 1;
        int old = voteOf(r.store, id, uid);
        if (set && old == kind) throw new ApiServer.ApiError(kind == 1 ? AGREED : DISAGREED, "已经操作过了");
        if (!set && old != kind) throw new ApiServer.ApiError(kind == 1 ? NOT_AGREED : NOT_DISAGREED, "还没有操作过");
        r.store.remove("contentVotes", x -> num(x, "appreciationId") == id && num(x, "upUserId") == uid);
        if (old != 0) count(a, old == 1 ? "agreeNum" : "disagreeNum", -1);
        if (set) {
            JsonObject v = new JsonObject();
            v.addProperty("appreciationId", id);
            v.addProperty("upUserId", uid);
            v.addProperty("vote", kind);
            r.store.add("contentVotes", v);
            count(a, kind == 1 ? "agreeNum" : "disagreeNum", 1);
        }
        return null;
    }

    static void count(JsonObject row, String field, long delta) {
        row.addProperty(field, Math.max(0, num(row, field) + delta));
    }

    // ---- writing an appreciation ----

    /** AppreciateResponseEntity of the user's appreciation of gameId (or of appreciationId); -302 when there is none. */
    static Object loadOwnAppreciation(Req r) {
        long uid = num(r.user(), "upUserId"), gameId = r.num("gameId", 0), apprId = r.num("appreciationId", 0);
        List<JsonObject> mine = r.store.where("appreciations", a -> apprId != 0 ? num(a, "appreciationId") == apprId
                : num(a, "gameId") == gameId && num(a, "upUserId") == uid);
        if (mine.isEmpty()) throw new ApiServer.ApiError(APPR_GONE, "还没有鉴赏");
        JsonObject a = mine.get(0), o = new JsonObject();
        JsonObject platform = r.store.find("platforms", "platformId", num(a, "gamePlatformId"));
        o.addProperty("id", num(a, "appreciationId"));
        o.addProperty("createTime", String.valueOf(num(a, "createTime")));
        o.addProperty("updateTime", String.valueOf(a.has("updateTime") ? num(a, "updateTime") : num(a, "createTime")));
        o.addProperty("content", str(a, "content") == null ? "" : str(a, "content"));
        o.addProperty("gamePlatformId", num(a, "gamePlatformId"));
        o.addProperty("gamePlatformName", str(platform, "platformName"));
        o.addProperty("gamePlatformPic", str(platform, "platformPic"));
        o.addProperty("upOrDown", num(a, "upOrDown"));
        o.addProperty("agreeNum", num(a, "agreeNum"));
        o.addProperty("disagreeNum", num(a, "disagreeNum"));
        o.addProperty("isComment", num(a, "isComment"));
        o.addProperty("isTransfer", num(a, "isTransfer"));
        o.addProperty("commentNum", comments(r.store, num(a, "appreciationId"), 1).size());
        o.addProperty("isOwnAppr", num(a, "upUserId") == uid ? 1 : 0);
        o.addProperty("upUserId", num(a, "upUserId"));
        o.add("author", author(r.store, num(a, "upUserId")));
        o.add("imgs", a.has("imgs") ? a.get("imgs").deepCopy() : new JsonObject());
        o.add("links", a.has("links") ? a.get("links").deepCopy() : new JsonObject());
        return o;
    }

    private static final Pattern BLOCK = Pattern.compile("\\[p\\](.*?)\\[/p\\]|\\[img\\](\\d+)\\[/img\\]|\\{\\{img:(\\d+)\\}\\}", Pattern.DOTALL);

    /**
     * Publishes (or rewrites) the user's appreciation of gameId from the form; info = its id. The
     * editor's "[p]text[/p]" / "[img]id[/img]" blocks are kept as text with {{img:id}} place holders;
     * the {{img:K}} blocks it sends back when editing keep picture K of the appreciation being edited.
     */
    static Object publishAppreciation(Req r) {
        long uid = num(r.user(), "upUserId"), gameId = Long.parseLong(r.require("gameId"));
        if (r.store.find("games", "gameId", gameId) == null) throw new ApiServer.ApiError(ApiServer.FAILED, "游戏不存在");
        String raw = r.require("content");
        List<JsonObject> mine = r.store.where("appreciations", a -> num(a, "gameId") == gameId && num(a, "upUserId") == uid);
        JsonObject had = mine.isEmpty() || !mine.get(0).has("imgs") ? new JsonObject() : mine.get(0).getAsJsonObject("imgs");
        StringBuilder text = new StringBuilder();
        JsonObject imgs = new JsonObject();
        Matcher m = BLOCK.matcher(raw);
        boolean any = false;
        while (m.find()) {
            any = true;
            if (m.group(1) != null) {
                if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') text.append('\n');
                text.append(m.group(1));
            } else if (m.group(3) != null) {
                if (had.has(m.group(3))) {
                    imgs.add(m.group(3), had.get(m.group(3)).deepCopy());
                    text.append("{{img:").append(m.group(3)).append("}}");
                }
            } else {
                JsonObject up = r.store.find("contentUploads", "imgId", Long.parseLong(m.group(2)));
                if (up != null) {
                    imgs.add(m.group(2), up.deepCopy());
                    text.append("{{img:").append(m.group(2)).append("}}");
                }
            }
        }
        if (!any) text.append(raw);
        if (text.toString().trim().isEmpty()) throw new ApiServer.ApiError(ApiServer.FAILED, "内容不能为空");
        long now = System.currentTimeMillis();
        JsonObject a;
        if (mine.isEmpty()) {
            a = new JsonObject();
            a.addProperty("appreciationId", r.store.nextId("appreciations", "appreciationId"));
            a.addProperty("gameId", gameId);
            a.addProperty("upUserId", uid);
            a.addProperty("agreeNum", 0);
            a.addProperty("disagreeNum", 0);
            a.addProperty("collectNum", 0);
            a.addProperty("createTime", now);
            r.store.add("appreciations", a);
            JsonObject t = new JsonObject();
            t.addProperty("id", r.store.nextId("tracks", "id"));
            t.addProperty("upUserId", uid);
            t.addProperty("actionType", 1);
            t.addProperty("targetId", num(a, "appreciationId"));
            t.addProperty("createTime", now);
            r.store.add("tracks", t);
        } else {
            a = mine.get(0);
        }
        a.addProperty("updateTime", now);
        a.addProperty("content", text.toString());
        a.add("imgs", imgs);
        a.addProperty("upOrDown", r.num("upOrDown", 1));
        a.addProperty("gamePlatformId", r.num("gamePlatformId", 0));
        a.addProperty("isComment", r.num("isComment", 1));
        a.addProperty("isTransfer", r.num("isTransfer", 0));
        a.addProperty("editVersion", r.param("editVersion") == null ? "1.0" : r.param("editVersion"));
        return num(a, "appreciationId");
    }

    /** UploadImgEntity: the multipart "file" is kept as an upload row; its picture is served as img/uploadN.png. */
    static Object uploadPicture(Req r) {
        r.user();
        Req.Part file = r.files.get("file");
        if (file == null || file.data == null || file.data.length == 0) throw new ApiServer.ApiError(ApiServer.FAILED, "缺少图片");
        long id = r.store.nextId("contentUploads", "imgId");
        int[] size = pngSize(file.data);
        JsonObject up = new JsonObject();
        up.addProperty("imgId", id);
        up.addProperty("id", id);
        up.addProperty("src", "img/upload" + id + ".png");
        up.addProperty("imageWidth", size[0]);
        up.addProperty("imageHeight", size[1]);
        up.addProperty("bytes", file.data.length);
        r.store.add("contentUploads", up);
        JsonObject o = new JsonObject();
        o.addProperty("imgId", id);
        return o;
    }

    /** Width and height of a PNG / JPEG (0 x 0 when not recognised). */
    static int[] pngSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P') {
            return new int[] {readInt(d, 16), readInt(d, 20)};
        }
        for (int i = 2; i + 9 < d.length && (d[0] & 0xff) == 0xFF; ) {
            if ((d[i] & 0xff) != 0xFF) break;
            int marker = d[i + 1] & 0xff, len = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
            if (marker >= 0xC0 && marker <= 0xC3) {
                return new int[] {((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff), ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff)};
            }
            i += 2 + len;
        }
        return new int[] {0, 0};
    }

    static int readInt(byte[] d, int at) {
        return ((d[at] & 0xff) << 24) | ((d[at + 1] & 0xff) << 16) | ((d[at + 2] & 0xff) << 8) | (d[at + 3] & 0xff);
    }

    // ---- users: home page, follow, follow lists ----

    /** The user of upUserId (else of accid); -1 when there is none. */
    static JsonObject owner(Req r) {
        long uid = r.num("upUserId", 0);
        String accid = r.param("accid");
        JsonObject u = uid > 0 ? r.store.user(uid) : null;
        if (u == null && accid != null && !accid.isEmpty()) {
            List<JsonObject> l = r.store.where("users", x -> accid.equalsIgnoreCase(str(x, "accid")));
            u = l.isEmpty() ? null : l.get(0);
        }
        if (u == null) throw new ApiServer.ApiError(ApiServer.FAILED, "用户不存在");
        return u;
    }

    /** OtherInfoEntity: the user's UserInfoEntity and whether the viewer follows him/her. */
    static Object otherInfo(Req r) {
        JsonObject u = owner(r), o = new JsonObject();
        o.add("userInfo", Endpoints.userInfo(r.store, u));
        o.addProperty("hasInterest", ids(r.userOrNull(), "interestUserIds").contains(num(u, "upUserId")));
        return o;
    }

    static void toggle(JsonObject row, String field, long id, boolean add, int alreadyCode, int absentCode) {
        List<Long> l = ids(row, field);
        if (add && l.contains(id)) throw new ApiServer.ApiError(alreadyCode, "已经关注了");
        if (!add && !l.contains(id)) throw new ApiServer.ApiError(absentCode, "还没有关注");
        if (add) l.add(id);
        else l.remove(id);
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        row.add(field, a);
    }

    static List<JsonObject> following(Store s, JsonObject u) {
        return ids(u, "interestUserIds").stream().map(s::user).filter(x -> x != null).collect(Collectors.toList());
    }

    static List<JsonObject> fans(Store s, JsonObject u) {
        long id = num(u, "upUserId");
        return s.where("users", x -> ids(x, "interestUserIds").contains(id));
    }

    /** One page of AttentionPlayerEntity; status = whether the viewer follows the row's user. */
    static Object players(Req r, List<JsonObject> users, JsonObject viewer) {
        List<Long> mine = ids(viewer, "interestUserIds");
        return r.paged(users).stream().map(u -> {
            JsonObject o = new JsonObject(), honour = r.store.find("honourTypes", "id", num(u, "userHonour"));
            o.addProperty("id", num(u, "upUserId"));
            o.addProperty("nickname", str(u, "nickname"));
            o.addProperty("headpic", str(u, "headpicUrl"));
            if (honour != null) o.add("userHonourType", copy(honour));
            o.addProperty("status", mine.contains(num(u, "upUserId")) ? 1 : 0);
            return o;
        }).collect(Collectors.toList());
    }

    /** One page of AttentionGameEntity of the games the user follows. */
    static Object followedGames(Req r, JsonObject u) {
        List<Long> mine = ids(r.userOrNull(), "interestGameIds");
        return r.paged(ids(u, "interestGameIds")).stream().map(id -> r.store.find("games", "gameId", id)).filter(g -> g != null).map(g -> {
            JsonObject o = new JsonObject();
            o.addProperty("gameId", num(g, "gameId"));
            o.addProperty("gameName", str(g, "gameName"));
            o.addProperty("coverImageUrl", str(g, "coverImageUrl"));
            o.addProperty("status", mine.contains(num(g, "gameId")) ? 1 : 0);
            o.add("platformList", Endpoints.platforms(r.store, ids(g, "platformIds"), null));
            return o;
        }).collect(Collectors.toList());
    }

    // ---- comments and replies ----

    /** Comments on a source (commentType 1 = appreciation, 2 = article), newest first. */
    static List<JsonObject> comments(Store s, long sourceId, int type) {
        return s.where("comments", c -> num(c, "sourceId") == sourceId && num(c, "commentType") == type).stream()
                .sorted(Comparator.comparingLong((JsonObject c) -> num(c, "createTime")).reversed()).collect(Collectors.toList());
    }

    static List<JsonObject> replies(Store s, long commentId) {
        return s.where("commentReplies", x -> num(x, "commentId") == commentId).stream()
                .sorted(Comparator.comparingLong((JsonObject x) -> num(x, "createTime")).reversed()).collect(Collectors.toList());
    }

    /** CommentEntity of a row as seen by the viewer. */
    static JsonObject comment(Store s, JsonObject c, JsonObject viewer) {
        JsonObject u = s.user(num(c, "upUserId")), o = copy(c, "agreeUserIds");
        List<Long> agree = ids(c, "agreeUserIds");
        o.addProperty("agreeNum", agree.size());
        o.addProperty("agreeState", agree.contains(num(viewer, "upUserId")) && viewer != null ? 1 : 0);
        o.addProperty("replyNum", replies(s, num(c, "commentId")).size());
        o.addProperty("nickname", str(u, "nickname"));
        o.addProperty("headpic", str(u, "headpicUrl"));
        o.addProperty("accid", str(u, "accid"));
        JsonObject honour = s.find("honourTypes", "id", num(u, "userHonour"));
        if (honour != null) o.add("userHonourType", copy(honour));
        return o;
    }

    /** ReplyEntity of a row as seen by the viewer. */
    static JsonObject reply(Store s, JsonObject x, JsonObject viewer) {
        JsonObject u = s.user(num(x, "replyUpUserId")), to = s.user(num(x, "repliedUpUserId")), o = copy(x, "agreeUserIds");
        List<Long> agree = ids(x, "agreeUserIds");
        o.addProperty("agreeNum", agree.size());
        o.addProperty("agreeState", viewer != null && agree.contains(num(viewer, "upUserId")) ? 1 : 0);
        o.addProperty("replyUpUserNickname", str(u, "nickname"));
        o.addProperty("replyUpUserHeadpic", str(u, "headpicUrl"));
        o.addProperty("repliedUpUserNickname", str(to, "nickname"));
        o.addProperty("repliedUpUserHeadpic", str(to, "headpicUrl"));
        JsonObject honour = s.find("honourTypes", "id", num(u, "userHonour"));
        if (honour != null) o.add("replyUserHonourType", copy(honour));
        return o;
    }

    /** Whether comments are open on a source: an appreciation with isComment 0 is closed. */
    static boolean open(Store s, long sourceId, int type) {
        if (type != 1) return true;
        JsonObject a = s.find("appreciations", "appreciationId", sourceId);
        return a == null || !a.has("isComment") || num(a, "isComment") == 1;
    }

    /** CommentResponseEntity: one page of the comments of sourceId / commentType, and whether commenting is open. */
    static Object listComments(Req r) {
        long sourceId = Long.parseLong(r.require("sourceId"));
        int type = (int) r.num("commentType", 1);
        JsonObject viewer = r.userOrNull(), o = new JsonObject();
        o.addProperty("isComment", open(r.store, sourceId, type) ? 1 : 0);
        o.add("list", Endpoints.array(r.paged(comments(r.store, sourceId, type)).stream()
                .map(c -> comment(r.store, c, viewer)).collect(Collectors.toList())));
        return o;
    }

    static JsonObject jsonBody(Req r) {
        try {
            JsonElement e = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8));
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new ApiServer.ApiError(ApiServer.FAILED, "请求格式错误");
    }

    static String text(JsonObject o, String field) {
        String t = str(o, field) == null ? "" : str(o, field).trim();
        if (t.length() < 2 || t.length() > 999) throw new ApiServer.ApiError(ApiServer.FAILED, "内容需要2到999个字");
        return t;
    }

    /** Creates (commentId -1 or absent) or edits the user's comment; answers the CommentEntity. -1 = no permission. */
    static Object postComment(Req r) {
        JsonObject me = r.user(), in = jsonBody(r);
        if (num(me, "commentForbidden") == 1) throw new ApiServer.ApiError(ApiServer.FAILED, "没有评论权限");
        long uid = num(me, "upUserId"), id = in.has("commentId") ? num(in, "commentId") : -1;
        String content = text(in, "commentContent");
        long now = System.currentTimeMillis();
        JsonObject c = id > 0 ? r.store.find("comments", "commentId", id) : null;
        if (c != null && num(c, "upUserId") != uid) throw new ApiServer.ApiError(ApiServer.FAILED, "只能操作自己的内容");
        if (c == null) {
            long sourceId = num(in, "sourceId");
            int type = (int) num(in, "commentType");
            if (!open(r.store, sourceId, type)) throw new ApiServer.ApiError(ApiServer.FAILED, "评论已关闭");
            c = new JsonObject();
            c.addProperty("commentId", r.store.nextId("comments", "commentId"));
            c.addProperty("sourceId", sourceId);
            c.addProperty("commentType", type);
            c.addProperty("upUserId", uid);
            c.addProperty("createTime", now);
            c.add("agreeUserIds", new JsonArray());
            r.store.add("comments", c);
        }
        c.addProperty("commentContent", content);
        c.addProperty("updateTime", now);
        return comment(r.store, c, me);
    }

    /** Toggles the user's like of a comment; answers the CommentEntity. */
    static Object agreeComment(Req r) {
        JsonObject me = r.user(), c = r.store.find("comments", "commentId", Long.parseLong(r.require("commentId")));
        if (c == null) throw new ApiServer.ApiError(COMMENT_GONE, "评论已被删除");
        long uid = num(me, "upUserId");
        toggle(c, "agreeUserIds", uid, !ids(c, "agreeUserIds").contains(uid), ApiServer.FAILED, ApiServer.FAILED);
        return comment(r.store, c, me);
    }

    /** Deletes the user's own comment with its replies. */
    static Object deleteComment(Req r) {
        long uid = num(r.user(), "upUserId"), id = Long.parseLong(r.require("commentId"));
        JsonObject c = r.store.find("comments", "commentId", id);
        if (c == null) throw new ApiServer.ApiError(COMMENT_GONE, "评论已被删除");
        if (num(c, "upUserId") != uid) throw new ApiServer.ApiError(ApiServer.FAILED, "只能操作自己的内容");
        r.store.remove("comments", x -> num(x, "commentId") == id);
        r.store.remove("commentReplies", x -> num(x, "commentId") == id);
        return null;
    }

    /** ReplyResponseEntity: one page of the replies of commentId; -303 when the comment is gone. */
    static Object listReplies(Req r) {
        long commentId = Long.parseLong(r.require("commentId"));
        JsonObject c = r.store.find("comments", "commentId", commentId), viewer = r.userOrNull();
        if (c == null) throw new ApiServer.ApiError(COMMENT_GONE, "评论已被删除");
        List<JsonObject> all = replies(r.store, commentId);
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", all.size());
        o.addProperty("currPage", r.page());
        o.addProperty("pageSize", r.limit());
        o.addProperty("totalPage", (all.size() + r.limit() - 1) / r.limit());
        o.addProperty("isComment", open(r.store, num(c, "sourceId"), (int) num(c, "commentType")) ? 1 : 0);
        o.add("list", Endpoints.array(r.paged(all).stream().map(x -> reply(r.store, x, viewer)).collect(Collectors.toList())));
        return o;
    }

    /** Creates (id -1 or absent) or edits the user's reply to a comment (replyType 1) or to a reply (2); answers the ReplyEntity. */
    static Object postReply(Req r) {
        JsonObject me = r.user(), in = jsonBody(r);
        if (num(me, "commentForbidden") == 1) throw new ApiServer.ApiError(ApiServer.FAILED, "没有回复权限");
        long uid = num(me, "upUserId"), id = in.has("id") ? num(in, "id") : -1, now = System.currentTimeMillis();
        String content = text(in, "replyContent");
        JsonObject x = id > 0 ? r.store.find("commentReplies", "id", id) : null;
        if (x != null && num(x, "replyUpUserId") != uid) throw new ApiServer.ApiError(ApiServer.FAILED, "只能操作自己的内容");
        if (x == null) {
            JsonObject c = r.store.find("comments", "commentId", num(in, "commentId"));
            if (c == null) throw new ApiServer.ApiError(COMMENT_GONE, "评论已被删除");
            x = new JsonObject();
            x.addProperty("id", r.store.nextId("commentReplies", "id"));
            x.addProperty("commentId", num(c, "commentId"));
            x.addProperty("replyType", num(in, "replyType") == 2 ? 2 : 1);
            x.addProperty("replyUpUserId", uid);
            x.addProperty("repliedUpUserId", num(in, "repliedUpUserId") > 0 ? num(in, "repliedUpUserId") : num(c, "upUserId"));
            x.addProperty("createTime", now);
            x.add("agreeUserIds", new JsonArray());
            r.store.add("commentReplies", x);
        }
        x.addProperty("replyContent", content);
        x.addProperty("updateTime", now);
        return reply(r.store, x, me);
    }

    /** Toggles the user's like of a reply; answers the ReplyEntity. */
    static Object agreeReply(Req r) {
        JsonObject me = r.user(), x = r.store.find("commentReplies", "id", Long.parseLong(r.require("id")));
        if (x == null) throw new ApiServer.ApiError(ApiServer.FAILED, "回复已被删除");
        long uid = num(me, "upUserId");
        toggle(x, "agreeUserIds", uid, !ids(x, "agreeUserIds").contains(uid), ApiServer.FAILED, ApiServer.FAILED);
        return reply(r.store, x, me);
    }

    /** Deletes the user's own reply. */
    static Object deleteReply(Req r) {
        long uid = num(r.user(), "upUserId"), id = Long.parseLong(r.require("id"));
        JsonObject x = r.store.find("commentReplies", "id", id);
        if (x == null) throw new ApiServer.ApiError(ApiServer.FAILED, "回复已被删除");
        if (num(x, "replyUpUserId") != uid) throw new ApiServer.ApiError(ApiServer.FAILED, "只能操作自己的内容");
        r.store.remove("commentReplies", y -> num(y, "id") == id);
        return null;
    }
}
