/*
 * Receive-side audio statistics for one remote stream, kept as three groups of plain public ints
 * filled by other code: lifetime totals, counts for the latest interval, and jitter-buffer
 * counters. toString prints every field, including the inherited uid, duration and joinedTime.
 * clone produces a shallow copy through the BaseStats chain, so a snapshot taken with it no longer
 * changes when the source object is refilled.
 */
package com.netease.nrtc.engine.rawapi;

public class VoiceRxStats extends BaseStats {//接收音频流的统计信息
    public int gapTotal;    //暂停次数
    public int timeoutTotal;    //掉线次数
    public int normalTotal;     //播放人声次数
    public int plcTotal;        //播放PLC
    public int freezeTotal;    //播放冻结帧次数

    /**
     * The interval counters sit beside the *Total fields, but nothing here links them; any rule
     * that totals equal summed intervals is up to whoever writes the values.
     */
    public int gap;         //一段时间内，暂停次数
    public int timeout;     //一段时间内，掉线次数
    public int normal;      //一段时间内，播放人声次数
    public int plc;         //一段时间内，播放PLC（丢包补偿）次数
    public int freeze;      //一段时间内，播放冻结帧次数

    public int jbFramelistSize;    //实时buffer中缓存总帧数
    public int jbFramelistEffSize; //实时buffer中有效帧数
    public int jbEffLevel;         //有效帧数档数
    public int jbNormal;  //buffer高效后取帧操作正常取到的次数
    public int jbPlc;     //buffer高效后取帧操作执行PLC的总次数
    public int jbCng;     //buffer高效后取帧操作插入舒适噪音的次数
    public int jbBlank;   //buffer高效后取帧操作播放blank帧的次数
    /**
     * jbFec, jbMiss and jbDelay carry no note here; like every other field, toString prints them.
     */
    public int jbFec;
    public int jbMiss;
    public int jbDelay;


    @Override
    public String toString() {
        // The printed label is VoiceRxStat, not the class name, and the fields are not in
        // declaration order, because duration and joinedTime are interleaved with the totals.
        return "VoiceRxStat{" +
                "uid=" + uid +
                ", gapTotal=" + gapTotal +
                ", duration=" + duration +
                ", timeoutTotal=" + timeoutTotal +
                ", joinedTime=" + joinedTime +
                ", normalTotal=" + normalTotal +
                ", plcTotal=" + plcTotal +
                ", freezeTotal=" + freezeTotal +
                ", gap=" + gap +
                ", timeout=" + timeout +
                ", normal=" + normal +
                ", plc=" + plc +
                ", freeze=" + freeze +
                ", jbFramelistSize=" + jbFramelistSize +
                ", jbFramelistEffSize=" + jbFramelistEffSize +
                ", jbEffLevel=" + jbEffLevel +
                ", jbNormal=" + jbNormal +
                ", jbPlc=" + jbPlc +
                ", jbCng=" + jbCng +
                ", jbBlank=" + jbBlank +
                ", jbFec=" + jbFec +
                ", jbMiss=" + jbMiss +
                ", jbDelay=" + jbDelay +
                '}';
    }

    @Override
    public Object clone() {
        // Returns null if the clone chain fails; every field is a primitive, so the shallow copy
        // shares nothing with the source.
        VoiceRxStats obj = null;
        try {
            obj = (VoiceRxStats) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
