/* Part of the stand-in for the app's API server (see ApiServer): the provider profile APIs the account settings
 * screen reads after a QQ / WeChat / Weibo authorization (APIService QQService, WxService, WbService). Those are
 * absolute URLs in the code; with the setting "newapp.server" the app's HTTP client sends them here (OkHttpModule),
 * path unchanged. Each answers in its provider's own bare JSON (no app envelope) from the providerUsers table
 * (data-setting.json: provider "qq" | "wx" | "wb", openid, nickname): the profile of the openid / uid asked for,
 * or the provider's error body when the token is missing or the user is unknown. */
package server;

import static server.Store.str;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

final class SettingEndpoints {
    private SettingEndpoints() {
    }

    static void register(ApiServer s) {
        s.route("GET", "/user/get_user_info", r -> {
            JsonObject u = profile(r, "qq", r.param("openid"));
            JsonObject out = new JsonObject();
            if (u == null) {
                out.addProperty("ret", -1);
                out.addProperty("msg", "client request's parameters are invalid, invalid openid");
            } else {
                out.addProperty("ret", 0);
                out.addProperty("msg", "");
                out.addProperty("nickname", str(u, "nickname"));
            }
            return json(out);
        });
        s.route("GET", "/sns/userinfo", r -> {
            String openid = r.param("openid");
            JsonObject u = profile(r, "wx", openid);
            JsonObject out = new JsonObject();
            if (u == null) {
                out.addProperty("errcode", 40003);
                out.addProperty("errmsg", "invalid openid");
            } else {
                out.addProperty("openid", openid);
                out.addProperty("nickname", str(u, "nickname"));
            }
            return json(out);
        });
        s.route("GET", "/2/users/show.json", r -> {
            String uid = r.param("uid");
            JsonObject u = profile(r, "wb", uid);
            JsonObject out = new JsonObject();
            if (u == null) {
                out.addProperty("error", "User does not exists!");
                out.addProperty("error_code", 20003);
            } else {
                out.addProperty("idstr", uid);
                out.addProperty("screen_name", str(u, "nickname"));
            }
            return json(out);
        });
    }

    /** The provider's user with this openid, when the request carries an access token. */
    private static JsonObject profile(Req r, String provider, String openid) {
        String token = r.param("access_token");
        if (token == null || token.isEmpty() || openid == null) return null;
        List<JsonObject> found = r.store.where("providerUsers",
                u -> provider.equals(str(u, "provider")) && openid.equals(str(u, "openid")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static ApiServer.Raw json(JsonObject o) {
        return new ApiServer.Raw("application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
