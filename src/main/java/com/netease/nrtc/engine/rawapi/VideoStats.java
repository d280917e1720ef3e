/*
 * Adds video frame counters to the base stats; toString prints only uid, receive and decoded,
 * leaving out renderCount and dropCount.
 */
package com.netease.nrtc.engine.rawapi;

public class VideoStats extends BaseStats {
    public int receive;
    public int decoded;
    public int renderCount;  //渲染的帧数
    public int dropCount;   //统计时间过程中累计丢帧数量

    public VideoStats() {

    }

    public String toString() {
        return String.format("video stats[uid:%s, receive:%s, decoded:%s]", uid, receive, decoded);
    }

    @Override
    public Object clone() {
        // Delegates to BaseStats.clone, whose Object.clone copy already keeps the runtime class
        // and these fields; a failure there yields null.
        VideoStats obj = null;
        try {
            obj = (VideoStats) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
