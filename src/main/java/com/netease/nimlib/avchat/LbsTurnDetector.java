/*
 * Singleton that, each time the online status becomes LOGINED, reloads the TURN server list and
 * runs a TURN detection over it. Each result string is collected in turnResults, and
 * turnResultsJson returns the collection as a JSON array. No detection runs until register hooks
 * the status observer. Results are added from the detector callback while reads and resets come
 * from other calls, so add, read and clear all synchronize on the instance.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.NimRuntime;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.lbs.config.TurnServerStore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nrtc.engine.rawapi.NetDetectListener;
import com.netease.nrtc.engine.rawapi.NetDetectResult;
import com.netease.nrtc.engine.rawapi.RtcNetDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public final class LbsTurnDetector {
    private final String tag = "LbsTurnDetector";
    /**
     * Cleared at the start of every detection, so it holds only the results of the latest run.
     */
    private List<String> turnResults = new ArrayList<>();

    private Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            if (status == StatusCode.LOGINED) {
                detectTurns();
            }
        }
    };

    private static LbsTurnDetector INSTANCE = new LbsTurnDetector();

    public static LbsTurnDetector getInstance() {
        return INSTANCE;
    }

    private synchronized void addTurnResult(String turn) {
        NimLog.info(tag, "lbs turn detect result -> " + turn);
        turnResults.add(turn);
    }

    /**
     * Returns null rather than an empty array when nothing has been collected.
     */
    synchronized String turnResultsJson() {
        if (turnResults.isEmpty()) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        for (String turn : turnResults) {
            jsonArray.put(turn);
        }
        return jsonArray.toString();
    }

    private synchronized void detectTurns() {
        NimLog.info(tag, "detect lbs turns");
        turnResults.clear();
        TurnServerStore.load();
        String[] turns = TurnServerStore.getTurnServers();
        // A null list, or one with fewer than two servers, skips detection and leaves turnResults
        // empty.
        if (turns == null || turns.length <= 1) {
            return;
        }
        // The set collapses duplicate server entries before detection.
        Set<String> serverSet = new HashSet<>(Arrays.asList(turns));
        NetDetectListener handler = new NetDetectListener() {
            @Override
            public void onDetectResult(int errorcode, NetDetectResult netInfo) {
                if (netInfo != null) {
                    // Results without a NetDetectResult are not recorded.
                    addTurnResult(netInfo.toTurnResult());
                }
            }
        };
        // Routing through DetectResultForwarder means only code-200 results reach the handler, and
        // each of those is also uploaded.
        RtcNetDetector.startTurnDetect(NimRuntime.getContext(), StorageUtil.getInstance().getDirectory(StorageType.TYPE_LOG), new DetectResultForwarder(handler), serverSet, 0, 0, 2000);
    }

    public void register() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }
}
