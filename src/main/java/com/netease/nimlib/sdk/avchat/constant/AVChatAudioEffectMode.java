/*
 * String keys that choose audio effect handling: disabled, platform built-in first, or SDK
 * built-in first.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioEffectMode {
    String DISABLE = "audio_effect_mode_disable";
    String PLATFORM_BUILTIN = "audio_effect_mode_platform_builtin_priority";
    String SDK_BUILTIN = "audio_effect_mode_sdk_builtin_priority";
}
