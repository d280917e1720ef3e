/*
 * Holds encoder tuning settings and serializes them to a JSON string with fixed key names.
 */
package com.netease.nrtc.video.codec;

import org.json.JSONObject;

public final class EncoderParams {

    /**
     * 时间可分层编码层数
     */
    public int temporalLayerNum;

    /**
     * 关键帧时间间隔
     */
    public int intraPeriod;

    /**
     * 参考帧数
     */
    public int numRefFrames;

    /**
     * 是否开启丢帧功能
     */
    public boolean frameSkip;

    /**
     * 封装为JSON
     */
    public String toJson() {
        // Key names differ from field names, e.g. numRefFrames is written as NumRefFrame; any
        // failure prints the stack trace and the method returns null.
        try {
            JSONObject params = new JSONObject();
            params.put("TemporalLayerNum", this.temporalLayerNum);
            params.put("IntraPeriod", this.intraPeriod);
            params.put("NumRefFrame", this.numRefFrames);
            params.put("FrameSkip", this.frameSkip);
            return params.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
