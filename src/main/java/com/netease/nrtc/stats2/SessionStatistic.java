/*
 * Collects per-session quality samples into fixed 30-slot buffers and turns them into one JSON
 * report per 30-sample window. Callers write the public fields and arrays directly. Round-delay
 * and loss-distribution samples go in through recorder, which stores them in slot sampleCount
 * modulo 30. toJson writes the session-level values, then buildRxJson joins the per-uid audio and
 * video records with each uid's ChannelStats into "rx", and buildTxJson turns the send-side arrays
 * and trackStats into "tx". After building, the records, the ChannelStats arrays, audioPlayVolume
 * and trackStats are cleared for the next window, while rtt, rttMdev, audioLost, videoLost and
 * videoFps keep their values.
 */
package com.netease.nrtc.stats2;

import android.util.Log;
import android.util.LongSparseArray;

import com.netease.nrtc.base.ArrayUtil;
import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.engine.rawapi.AudioRxStats;
import com.netease.nrtc.engine.rawapi.VideoRxStats;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One report covers one window of 30 samples. sampleCount is advanced by callers and only read
 * here, both to pick the slot for recorder writes and to size the net section.
 */
public final class SessionStatistic implements Reportable {
    /**
     * toJsonArray returns this shared instance for null or empty input, so the same object can sit
     * under several keys of one report and nothing may append to it.
     */
    private static final JSONArray EMPTY_ARRAY = new JSONArray();

    /**
     * Written as "interval" next to the fixed "samples" count of 30 and not used in any
     * computation here.
     */
    private final int interval = 60;
    /**
     * Modulo 30 this picks the current slot, so 31 gives slot 1 and overwrites whatever sample 1
     * left there. buildRxJson also derives from it how many slots of the window are filled.
     */
    public int sampleCount = 0;

    public final MediaStats audioStats = new MediaStats();
    public final MediaStats videoStats = new MediaStats();
    public final MediaStats netStats = new MediaStats();
    public final MediaStats sessionStats = new MediaStats();

    /**
     * Both flags are written as-is, and together with a non-empty pushUrl they decide whether
     * push_url is included.
     */
    public boolean meeting;
    public boolean live;
    public int connectState;
    public long uid, cid;
    public long qosStartTime;
    public boolean p2p = false;
    public String turnIp = "0.0.0.0";
    /**
     * An empty value keeps its key out of the report; see toJson.
     */
    public String proxyIp = "";
    public String pushUrl = "";
    public long lastRxTime;
    public long lastTxTime;
    public long lastStatTime;
    public int audioJbStrategy;
    /**
     * Written unchanged under qos_grayscale_type1 to type4; swapTypeFiveSix is not applied to them
     * here.
     */
    public int qosGrayscaleType1;
    public int qosGrayscaleType2;
    public int qosGrayscaleType3;
    public int qosGrayscaleType4;
    public int apmAecDelay;
    public float apmAecNonlinear;
    public int apmAecType;
    public int apmAecCompressLevel;
    public int apmNsType;
    public int apmNsLevel;
    public int apmAgcType;
    /**
     * Send-side series indexed by slot, each written whole, with all 30 entries, under "tx".
     * toJson does not clear them, so a slot that is not rewritten keeps its older value.
     */
    public int[] rtt = new int[30];
    public int[] rttMdev = new int[30];
    public int[] audioLost = new int[30];
    public int[] videoLost = new int[30];
    public int[] videoFps = new int[30];
    public int[] audioFps = new int[30];
    /**
     * Each slot holds null or a LongSparseArray<AudioRxStats> keyed by uid, and any other object
     * fails the cast in buildRxJson. toJson nulls every slot after building.
     */
    public Object[] audioRecords = new Object[30];
    /**
     * Same layout as audioRecords, with VideoRxStats values; nulled after each report.
     */
    public Object[] videoRecords = new Object[30];
    /**
     * Playback volume per slot, written as "a_p_volume" and zeroed after each report.
     */
    public int[] audioPlayVolume = new int[30];

    /**
     * Exchanges grayscale type codes 5 and 6 and returns any other code unchanged, e.g. 5 gives 6,
     * 6 gives 5 and 4 gives 4.
     */
    public static int swapTypeFiveSix(int qosGrayscaleType) {
        switch (qosGrayscaleType) {
            case 5:
                qosGrayscaleType = 6;
                break;
            case 6:
                qosGrayscaleType = 5;
                break;
        }
        return qosGrayscaleType;
    }

    /**
     * Per-uid 30-slot series in which slot k of every array belongs to the same sample, and
     * buildRxJson reads slot k when it serializes records slot k. Instances come only from
     * getOrCreateChannelStats and stay in channelStats across reports; only their arrays are
     * cleared.
     */
    public static final class ChannelStats {
        public long firstTs;
        public long lastTs;
        public long totalCount;

