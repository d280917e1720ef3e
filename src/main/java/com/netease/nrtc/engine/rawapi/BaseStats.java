/*
 * Holds per-user stream statistics for the stats subclasses and copies them with a shallow
 * field-by-field clone.
 */
package com.netease.nrtc.engine.rawapi;

public class BaseStats implements Cloneable {
    public long uid;     //流属主用户id
    public long duration; //本次会议通话时长
    public long joinedTime; //呼叫时间

    public BaseStats() {
    }

    @Override
    public Object clone() {
        // Stays null if super.clone throws, so callers, and the subclasses that delegate here, can
        // receive null.
        BaseStats obj = null;
        try {
            obj = (BaseStats) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
