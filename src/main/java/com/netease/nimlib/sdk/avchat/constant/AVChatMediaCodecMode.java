/*
 * String keys that select automatic, hardware or software media codec use.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatMediaCodecMode {
    String MEDIA_CODEC_AUTO = "media_codec_auto";
    String MEDIA_CODEC_HARDWARE = "media_codec_hardware";
    String MEDIA_CODEC_SOFTWARE = "media_codec_software";
}
