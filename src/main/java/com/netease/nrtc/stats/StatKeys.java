/*
 * Records which SDK features a session used and uploads them as one JSON report. trackFeature and
 * trackFeatureValue create the single session instance on first use and write an entry the first
 * time each feature is seen; flush fills in entries for the remaining features, adds time and
 * identity fields, posts the JSON on AsyncTask's thread pool, and drops the instance so the next
 * track call starts a new report. The static entry points all synchronize on the class.
 */
package com.netease.nrtc.stats;

import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.http.HttpUtil;
import com.netease.nrtc.engine.context.EngineConfig;
import com.netease.nrtc.engine.rawapi.RtcEngine;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟踪客户端特性接入情况，并上传到服务器
 */
public final class StatKeys {
    /**
     * Each ++nextId assigns the next integer, so the constants run 0 to 35 in declaration order. A
     * new feature needs both a constant here and a name in featureNames, and ids must stay below
     * 64 because reportedMask is a long bitmask.
     */
    private static int nextId = -1;
    public final static int P2P = ++nextId;
    public final static int MEETING = ++nextId;
    public final static int BYPASS = ++nextId;//媒体旁路
    public final static int CALL_CONTROL_TYPE = ++nextId;//原始/呼控
    public final static int SELF_MUTE = ++nextId;
    public final static int SELF_MIC_MUTE = ++nextId;
    public final static int SWITCH_P2P_TYPE = ++nextId;
    public final static int SET_SPEAKER = ++nextId;
    public final static int NET_DETECT = ++nextId;
    public final static int BEAUTIFY = ++nextId;
    public final static int WATER_MARK = ++nextId;
    public final static int AUDIO_SAMPLES = ++nextId;
    public final static int VIDEO_SAMPLES = ++nextId;
    public final static int PRE_VIEW_MIRROR = ++nextId;
    public final static int CODE_MIRROR = ++nextId;
    public final static int CUSTOM_AUDIO = ++nextId;
    public final static int CUSTOM_VIDEO = ++nextId;
    public final static int AUDIO_MIX = ++nextId;
    public final static int SNAP_SHOT = ++nextId;
    public final static int RECORD = ++nextId;
    public final static int AUDIO_RECORD = ++nextId;
    public final static int DISPLAY = ++nextId;
    public final static int ANDROID_COMPATIBILITY = ++nextId;
    public final static int HD_AUDIO = ++nextId;
    public final static int VIDEO_QUALITY = ++nextId;//视频质量优化
    public final static int FPS = ++nextId;
    public final static int PREFERRED_VIDEO_ENCODER = ++nextId;
    public final static int PREFERRED_VIDEO_DECODER = ++nextId;
    public final static int VIDEO_MAX_ENCODE_BITRATE = ++nextId;
    public final static int AUDIO_SCENE = ++nextId;//音频场景
    public final static int VIDEO_ADAPTIVE_STRATEGY = ++nextId;//视频自适应
    public final static int ANS = ++nextId;
    public final static int AGC = ++nextId;
    public final static int DTX = ++nextId;
    public final static int AEC = ++nextId;
    public final static int AWC = ++nextId;

    /**
     * Features in this set are written with value -1 at flush time, replacing their used or unused
     * state.
     */
    private static final Set<Integer> reportedFeatures = new HashSet<Integer>();
    /**
     * Maps each id to its key in the JSON report; ids missing here are rejected by packFeature.
     */
    private static final SparseArray<String> featureNames = new SparseArray<String>(nextId);

    static {
        featureNames.put(P2P, "p2p");
        featureNames.put(MEETING, "meeting");
        featureNames.put(BYPASS, "bypass");
        featureNames.put(CALL_CONTROL_TYPE, "call_control_type");
        featureNames.put(SELF_MUTE, "self_mute");
        featureNames.put(SELF_MIC_MUTE, "self_mic_mute");
        featureNames.put(SWITCH_P2P_TYPE, "switch_p2p_type");
        featureNames.put(SET_SPEAKER, "set_speaker");
        featureNames.put(NET_DETECT, "net_detect");
        featureNames.put(BEAUTIFY, "beautify");
        featureNames.put(WATER_MARK, "water_mark");
        featureNames.put(AUDIO_SAMPLES, "audio_samples");
        featureNames.put(VIDEO_SAMPLES, "video_samples");
        featureNames.put(PRE_VIEW_MIRROR, "pre_view_mirror");
        featureNames.put(CODE_MIRROR, "code_mirror");
        featureNames.put(CUSTOM_AUDIO, "custom_audio");
        featureNames.put(CUSTOM_VIDEO, "custom_video");
        featureNames.put(AUDIO_MIX, "audio_mix");
        featureNames.put(SNAP_SHOT, "snap_shot");
        featureNames.put(RECORD, "record");
        featureNames.put(AUDIO_RECORD, "audio_record");
        featureNames.put(DISPLAY, "display");
        featureNames.put(ANDROID_COMPATIBILITY, "android_compatibility");
        featureNames.put(HD_AUDIO, "hd_audio");
        featureNames.put(VIDEO_QUALITY, "video_quality");
        featureNames.put(FPS, "fps");
        featureNames.put(PREFERRED_VIDEO_ENCODER, "prefered_video_encoder");
        featureNames.put(PREFERRED_VIDEO_DECODER, "prefered_video_decoder");
        featureNames.put(VIDEO_MAX_ENCODE_BITRATE, "video_max_encode_bitrate");
        featureNames.put(AUDIO_SCENE, "audio_scene");
        featureNames.put(VIDEO_ADAPTIVE_STRATEGY, "video_adaptive_strategy");
        featureNames.put(ANS, "ans");
        featureNames.put(AGC, "agc");
        featureNames.put(DTX, "dtx");
        featureNames.put(AEC, "aec");
        featureNames.put(AWC, "awc");
    }

