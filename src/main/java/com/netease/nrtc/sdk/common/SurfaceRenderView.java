/*
 * Public view class that adds nothing to SurfaceViewRenderer; each of its four constructors passes
 * its arguments unchanged to the matching superclass constructor, so it can be created in code or
 * inflated from a layout with attributes.
 */
package com.netease.nrtc.sdk.common;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.SurfaceViewRenderer;

public class SurfaceRenderView extends SurfaceViewRenderer {
    public SurfaceRenderView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int style, int stytleRes) {
        super(context, attrs, style, stytleRes);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceRenderView(Context context) {
        super(context);
    }
}
