/*
 * Abstract renderer that wraps each frame the engine delivers as an AVChatI420Frame and hands it,
 * with renderTime unchanged, to the subclass's onFrame; subclasses also implement initialize.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.avchat.f;
import com.netease.nrtc.sdk.common.d;
import com.netease.nrtc.sdk.common.e;

/**
 * 视频画面渲染器抽象类
 */
public abstract class AVChatExternalVideoRender extends d {

    @Override
    public abstract boolean initialize();

    public abstract void onFrame(AVChatI420Frame avChatI420Frame, int renderTime);

    @Override
    public void deliverFrame(e frame, int renderTime) {
        final f avChatI420Frame = new f(frame);
        onFrame(avChatI420Frame, renderTime);
    }

    @Override
    public void release() {
        super.release();
    }
}