        public long[] audioBytesNet = new long[30];
        public long[] videoBytesNet = new long[30];
        public int[] videoFrameCount = new int[30];
        public String[] videoResolution = new String[30];
        public int[] videoSeqNum = new int[30];
        public int[] audioStutterCount = new int[30];
        public int[] audioFreezeCount = new int[30];
        public int[] audioInterruptCount = new int[30];
        public int[] audioIfCount = new int[30];
        public int[] audioPlayStutter = new int[30];
        public int[] audioPlayFreeze = new int[30];

        /**
         * Per slot, a copy of the round-delay samples from Recorder.setChannelSamples, or null
         * when none was recorded. A null slot leaves this uid out of that sample's net entry.
         */
        int[][] netRoundDelays = new int[30][];

        public long[] audioBytesCap = new long[30];
        public long[] videoBytesCap = new long[30];

        int[] audioRxCount = new int[30];
        int[] audioTxCount = new int[30];
        int[] audioLoss = new int[30];
        int[] audioDelay = new int[30];
        int[] audioVol = new int[30];
        int[] audioRate = new int[30];
        int[] audioGap = new int[30];
        int[] audioNoise = new int[30];
        int[] audioEcho = new int[30];

        public int[] videoRdoLr = new int[30];
        public int[] videoRdoHr = new int[30];
        public int[] videoFndMax = new int[30];
        public int[] videoFndMin = new int[30];
        public int[] videoJbBdMax = new int[30];
        public int[] videoJbBdMin = new int[30];
        public int[] videoFrr = new int[30];
        public int[] videoRr = new int[30];
        public int[] videoFkm = new int[30];
        public int[] videoNrgm = new int[30];
        public int[] videoIbrsm = new int[30];
        public int[] audioLr = new int[30];
        public int[] videoLr = new int[30];

        private ChannelStats() {}
    }

    /**
     * Send-side values for one sample slot. trackStats holds 30 of them, indexed like the other
     * buffers, and each one becomes one entry in every per-track "tx" array.
     */
    public static final class TrackStats {
        /**
         * for audio tracks
         */
        public long realAudioKbps;
        public long realAudioKbpsN;
        public float volumeGain;
        public int audioVolume;
        public int audioCapVolume;
        public int audioRr;
        public int audioFkm;
        public long audioKbps;
        public long audioKbpsN;
        /**
         * for video tracks
         */
        public long realVideoKbps;
        public long realVideoKbpsN;
        public String realVideoRes;
        public long qosVideoKbps;
        public long setVideoKbps;
        public int qosVideoFps;
        public int setVideoFps;
        public long videoPKbpsN;
        public long videoPKbps;
        public long videoIKbpsN;
        public long videoIKbps;
        public int setVideoQuality;
        public int videoBps;
        public int overValue;
        public int videoRr;
        public int videoFkm;
        public int videoDfn;
        public int videoIn;
        public int videoLjf;
        public int arrRate;
        public int videoCapFps;
        public int btaMin;
        public int btaMax;
        public int txBwKbps;
        public int vdKbps;
        public int vrlKbps;
        public int padKbps;
        /**
         * Package-private and set only through Recorder.setTrackSamples, as a copy; null is
         * written under "ld" as an empty array.
         */
        int[] lossDistribution;
        public int bandwidthMax;
        public int bandwidthMin;

        /**
         * Private, so instances come only from initTrackStats.
         */
        private TrackStats() {}

        /**
         * Sets every numeric field to 0 and realVideoRes and lossDistribution to null. Until it is
         * written again, the slot then reports zeros, an empty resolution string and an empty loss
         * array.
         */
        public final void reset() {
            realAudioKbps = 0L;
            realAudioKbpsN = 0L;
            volumeGain = 0f;
            audioCapVolume = 0;
            audioVolume = 0;
            audioRr = 0;
            audioFkm = 0;
            audioKbps = 0L;
            audioKbpsN = 0L;

            realVideoKbps = 0L;
            realVideoKbpsN = 0L;
            realVideoRes = null;
            qosVideoKbps = 0L;
            setVideoKbps = 0L;
            qosVideoFps = 0;
            setVideoFps = 0;
            videoPKbpsN = 0L;
            videoPKbps = 0L;
            videoIKbpsN = 0L;
            videoIKbps = 0L;
            setVideoQuality = 0;
            videoBps = 0;
            overValue = 0;
            videoRr = 0;
            videoFkm = 0;
            videoDfn = 0;
            videoIn = 0;
            videoLjf = 0;
            arrRate = 0;
            videoCapFps = 0;
            btaMin = 0;
            btaMax = 0;
            txBwKbps = 0;
            vdKbps = 0;
            vrlKbps = 0;
            padKbps = 0;
            bandwidthMax = 0;
            bandwidthMin = 0;
            lossDistribution = null;
        }
    }

