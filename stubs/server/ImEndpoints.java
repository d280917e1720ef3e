/* Part of the stand-in for the app's API server (see ApiServer): the endpoints of private messages
 * (contacts to chat with, dialogues) and of reports. Dialogues are rows of the table imDialogues
 * (dialogueId, userIds [two upUserIds], open); a user row with "allowChat": 0 takes no new chats.
 * It also plays the IM server's login check for the IM SDK stand-in (com.netease.nimlib.standin):
 * POST /nim/login with form fields accid and token answers raw JSON {"code": 200} when they are the
 * accid/accidToken pair of a user row (the pair the app gets at app login), else {"code": 302}. */
package server;

import static server.Store.ids;
import static server.Store.num;
import static server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

final class ImEndpoints {
    private ImEndpoints() {
    }

    static void register(ApiServer s) {
        s.route("GET", "/api/app/upChat/searchUser", ImEndpoints::searchUser);
        s.route("GET", "/api/app/upChat/mutualInterest", ImEndpoints::mutualInterest);
        s.route("GET", "/api/app/upChat/openDialogue", ImEndpoints::openDialogue);
        s.route("GET", "/api/app/upChat/closeDialogue", ImEndpoints::closeDialogue);
        s.route("POST", "/api/app/report/publish", ImEndpoints::reportPublish);
        s.route("POST", "/nim/login", ImEndpoints::nimLogin);
    }

    /** Raw {"code": 200} for the accid/accidToken pair of a user row (accid in any case), else {"code": 302}. */
    static Object nimLogin(Req r) {
        String accid = r.param("accid"), token = r.param("token");
        boolean ok = accid != null && !accid.isEmpty() && token != null && !token.isEmpty()
                && !r.store.where("users", u -> accid.equalsIgnoreCase(str(u, "accid")) && token.equals(str(u, "accidToken"))).isEmpty();
        JsonObject out = new JsonObject();
        out.addProperty("code", ok ? 200 : 302);
        return new ApiServer.Raw("application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** PrivateMsgContactsSearchResponseEntity: one page of the users whose nickname contains the keyword (any case), the caller left out. */
    static Object searchUser(Req r) {
        String keyword = r.require("nickname").trim().toLowerCase(Locale.ROOT);
        long self = num(r.userOrNull(), "upUserId");
        return contactsPage(r, r.store.where("users", u -> num(u, "upUserId") != self
                && String.valueOf(str(u, "nickname")).toLowerCase(Locale.ROOT).contains(keyword)));
    }

    /** PrivateMsgContactsSearchResponseEntity: one page of the users the caller follows and who follow the caller. */
    static Object mutualInterest(Req r) {
        JsonObject me = r.user();
        long self = num(me, "upUserId");
        List<Long> mine = ids(me, "interestUserIds");
        return contactsPage(r, r.store.where("users", u -> num(u, "upUserId") != self
                && mine.contains(num(u, "upUserId")) && ids(u, "interestUserIds").contains(self)));
    }

    /**
     * OpenSessionResponseEntity: the dialogue between the caller and the user named by upUserId or
     * accid, opened (created when there is none). allowChat is 0, and no dialogue is opened, for the
     * caller him/herself and for a user whose row has allowChat 0.
     */
    static Object openDialogue(Req r) {
        JsonObject me = r.user();
        long self = num(me, "upUserId");
        long uid = r.num("upUserId", 0);
        String accid = r.param("accid");
        JsonObject other = uid != 0 ? r.store.user(uid)
                : accid == null || accid.isEmpty() ? null : first(r.store.where("users", u -> accid.equalsIgnoreCase(str(u, "accid"))));
        if (other == null) throw new ApiServer.ApiError(ApiServer.FAILED, "no such user");
        long otherId = num(other, "upUserId");
        JsonObject out = new JsonObject();
        out.addProperty("receiverAccid", str(other, "accid"));
        boolean allowed = otherId != self && (!other.has("allowChat") || num(other, "allowChat") == 1);
        out.addProperty("allowChat", allowed ? 1 : 0);
        if (!allowed) {
            out.addProperty("dialogueId", 0);
            return out;
        }
        JsonObject d = dialogue(r.store, self, otherId);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("dialogueId", r.store.nextId("imDialogues", "dialogueId"));
            JsonArray users = new JsonArray();
            users.add(self);
            users.add(otherId);
            d.add("userIds", users);
            r.store.add("imDialogues", d);
        }
        d.addProperty("open", true);
        d.addProperty("openTime", System.currentTimeMillis());
        out.addProperty("dialogueId", num(d, "dialogueId"));
        return out;
    }

    /** No info: closes a dialogue of the caller. */
    static Object closeDialogue(Req r) {
        long self = num(r.user(), "upUserId");
        long id = Long.parseLong(r.require("dialogueId"));
        JsonObject d = r.store.find("imDialogues", "dialogueId", id);
        if (d == null || !ids(d, "userIds").contains(self)) throw new ApiServer.ApiError(ApiServer.FAILED, "no such dialogue: " + id);
        d.addProperty("open", false);
        return null;
    }

    /** No info: stores the report (JSON body of ReportDialog.ReportItemEntity, or form fields) in the table reports. */
    static Object reportPublish(Req r) {
        long self = num(r.user(), "upUserId");
        JsonObject body = new JsonObject();
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            body = ApiServer.GSON.fromJson(text, JsonObject.class);
        } else {
            for (String f : new String[] {"reportReasonId", "reportContentType", "beReportedUserId", "reportedContentId"}) {
                if (r.param(f) != null) body.addProperty(f, Long.parseLong(r.param(f)));
            }
        }
        JsonObject report = new JsonObject();
        report.addProperty("id", r.store.nextId("reports", "id"));
        report.addProperty("reporterId", self);
        for (String f : new String[] {"reportReasonId", "reportContentType", "beReportedUserId", "reportedContentId"}) {
            JsonElement e = body.get(f);
            if (e == null || !e.isJsonPrimitive()) throw new ApiServer.ApiError(ApiServer.FAILED, "missing parameter: " + f);
            report.addProperty(f, e.getAsLong());
        }
        if (num(report, "reportReasonId") <= 0) throw new ApiServer.ApiError(ApiServer.FAILED, "no report reason");
        report.addProperty("createTime", System.currentTimeMillis());
        r.store.add("reports", report);
        return null;
    }

    private static JsonObject contactsPage(Req r, List<JsonObject> users) {
        JsonObject page = new JsonObject();
        page.addProperty("currPage", r.page());
        page.addProperty("pageSize", r.limit());
        page.addProperty("totalCount", users.size());
        page.addProperty("totalPage", (users.size() + r.limit() - 1) / r.limit());
        page.add("list", Endpoints.array(r.paged(users).stream().map(ImEndpoints::contact).collect(Collectors.toList())));
        return page;
    }

    /** PrivateMsgContactEntity of a user row. */
    private static JsonObject contact(JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("id", num(u, "upUserId"));
        c.addProperty("nickname", str(u, "nickname"));
        c.addProperty("headpic", str(u, "headpicUrl"));
        c.addProperty("accid", str(u, "accid"));
        return c;
    }

    private static JsonObject dialogue(Store s, long a, long b) {
        return first(s.where("imDialogues", d -> {
            List<Long> users = ids(d, "userIds");
            return users.contains(a) && users.contains(b);
        }));
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
