/* Part of the stand-in for the app's API server (see ApiServer): the collectors of the SDKs the app ships with, on
 * this host through the setting "newapp.server":
 *  - the analytics collector (SessionHandler's upload address, path /receiver) takes JSON lines (an upload's head
 *    line and its events, or the app activation) and keeps each line as a row of "analytics";
 *  - the crash report server (UploadHelper): /uploadCrashLogInfo.do and /client/api/uploadStartUpInfo.do take the
 *    form fields head (JSON: version, appid, uploadtime, isencoded) and data (the report, CryptoUtil-encoded under
 *    the key of the pass phrase ""); each is kept as a row of "crashReports" / "crashStartups": the head's fields
 *    and the decoded report under "report".
 * All answer HTTP 200 with the usual envelope. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nis.bugrpt.collect.CryptoUtil;

import java.nio.charset.StandardCharsets;

final class SdkEndpoints {
    private SdkEndpoints() {
    }

    static void register(ApiServer s) {
        s.route("POST", "/receiver", r -> {
            for (String line : new String(r.body, StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    r.store.add("analytics", new JsonParser().parse(line).getAsJsonObject());
                }
            }
            return null;
        });
        s.route("POST", "/uploadCrashLogInfo.do", r -> crash(r, "crashReports"));
        s.route("POST", "/client/api/uploadStartUpInfo.do", r -> crash(r, "crashStartups"));
    }

    private static Object crash(Req r, String table) throws Exception {
        JsonObject row = new JsonParser().parse(r.require("head")).getAsJsonObject();
        row.add("report", new JsonParser().parse(CryptoUtil.decrypt(CryptoUtil.createKey(""), r.require("data"))));
        r.store.add(table, row);
        return null;
    }
}