    /**
     * Null until the first setTrackSamples call. While it is null, buildTxJson writes only the
     * five series arrays and toJson skips the reset loop.
     */
    public TrackStats[] trackStats;
    public final LongSparseArray<MediaStats> sendStatsById = new LongSparseArray<>();
    public final LongSparseArray<MediaStats> recvStatsById = new LongSparseArray<>();
    /**
     * Per-uid ChannelStats, filled lazily by getOrCreateChannelStats. Entries are never removed
     * here; only their arrays are cleared after each report.
     */
    public LongSparseArray<ChannelStats> channelStats = new LongSparseArray<>();
    /**
     * Writes into the slot for the current sampleCount. Recorder is an inner class, so it shares
     * this instance's buffers.
     */
    public final Recorder recorder = new Recorder();

    /**
     * Writes the whole report into json and then clears the per-window buffers, so call it once
     * per window, after the last sample of that window is stored. A JSONException from any put
     * skips the clearing that follows it, and the next call reports the same records again.
     */
    @Override
    public void toJson(JSONObject json) throws JSONException {
        Check.checkNotNull(json);
        json.put("uid", uid);
        json.put("cid", cid);
        json.put("turn_ip", turnIp);
        json.put("p2p", p2p);
        json.put("meeting", meeting);
        json.put("live", live);
        json.put("connect_state", connectState);
        json.put("interval", interval);
        // The fixed buffer length is reported, not sampleCount, so a partly filled window still
        // reports 30 entries in each series.
        json.put("samples", 30);
        json.put("audio_JB_strategy", audioJbStrategy);
        json.put("qos_grayscale_type1", qosGrayscaleType1);
        json.put("qos_grayscale_type2", qosGrayscaleType2);
        json.put("qos_grayscale_type3", qosGrayscaleType3);
        json.put("qos_grayscale_type4", qosGrayscaleType4);
        json.put("apm_aec_delay", apmAecDelay);
        json.put("apm_aec_nonlinear", apmAecNonlinear);
        json.put("apm_aec_type", apmAecType);
        json.put("apm_aec_compress_level", apmAecCompressLevel);
        json.put("apm_ns_type", apmNsType);
        json.put("apm_ns_level", apmNsLevel);
        json.put("apm_agc_type", apmAgcType);
        final JSONArray pVolumes = new JSONArray();
        // All 30 slots are written, however many samples the window actually filled.
        for (int i = 0; i < 30; i++) {
            pVolumes.put(audioPlayVolume[i]);
        }
        json.put("a_p_volume", pVolumes);
        // push_url is added only when live and meeting are both set and pushUrl is non-empty.
        if (live && meeting && TextUtil.isNotEmpty(pushUrl)) {
            json.put("push_url", pushUrl);
        }
        if (TextUtil.isNotEmpty(proxyIp)) {
            json.put("proxy_ip", proxyIp);
        }
        // Rx must run before the clearing below because it reads audioRecords and videoRecords
        // slot by slot; it clears the ChannelStats arrays itself.
        buildRxJson(json);
        buildTxJson(json);
        // clear buffer
        Arrays.fill(audioRecords, null);
        Arrays.fill(videoRecords, null);
        Arrays.fill(audioPlayVolume, 0);
        if (trackStats != null) {
            for (TrackStats ts : trackStats) {
                ts.reset();
            }
        }
    }

