/*
 * Concrete capturer for application-supplied video; it only reports the EXTERNAL type.
 */
package com.netease.nrtc.sdk.common;

public class ExternalCapturer extends IVideoCapturer {

    public ExternalCapturer() {
    }

    /**
     * 自定义视频捕获器
     * @return 自定义视频捕获器
     * @see {@link Type}
     */
    @Override
    public Type getType() {
        return Type.EXTERNAL;
    }
}
