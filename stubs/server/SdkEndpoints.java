/* Part of the stand-in for the app's API server (see ApiServer): the collectors of the SDKs the app ships with, on
 * this host through the setting "newapp.server":
 *  - the analytics collector (SessionHandler's upload address, path /receiver) takes JSON lines (an upload's head
 *    line and its events, or the app activation) and keeps each line as a row of "analytics".
 * All answer HTTP 200 with the usual envelope. */
package server;

import com.google.gson.JsonParser;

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
    }
}
