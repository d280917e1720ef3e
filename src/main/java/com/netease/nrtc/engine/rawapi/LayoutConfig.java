/*
 * Holds a layout mode and its extra info string, defaulting to mode 0 and empty text.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.base.TextUtil;

public class LayoutConfig {

    /**
     * 布局模式
     */
    public int mode = 0;

    /**
     * 布局拓展信息
     */
    public String extraInfo = "";

    public LayoutConfig() {
    }

    public LayoutConfig(int mode, String extraInfo) {
        this.mode = mode;
        this.extraInfo = extraInfo;
    }

    public LayoutConfig(int mode) {
        this.mode = mode;
    }

    @Override
    public String toString() {
        // The extra text itself never appears. The output shows "layout" when it is non-empty and
        // "null" when it is empty, for example "mode:1, extra:layout".
        return "mode:" + this.mode + ", extra:" + (TextUtil.isEmpty((CharSequence) this.extraInfo) ? "null" : "layout");
    }

}
