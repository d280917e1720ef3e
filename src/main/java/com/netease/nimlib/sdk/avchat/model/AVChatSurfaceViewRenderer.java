/*
 * Exposes the superclass renderer under this package's name without adding behavior: each of its
 * four constructors passes Context, attributes, style and the fixed-size value unchanged to the
 * superclass constructor with the same parameters.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.d;

/**
 * 基于 SurfaceView 的视频画面渲染器
 */
public class AVChatSurfaceViewRenderer extends d {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs, int defStyle, int fixedSize) {
        super(context, attrs, defStyle, fixedSize);
    }
}
