/*
 * Runs on a worker thread started by requestDetect, fetching server addresses for an app key over
 * HTTP. On success it starts probes through runDetectTasks; on failure it reports a code through
 * postResult. Each failure path posts exactly once with a null result, so the listener receives an
 * empty DetectResult carrying the request id.
 */
package com.netease.nrtc;

import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.http.HttpUtil;
import com.netease.nrtc.engine.rawapi.DetectListener;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigFetcher implements Runnable {
    private final String appKey;
    private final int type;
    private final int timeout;
    private final DetectListener listener;
    private final String requestId;
    private final NetDetector detector;

    @Override
    public final void run() {
        NetDetector detector = this.detector;
        String key = this.appKey;
        DetectListener listener = this.listener;
        String requestId = this.requestId;
        int type = this.type;
        int timeout = this.timeout;
        // A blocking call with 3000 as its timeout argument. A null response is reported as -1,
        // and a non-200 status is reported as the status code itself.
        HttpUtil.HttpResponse2 response = HttpUtil.request("https://rtc.example/nrtc/detect.action?appkey=" + key, null, null, 3000);
        if (response == null) {
            detector.postResult(listener, requestId, -1, null);
        } else if (response.code != 200) {
            detector.postResult(listener, requestId, response.code, null);
        } else {
            // An empty body is reported as -2.
            if (TextUtil.isEmpty(response.body)) {
                detector.postResult(listener, requestId, -2, null);
            } else {
                int code;
                try {
                    JSONObject json = new JSONObject(response.body);
                    // This code from the body decides success; any value other than 200 is passed
                    // to the listener unchanged after the try.
                    code = json.optInt("code");
                    if (code == 200) {
                        JSONArray turnAddrs = json.optJSONArray("turnaddrs");
                        Set<String> turnAddrSet = new HashSet<>();
                        if (turnAddrs != null && turnAddrs.length() > 0) {
                            // Only index 0 is passed to getString, so at most one turn address enters
                            // the set; proxies below are handled the same way.
                            turnAddrSet.add(turnAddrs.getString(0));
                        }
                        JSONArray proxyAddrs = json.optJSONArray("proxyaddrs");
                        Set<String> proxyAddrSet = new HashSet<>();
                        if (proxyAddrs != null && proxyAddrs.length() > 0) {
                            proxyAddrSet.add(proxyAddrs.getString(0));
                        }
                        Set<Integer> typeSet = new HashSet<>();
                        typeSet.add(type);
                        // With no turn address, no probe can run, so -4 is reported. With one, the
                        // probes report their own results later and nothing is posted here.
                        if (turnAddrSet.isEmpty()) {
                            code = -4;
                        } else {
                            // The timeout value goes into the interval slot, with one copy of each
                            // probe.
                            this.detector.runDetectTasks(turnAddrSet, proxyAddrSet, typeSet, timeout, 1, listener, requestId, 0);
                        }
                    }
                } catch (JSONException ex) {
                    // A body that fails to parse is reported as -3.
                    code = -3;
                }
                if (code != 200) {
                    detector.postResult(listener, requestId, code, null);
                }
            }
        }
    }

    ConfigFetcher(NetDetector detector, String key, DetectListener listener, String requestId, int type, int timeout) {
        super();
        this.detector = detector;
        this.appKey = key;
        this.listener = listener;
        this.requestId = requestId;
        this.type = type;
        this.timeout = timeout;
    }
}
