/*
 * Channel profile codes, with the default at 0 and the two high-quality music profiles at 1 and 2.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatChannelProfile {
    int CHANNEL_PROFILE_DEFAULT = 0;
    int CHANNEL_PROFILE_HIGH_QUALITY_MUSIC = 1;
    int CHANNEL_PROFILE_HIGH_QUALITY_MUSIC_ADAPTIVE = 2;
}
