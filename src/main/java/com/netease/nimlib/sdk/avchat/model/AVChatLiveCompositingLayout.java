/*
 * Layout setting for a composited live stream that extends LayoutConfig with accessors for its
 * inherited mode and extraInfo fields; Mode lists the six layout codes, 0 to 5, meant for mode.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.text.TextUtils;

import com.netease.nrtc.engine.rawapi.LayoutConfig;

public class AVChatLiveCompositingLayout extends LayoutConfig {

    public interface Mode {
        /**
         * 右侧纵向浮动布局
         */
        int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
        /**
         * 左侧纵向浮动布局
         */
        int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
        /**
         * 分屏布局
         */
        int LAYOUT_SPLIT_SCREEN = 2;
        /**
         * 分屏缩放布局
         */
        int LAYOUT_SPLIT_SCREEN_SCALING = 3;
        /**
         * 增强布局
         */
        int LAYOUT_ENHANCE = 4;
        /**
         * 纯音频布局
         */
        int LAYOUT_ONLY_AUDIO = 5;
    }

    public AVChatLiveCompositingLayout() {
        super();
    }

    public AVChatLiveCompositingLayout(int mode) {
        super(mode);
    }

    public AVChatLiveCompositingLayout(int mode, String extra) {
        super(mode, extra);
    }

    /**
     * Accepts any int and does not check that it is one of the Mode codes.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public String toString() {
        // Never prints the extra text itself: a null or empty extraInfo shows as "null" and
        // anything else as "layout", so mode 2 with extra set gives "mode:2, extra:layout".
        return "mode:" + mode + ", extra:" + (TextUtils.isEmpty(extraInfo) ? "null" : "layout");
    }
}