    /**
     * Builds "rx" from three parts, per-slot audio objects, net round-delay entries and per-slot
     * video objects, each joining a record's uids with the same slot of that uid's ChannelStats,
     * then zeroes every ChannelStats array. "rx" is kept only when some slot had audio or video
     * records or some net entry was produced.
     */
    private void buildRxJson(JSONObject json) throws JSONException {
        Check.checkNotNull(json);
        // Filled slots in the current window: 0 when nothing was sampled, otherwise sampleCount
        // modulo 30 with a full window counted as 30. For example 45 gives 15, 60 gives 30 and 7
        // gives 7. Only the net section uses it.
        int countSampleSize = 0;
        if (sampleCount > 0) {
            countSampleSize = sampleCount % 30;
            if (countSampleSize == 0) {
                countSampleSize = 30;
            }
        }
        Log.d("SessionStatistic", "buildRxJson countSampleSize:" + countSampleSize);
        boolean hasRx = false;
        JSONObject jRx = new JSONObject();
        { // audio
            JSONArray jAudios = new JSONArray();
            int index = 0;
            // Each slot yields one JSON object, empty when its record is null or has no uids, so
            // an object's position in "audio" equals its slot index.
            if (ArrayUtil.isNotEmpty(audioRecords)) {
                for (Object o : audioRecords) {
                    // A slot holding anything other than a LongSparseArray throws
                    // ClassCastException here; the element type is not checked.
                    final LongSparseArray<AudioRxStats> items = (LongSparseArray<AudioRxStats>) o;
                    JSONObject jAudio = new JSONObject();
                    // Only a non-empty record marks the report as having rx data; empty objects
                    // alone do not.
                    if (items != null && items.size() > 0) {
                        hasRx = true;
                        JSONArray jA_u = new JSONArray();
                        JSONArray jA_g = new JSONArray();
                        JSONArray jA_c = new JSONArray();
                        JSONArray jA_jbFS = new JSONArray();
                        JSONArray jA_jbFES = new JSONArray();
                        JSONArray jA_jbEL = new JSONArray();
                        JSONArray jA_jbN = new JSONArray();
                        JSONArray jA_jbP = new JSONArray();
                        JSONArray jA_jbC = new JSONArray();
                        JSONArray jA_jbB = new JSONArray();
                        JSONArray jA_jbF = new JSONArray();
                        JSONArray jA_jbM = new JSONArray();
                        JSONArray jA_jbD = new JSONArray();

                        JSONArray jA_bn = new JSONArray();
                        JSONArray jA_bc = new JSONArray();
                        JSONArray jA_s = new JSONArray();
                        JSONArray jA_f = new JSONArray();
                        JSONArray jA_is = new JSONArray();
                        JSONArray jA_if = new JSONArray();
                        JSONArray jA_ps = new JSONArray();
                        JSONArray jA_pf = new JSONArray();
                        JSONArray jA_alr = new JSONArray();
                        // Uids come in ascending key order, and one item fills every array at the
                        // same position, so entry n of "u" names the uid for entry n of each other
                        // array. A null value skips that uid in all arrays at once.
                        for (int i = 0; i < items.size(); i++) {
                            AudioRxStats item = items.valueAt(i);
                            if (item != null) {
                                long uid = items.keyAt(i);
                                jA_u.put(uid);
                                jA_g.put(item.gotPackets);
                                // Total packets for the slot, e.g. 90 got, 6 lost and 4 late gives
                                // 100.
                                jA_c.put(item.gotPackets + item.lostPackets + item.latePackets);
                                jA_jbFS.put(item.jbFs);
                                jA_jbFES.put(item.jbFes);
                                jA_jbEL.put(item.jbEl);
                                jA_jbN.put(item.jbEl);
                                jA_jbP.put(item.jbP);
                                jA_jbC.put(item.jbC);
                                jA_jbB.put(item.jbB);
                                jA_jbF.put(item.jbF);
                                jA_jbM.put(item.jbM);
                                jA_jbD.put(item.jbD);

                                // A uid without ChannelStats gets 0 in each channel-derived array,
                                // which keeps those arrays aligned with "u".
                                ChannelStats cs = channelStats.get(uid);
                                jA_bn.put(cs != null ? cs.audioBytesNet[index] : 0);
                                jA_bc.put(cs != null ? cs.audioBytesCap[index] : 0);
                                jA_s.put(cs != null ? cs.audioStutterCount[index] : 0);
                                jA_f.put(cs != null ? cs.audioFreezeCount[index] : 0);
                                jA_is.put(cs != null ? cs.audioInterruptCount[index] : 0);
                                jA_if.put(cs != null ? cs.audioIfCount[index] : 0);
                                jA_ps.put(cs != null ? cs.audioPlayStutter[index] : 0);
                                jA_pf.put(cs != null ? cs.audioPlayFreeze[index] : 0);
                                jA_alr.put(cs != null ? cs.audioLr[index] : 0);
                            }
                        }
                        jAudio.put("u", jA_u);
                        jAudio.put("g", jA_g);
                        jAudio.put("c", jA_c);
                        jAudio.put("jbFS", jA_jbFS);
                        jAudio.put("jbFES", jA_jbFES);
                        jAudio.put("jbEL", jA_jbEL);
                        jAudio.put("jbN", jA_jbN);
                        jAudio.put("jbP", jA_jbP);
                        jAudio.put("jbC", jA_jbC);
                        jAudio.put("jbB", jA_jbB);
                        jAudio.put("jbF", jA_jbF);
                        jAudio.put("jbM", jA_jbM);
                        jAudio.put("jbD", jA_jbD);

                        jAudio.put("bn", jA_bn);
                        jAudio.put("bc", jA_bc);
                        jAudio.put("s", jA_s);
                        jAudio.put("f", jA_f);
                        jAudio.put("is", jA_is);
                        jAudio.put("if", jA_if);
                        jAudio.put("ps", jA_ps);
                        jAudio.put("pf", jA_pf);
                        jAudio.put("alr", jA_alr);
                    }
                    // Appended even when empty so that positions keep matching slot indexes.
                    jAudios.put(jAudio);
                    index++;
                }
            } // audio end
            // This is non-empty whenever the loop ran, even if every object is empty; hasRx
            // decides whether rx is kept.
            if (jAudios.length() > 0) {
                jRx.put("audio", jAudios);
            }
        }

        {
            // net
            if (channelStats.size() > 0 && countSampleSize > 0) {
                // Only slots 0 to countSampleSize-1 are scanned, so sampleCount 45 scans slots 0
                // to 14.
                int channelSize = channelStats.size();
                JSONArray jNet = new JSONArray();
                // One uid array and one delay array per slot, both created while the first channel
                // is visited. The enclosing condition guarantees at least one channel, so every
                // slot's arrays exist before later channels append to them.
                JSONArray[] jRoundDelays = new JSONArray[countSampleSize];
                JSONArray[] jUids = new JSONArray[countSampleSize];
                // Channels are visited in ascending uid order, so within each slot's entry the
                // uids are ascending.
                for (int i = 0; i < channelSize; i++) {
                    long uid = channelStats.keyAt(i);
                    ChannelStats cs = channelStats.valueAt(i);
                    for (int j = 0; j < countSampleSize; j++) {
                        if (i == 0) {
                            jUids[j] = new JSONArray();
                            jRoundDelays[j] = new JSONArray();
                        }
                        // A uid appears in a slot's entry only when it recorded delays for that
                        // slot, which keeps "u" and "rd" the same length.
                        if (cs.netRoundDelays[j] != null) {
                            jUids[j].put(uid);
                            jRoundDelays[j].put(toJsonArray(cs.netRoundDelays[j]));
                        }
                    }
                }
                // Slots with no recorded delays are dropped, so unlike audio and video, a net
                // entry's position does not give its slot. Delays only in slots 2 and 5 produce
                // two entries, at positions 0 and 1.
                for (int i = 0; i < countSampleSize; i++) {
                    if (jUids[i].length() > 0) {
                        JSONObject item = new JSONObject();
                        item.put("u", jUids[i]);
                        item.put("rd", jRoundDelays[i]);
                        jNet.put(item);
                    }
                }
                if (jNet.length() > 0) {
                    // A net entry alone is enough to keep rx.
                    hasRx = true;
                    jRx.put("net", jNet);
                }
            }
        }
        { // video
            JSONArray jVideos = new JSONArray();
            int index = 0;
            // Mirrors the audio section: one object per slot, position equal to slot index, and
            // channel values read at the same slot with zero fallbacks.
            if (ArrayUtil.isNotEmpty(videoRecords)) {
                for (Object o : videoRecords) {
                    final LongSparseArray<VideoRxStats> items = (LongSparseArray<VideoRxStats>) o;
                    JSONObject jVideo = new JSONObject();
                    if (items != null && items.size() > 0) {
                        hasRx = true;
                        JSONArray jY_u = new JSONArray();
                        JSONArray jY_bn = new JSONArray();
                        JSONArray jY_bc = new JSONArray();
                        JSONArray jY_f = new JSONArray();
                        JSONArray jY_r = new JSONArray();
                        JSONArray jY_i = new JSONArray();
                        JSONArray jY_rdolr = new JSONArray();
                        JSONArray jY_rdohr = new JSONArray();
                        JSONArray jY_jbBdmax = new JSONArray();
                        JSONArray jY_jbBdmin = new JSONArray();
                        JSONArray jY_fndmax = new JSONArray();
                        JSONArray jY_fndmin = new JSONArray();
                        JSONArray jY_frr = new JSONArray();
                        JSONArray jY_rr = new JSONArray();
                        JSONArray jY_fkm = new JSONArray();
                        JSONArray jY_nrgm = new JSONArray();
                        JSONArray jY_ibrsm = new JSONArray();
                        JSONArray jY_lr = new JSONArray();
                        for (int i = 0; i < items.size(); i++) {
                            VideoRxStats item = items.valueAt(i);
                            if (item != null) {
                                long uid = items.keyAt(i);
                                jY_u.put(uid);
                                ChannelStats cs = channelStats.get(uid);
                                jY_bn.put(cs != null ? cs.videoBytesNet[index] : 0);
                                jY_bc.put(cs != null ? cs.videoBytesCap[index] : 0);
                                jY_f.put(cs != null ? cs.videoFrameCount[index] : 0);
                                // Null or empty resolutions are written as an empty string, so "r"
                                // stays a string array aligned with "u".
                                jY_r.put(cs != null && TextUtil.isNotEmpty(cs.videoResolution[index])
                                        ? cs.videoResolution[index] : "");
                                jY_i.put(cs != null ? cs.videoSeqNum[index] : 0);
                                jY_rdolr.put(cs != null ? cs.videoRdoLr[index] : 0);
                                jY_rdohr.put(cs != null ? cs.videoRdoHr[index] : 0);
                                jY_jbBdmax.put(cs != null ? cs.videoJbBdMax[index] : 0);
                                jY_jbBdmin.put(cs != null ? cs.videoJbBdMin[index] : 0);
                                jY_fndmax.put(cs != null ? cs.videoFndMax[index] : 0);
                                jY_fndmin.put(cs != null ? cs.videoFndMin[index] : 0);
                                jY_frr.put(cs != null ? cs.videoFrr[index] : 0);
                                jY_rr.put(cs != null ? cs.videoRr[index] : 0);
                                jY_fkm.put(cs != null ? cs.videoFkm[index] : 0);
                                jY_nrgm.put(cs != null ? cs.videoNrgm[index] : 0);
                                jY_ibrsm.put(cs != null ? cs.videoIbrsm[index] : 0);
                                jY_lr.put(cs != null ? cs.videoLr[index] : 0);
                            }
                        }
                        jVideo.put("u", jY_u);
                        jVideo.put("bn", jY_bn);
                        jVideo.put("bc", jY_bc);
                        jVideo.put("f", jY_f);
                        jVideo.put("r", jY_r);
                        jVideo.put("i", jY_i);
                        jVideo.put("vrdolr", jY_rdolr);
                        jVideo.put("vrdohr", jY_rdohr);
                        jVideo.put("vJBbdmax", jY_jbBdmax);
                        jVideo.put("vJBbdmin", jY_jbBdmin);
                        jVideo.put("vfndmax", jY_fndmax);
                        jVideo.put("vfndmin", jY_fndmin);
                        jVideo.put("vfrr", jY_frr);
                        jVideo.put("vrr", jY_rr);
                        jVideo.put("vfkm", jY_fkm);
                        jVideo.put("vnrgm", jY_nrgm);
                        jVideo.put("vIbrsm", jY_ibrsm);
                        jVideo.put("vlr", jY_lr);
                    }
                    jVideos.put(jVideo);
                    index++;
                }
            } // video end
            if (jVideos.length() > 0) {
                jRx.put("video", jVideos);
            }
        }
        // jRx may hold nothing but arrays of empty objects; hasRx keeps such a report out.
        if (jRx.length() > 0 && hasRx) {
            json.put("rx", jRx);
        }
        // clear buffer
        final int size = channelStats.size();
        // This runs only after all three sections because each of them reads these arrays. The
        // entries stay in the map, and only their slots are reset for the next window.
        for (int i = 0; i < size; i++) {
            ChannelStats cs = channelStats.valueAt(i);
            Arrays.fill(cs.audioBytesNet, 0);
            Arrays.fill(cs.videoBytesNet, 0);
            Arrays.fill(cs.videoFrameCount, 0);
            Arrays.fill(cs.videoResolution, null);
            Arrays.fill(cs.videoSeqNum, 0);
            Arrays.fill(cs.audioStutterCount, 0);
            Arrays.fill(cs.audioFreezeCount, 0);
            Arrays.fill(cs.audioInterruptCount, 0);
            Arrays.fill(cs.audioIfCount, 0);
            Arrays.fill(cs.audioPlayStutter, 0);
            Arrays.fill(cs.audioPlayFreeze, 0);
            Arrays.fill(cs.audioBytesCap, 0);
            Arrays.fill(cs.videoBytesCap, 0);
            Arrays.fill(cs.netRoundDelays, null);
            Arrays.fill(cs.audioRxCount, 0);
            Arrays.fill(cs.audioTxCount, 0);
            Arrays.fill(cs.audioLoss, 0);
            Arrays.fill(cs.audioDelay, 0);
            Arrays.fill(cs.audioVol, 0);
            Arrays.fill(cs.audioRate, 0);
            Arrays.fill(cs.audioGap, 0);
            Arrays.fill(cs.audioNoise, 0);
            Arrays.fill(cs.audioEcho, 0);
            Arrays.fill(cs.videoRdoLr, 0);
            Arrays.fill(cs.videoRdoHr, 0);
            Arrays.fill(cs.videoJbBdMax, 0);
            Arrays.fill(cs.videoJbBdMin, 0);
            Arrays.fill(cs.videoFndMax, 0);
            Arrays.fill(cs.videoFndMin, 0);
            Arrays.fill(cs.videoFrr, 0);
            Arrays.fill(cs.videoRr, 0);
            Arrays.fill(cs.videoFkm, 0);
            Arrays.fill(cs.videoNrgm, 0);
            Arrays.fill(cs.videoIbrsm, 0);
            Arrays.fill(cs.audioLr, 0);
            Arrays.fill(cs.videoLr, 0);
        }
    }