    private static StatKeys instance = null;

    /**
     * 上传当前会话中特性记录，并清除历史记录
     */
    public static synchronized void flush() {
        // Does nothing when no feature was tracked since the last flush.
        if (instance != null) {
            StatKeys tracker = instance;
            int max = featureNames.size();
            // Features tracked this session already hold value 1; the rest get 0, so the report
            // lists every known feature.
            for (int i = 0; i < max; i++) {
                int fid = featureNames.keyAt(i);
                if (reportedFeatures.contains(fid)) {
                    packFeature(fid, -1, null, tracker.featuresJson);
                } else if ((tracker.reportedMask & (1L << fid)) == 0) {
                    packFeature(fid, 0, null, tracker.featuresJson);
                }
            }
            try {
                // "time" is the flush moment in milliseconds since the epoch.
                tracker.featuresJson.put("time", System.currentTimeMillis());
                tracker.featuresJson.put("uid", EngineConfig.userId);
                tracker.featuresJson.put("appkey", EngineConfig.appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The upload runs on the pool, so flush returns before the request completes; the
            // report is dropped even if the upload fails, and nothing retries it.
            new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tracker.featuresJson.toString());
            // The next track call creates a fresh mask and JSON object for the next session.
            instance = null;
        }
    }

    public static synchronized boolean trackFeature(int feature) {
        return trackFeatureExt(feature, null);
    }

    public static synchronized boolean trackFeatureValue(int feature, int value) {
        return trackFeatureExt(feature, String.valueOf(value));
    }

    /**
     * paper becomes the entry's "ext" text; null or empty leaves "ext" out.
     */
    private static synchronized boolean trackFeatureExt(int feature, String paper) {
        if (instance == null)
            instance = new StatKeys();
        return instance.recordFeature(feature, paper);
    }

    /**
     * Bit n set means feature n already has an entry with value 1 in featuresJson.
     */
    private long reportedMask = 0;
    private final JSONObject featuresJson = new JSONObject();

    /**
     * Header fields are written once per report; a JSON error here is printed and the report goes
     * on without that field.
     */
    private StatKeys() {
        try {
            featuresJson.put("ver", 1);
            featuresJson.put("platform", "Android-" + Build.VERSION.RELEASE);
            featuresJson.put("sdk_ver", RtcEngine.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call per feature writes; later calls, even with a different value, leave the
     * entry unchanged and return true. It returns false only when packing fails, such as for an
     * unknown id, and then leaves the bit clear so a later call can try again.
     */
    private synchronized boolean recordFeature(int feature, String paper) {
        boolean result = true;
        // The shift distance is taken modulo 64, so an id of 64 or more would share a bit with a
        // lower id.
        long mask = (1L << feature);
        if ((reportedMask & mask) == 0) {
            if (packFeature(feature, 1, paper, featuresJson)) {
                reportedMask |= mask;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Writes parent[name] = {"value": state, "ext": paper}; for example trackFeatureValue(FPS, 15)
     * produces "fps": {"value": 1, "ext": "15"}. An existing entry of the same name is replaced.
     */
    private static boolean packFeature(int feature, int state, String paper, JSONObject parent) {
        int index = featureNames.indexOfKey(feature);
        if (index < 0)
            return false;
        JSONObject featureDetail = new JSONObject();
        try {
            featureDetail.put("value", state);
            if (paper != null && paper.length() > 0) {
                featureDetail.put("ext", paper);
            }
            parent.put(featureNames.get(feature), featureDetail);
        } catch (JSONException e) {
            Trace.error("FeaturesTracker", "Pack feature " + feature + " error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Sends the report as a UTF-8 JSON body; exceptions are printed and swallowed, and a non-200
     * response is only logged.
     */
    private static final class UploadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            try {
                Map<String, String> bodyValues = new HashMap<String, String>();
                // Despite its name, this map carries the request's Content-Type header.
                bodyValues.put("Content-Type", "application/json;charset=utf-8");
                HttpUtil.HttpResponse2 response = HttpUtil.request("http://stats.example/statistic/realtime/sdkFunctioninfo", bodyValues, params[0].getBytes("UTF-8"), 10000);
                if (response != null) {
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        try {
                            new JSONObject(response.body).getInt("code");
                        } catch (Exception ignored) {
                        }
                        if ("rel".equals("dev")) {
                            Trace.info("FeaturesTracker", "Features:" + params[0]);
                        }
                    } else {
                        Trace.info("FeaturesTracker", "Upload response:" + response.toString());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