    /**
     * Writes the five send-side series unchanged. When trackStats exists and is non-empty, it then
     * writes one array per TrackStats field, entry n taken from slot n. The series keys are always
     * put, so "tx" is always written.
     */
    private void buildTxJson(JSONObject json) throws JSONException {
        Check.checkNotNull(json);
        JSONObject jTx = new JSONObject();
        jTx.put("rtt", toJsonArray(rtt));
        jTx.put("rtt_mdev", toJsonArray(rttMdev));
        jTx.put("a_lost", toJsonArray(audioLost));
        jTx.put("v_lost", toJsonArray(videoLost));
        jTx.put("v_fps", toJsonArray(videoFps));
        if (trackStats != null && trackStats.length > 0) {
            JSONArray jY_set_v_kbps = new JSONArray();
            JSONArray jY_qos_v_kbps = new JSONArray();
            JSONArray jY_qos_v_fps = new JSONArray();
            JSONArray jY_set_v_fps = new JSONArray();
            JSONArray jY_real_v_kbps = new JSONArray();
            JSONArray jY_real_v_kbps_n = new JSONArray();
            JSONArray jY_real_a_kbps = new JSONArray();
            JSONArray jY_real_a_kbps_n = new JSONArray();
            JSONArray jY_set_v_quality = new JSONArray();
            JSONArray jY_real_v_res = new JSONArray();
            JSONArray jY_tx_bw_kbps = new JSONArray();
            JSONArray jY_pad_kbps = new JSONArray();
            JSONArray jY_vd_kbps = new JSONArray();
            JSONArray jY_vrl_kbps = new JSONArray();

            JSONArray jY_v_i_k = new JSONArray();
            JSONArray jY_v_i_n = new JSONArray();
            JSONArray jY_v_p_k = new JSONArray();
            JSONArray jY_v_p_n = new JSONArray();
            JSONArray jY_a_k = new JSONArray();
            JSONArray jY_a_n = new JSONArray();
            JSONArray jY_ld = new JSONArray();
            JSONArray jY_bndmax = new JSONArray();
            JSONArray jY_bndmin = new JSONArray();
            JSONArray jY_btamax = new JSONArray();
            JSONArray jY_btamin = new JSONArray();
            JSONArray jY_vrr = new JSONArray();
            JSONArray jY_vfkm = new JSONArray();
            JSONArray jY_vdfn = new JSONArray();
            JSONArray jY_vin = new JSONArray();
            JSONArray jY_vljf = new JSONArray();
            JSONArray jY_ov = new JSONArray();
            JSONArray jY_arr = new JSONArray();
            JSONArray jY_v_cap_fps = new JSONArray();
            JSONArray jY_a_cap_volume = new JSONArray();
            JSONArray jY_a_volume = new JSONArray();

            TrackStats[] items = trackStats;
            // Every field of a slot is read before that slot's reset at the end of the iteration;
            // resetting earlier would report zeros.
            for (TrackStats item : items) {
                jY_real_a_kbps.put(item.realAudioKbps);
                jY_real_a_kbps_n.put(item.realAudioKbpsN);
                jY_a_volume.put(item.audioVolume);

                jY_real_v_kbps.put(item.realVideoKbps);
                jY_real_v_kbps_n.put(item.realVideoKbpsN);
                jY_set_v_kbps.put(item.setVideoKbps);
                jY_set_v_fps.put(item.setVideoFps);
                jY_set_v_quality.put(item.setVideoQuality);
                jY_v_i_k.put(item.videoIKbps);
                jY_v_i_n.put(item.videoIKbpsN);
                jY_qos_v_fps.put(item.qosVideoFps);
                jY_qos_v_kbps.put(item.qosVideoKbps);
                jY_tx_bw_kbps.put(item.txBwKbps);
                // A null or empty resolution becomes an empty string.
                jY_real_v_res.put(TextUtil.isEmpty((CharSequence) item.realVideoRes)
                        ? "" : item.realVideoRes);
                jY_pad_kbps.put(item.padKbps);
                jY_vd_kbps.put(item.vdKbps);
                jY_vrl_kbps.put(item.vrlKbps);

                jY_v_p_k.put(item.videoPKbps);
                jY_v_p_n.put(item.videoPKbpsN);
                jY_a_k.put(item.audioKbps);
                jY_a_n.put(item.audioKbpsN);
                // A null distribution is written as the shared empty array.
                jY_ld.put(toJsonArray(item.lossDistribution));
                jY_bndmax.put(item.bandwidthMax);
                jY_bndmin.put(item.bandwidthMin);
                jY_btamax.put(item.btaMax);
                jY_btamin.put(item.btaMin);

                jY_vrr.put(item.videoRr);
                jY_vfkm.put(item.videoFkm);
                jY_vdfn.put(item.videoDfn);
                jY_vin.put(item.videoIn);
                jY_vljf.put(item.videoLjf);
                jY_ov.put(item.overValue);
                jY_arr.put(item.arrRate);
                jY_v_cap_fps.put(item.videoCapFps);
                jY_a_cap_volume.put(item.audioCapVolume);

                // Clears the slot so the next window starts from zeros and nulls.
                item.reset();
            }
            jTx.put("set_v_kbps", jY_set_v_kbps);
            jTx.put("qos_v_kbps", jY_qos_v_kbps);
            jTx.put("qos_v_fps", jY_qos_v_fps);
            jTx.put("set_v_fps", jY_set_v_fps);
            jTx.put("real_v_kbps", jY_real_v_kbps);
            jTx.put("real_v_kbps_n", jY_real_v_kbps_n);
            jTx.put("real_a_kbps", jY_real_a_kbps);
            jTx.put("real_a_kbps_n", jY_real_a_kbps_n);
            jTx.put("set_v_quality", jY_set_v_quality);
            jTx.put("real_v_res", jY_real_v_res);
            jTx.put("tx_bw_kbps", jY_tx_bw_kbps);
            jTx.put("pad_kbps", jY_pad_kbps);
            jTx.put("vd_kbps", jY_vd_kbps);
            jTx.put("vrl_kbps", jY_vrl_kbps);

            jTx.put("v_i_k", jY_v_i_k);
            jTx.put("v_i_n", jY_v_i_n);
            jTx.put("v_p_k", jY_v_p_k);
            jTx.put("v_p_n", jY_v_p_n);
            jTx.put("a_k", jY_a_k);
            jTx.put("a_n", jY_a_n);
            jTx.put("ld", jY_ld);
            jTx.put("bndmax", jY_bndmax);
            jTx.put("bndmin", jY_bndmin);
            jTx.put("btamax", jY_btamax);
            jTx.put("btamin", jY_btamin);
            jTx.put("vrr", jY_vrr);
            jTx.put("vfkm", jY_vfkm);
            jTx.put("vdfn", jY_vdfn);
            jTx.put("vin", jY_vin);
            jTx.put("a_volume", jY_a_volume);
            jTx.put("vljf", jY_vljf);
            jTx.put("ov", jY_ov);
            jTx.put("arr", jY_arr);
            jTx.put("v_cap_fps", jY_v_cap_fps);
            jTx.put("a_cap_volume", jY_a_cap_volume);
        }
        if (jTx.length() > 0) {
            json.put("tx", jTx);
        }
    }

    /**
     * Copies each int into a new JSONArray, e.g. {3, 5} gives [3,5]. Null or zero-length input
     * returns the shared EMPTY_ARRAY rather than a new instance.
     */
    private static JSONArray toJsonArray(int[] array) {
        final JSONArray jsonArray;
        if (array != null && array.length > 0) {
            jsonArray = new JSONArray();
            for (int a : array) {
                jsonArray.put(a);
            }
        } else {
            jsonArray = EMPTY_ARRAY;
        }
        return jsonArray;
    }

    // slot of the current sample in the 30-entry buffers
    private int getSampleIndex() {
        return sampleCount % 30;
    }

    /**
     * Returns the stored ChannelStats for uid, or stores and returns a new one, so repeated calls
     * for one uid share one set of buffers.
     */
    private ChannelStats getOrCreateChannelStats(long uid) {
        ChannelStats channel = channelStats.get(uid);
        if (channel == null) {
            channel = new ChannelStats();
            channelStats.put(uid, channel);
        }
        return channel;
    }

    /**
     * Creates all 30 slots on first use and does nothing afterwards, so later calls keep the
     * stored values.
     */
    private void initTrackStats() {
        if (trackStats == null) {
            trackStats = new TrackStats[30];
            for (int i = 0; i < trackStats.length; i++) {
                trackStats[i] = new TrackStats();
            }
        }
    }

    /**
     * Each setter stores a copy of the given array in the current slot, so later changes to the
     * caller's array do not reach the report, and null clears the slot. Both setters return this
     * for chaining. Writes to the same slot overwrite each other, so only the last one before
     * sampleCount advances survives.
     */
    public final class Recorder {
        public final Recorder setChannelSamples(long uid, int[] samples) {
            getOrCreateChannelStats(uid).netRoundDelays[getSampleIndex()]
                    = samples != null ? samples.clone() : null;
            return this;
        }

        /**
         * The first call creates trackStats, which is also what makes buildTxJson start writing
         * the per-track arrays.
         */
        public final Recorder setTrackSamples(int[] samples) {
            initTrackStats();
            trackStats[getSampleIndex()].lossDistribution =
                    samples != null ? samples.clone() : null;
            return this;
        }
    }
}
