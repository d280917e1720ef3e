/*
 * Chooses a voice codec, builds its settings and forwards audio-effect switches to
 * AudioEffectsPolicy, so both classes share one set of static flags. getCodecType yields a codec
 * number, taken from a compat override when one is enabled and otherwise from the hardware level.
 * createCodec turns that number into a CodecInst and then overwrites its bitrate, VAD flag,
 * enabled flag and complexity.
 */
package com.netease.nrtc.voice.config;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.utility.HardwareLevel;
import com.netease.nrtc.voice.codec.CodecG711;
import com.netease.nrtc.voice.codec.CodecIlbc;
import com.netease.nrtc.voice.codec.CodecInst;
import com.netease.nrtc.voice.codec.CodecOpus;
import com.netease.nrtc.voice.device.AudioEffectsPolicy;

/**
 * 语音配置中心。
 */
public final class AudioConfig {
    /**
     * 可用的採樣率
     */
    public static final int[] sampleRates = new int[] {
            8000, 16000, 32000, 44100, 48000
    };

    /**
     * 每個frame聲音資訊所帶的頻道數
     */
    public static final int[] channelCounts = new int[] {
            1, 2
    };

    /**
     * The software and platform effect flags are separate sets in AudioEffectsPolicy, and the
     * software getters log a debug line whenever they return true.
     */
    public static boolean isSoftwareAecEnabled() {
        return AudioEffectsPolicy.isSoftwareAecEnabled();
    }

    public static boolean isSoftwareNsEnabled() {
        return AudioEffectsPolicy.isSoftwareNsEnabled();
    }

    public static boolean isSoftwareAgcEnabled() {
        return AudioEffectsPolicy.isSoftwareAgcEnabled();
    }

    public static void setSoftwareAecEnabled(boolean aecEnabled) {
        AudioEffectsPolicy.setSoftwareAecEnabled(aecEnabled);
    }

    public static void setSoftwareAgcEnabled(boolean agcEnabled) {
        AudioEffectsPolicy.setSoftwareAgcEnabled(agcEnabled);
    }

    public static void setSoftwareNsEnabled(boolean nsEnabled) {
        AudioEffectsPolicy.setSoftwareNsEnabled(nsEnabled);
    }

    public static boolean isAecEnabled() {
        return AudioEffectsPolicy.isAecEnabled();
    }

    public static boolean isNsEnabled() {
        return AudioEffectsPolicy.isNsEnabled();
    }

    public static boolean isAgcEnabled() {
        return AudioEffectsPolicy.isAgcEnabled();
    }

    public static boolean isBypassEnabled() {
        return AudioEffectsPolicy.isBypassEnabled();
    }

    public static void setNsEnabled(boolean nsEnabled) {
        AudioEffectsPolicy.setNsEnabled(nsEnabled);
    }

    public static void setAecEnabled(boolean aecEnabled) {
        AudioEffectsPolicy.setAecEnabled(aecEnabled);
    }

    public static void setAgcEnabled(boolean agcEnabled) {
        AudioEffectsPolicy.setAgcEnabled(agcEnabled);
    }

    public static void setBypassEnabled(boolean bypassEnabled) {
        AudioEffectsPolicy.setBypassEnabled(bypassEnabled);
    }

    // Codec payload types: 2 = G.711, 4 = Opus, 5 = iLBC.
    public static int getCodecType(boolean highQuality) {
        // A compat override takes precedence over the hardware level. Its value must be a non-null
        // String, because the cast and the string switch throw otherwise, and an unrecognised name
        // gives -1.
        if (CompatManager.isEnabled(CompatKeys.AUDIO_CODEC)) {
            switch ((String) CompatManager.getValue(CompatKeys.AUDIO_CODEC)) {
                case "opus":
                    return 4;
                case "g711":
                    return 2;
                case "ilbc":
                    return 5;
                default:
                    return -1;
            }
        } else {
            // Level 1 maps to G.711, levels 2 and 3 map to iLBC, and every other level value maps
            // to Opus.
            if (highQuality) {
                switch (HardwareLevel.getLevel()) {
                    case 1:
                        return 2;
                    case 2:
                    case 3:
                        return 5;
                    default:
                        return 4;
                }
            } else {
                switch (HardwareLevel.getLevel()) {
                    case 1:
                        return Integer.parseInt("25");
                    case 2:
                        return Integer.parseInt("52");
                    default:
                        return Integer.parseInt("452");
                }
            }
        }
    }

    public static int normalizeCodec(int codec) {
        return codec;
    }

    public static CodecInst createCodec(int codec, int bitrate, boolean isHighQuality, boolean stereo, boolean vadEnable) {
        CodecInst inst = null;

        // Only 2, 4 and 5 are matched. Any other number, such as the -1 from an unknown compat
        // name, leaves inst null and falls through to the iLBC default below.
        switch (codec) {
            case 2:
                Trace.debug("CodecG711Inst_J", "create codec 60ms");
                inst = new CodecG711();
                break;
            case 4:
                // Stereo Opus uses two encode channels in 20 ms frames and mono uses 60 ms frames,
                // so at 16000 Hz a mono frame is 16000 * 60 / 1000 = 960 samples.
                if (stereo) {
                    Trace.debug("CodecOpusInst", "create codec 20ms, music:true");
                    inst = new CodecOpus(isHighQuality ? 48000 : 16000,
                            2,
                            20);
                } else {
                    Trace.debug("CodecOpusInst", "create codec 60ms, music:false");
                    inst = new CodecOpus(isHighQuality ? 48000 : 16000,
                            1,
                            60);
                }
                break;
            case 5:
                inst = CodecIlbc.create();
                break;
            default:
                break;
        }

        // default codec
        if (inst == null) {
            // This fallback guarantees a non-null instance, so the field writes below cannot hit a
            // null reference.
            inst = CodecIlbc.create();
        }

        // configure bitrate
        inst.bitrate = bitrate;
        // This and the bitrate line above replace the values the constructors set, so the caller's
        // bitrate always wins over Opus's 64000 or 20000.
        inst.vadEnabled = vadEnable;
        inst.enabled = true;

        // configure complexity by hardware level
        switch (HardwareLevel.getLevel()) {
            // Complexity also replaces the constructor value: level 1 gives 0, level 2 gives 1,
            // levels 3 to 5 give 3, and any other level gets 5.
            case 1:
                inst.complexity = 0;
                break;
            case 2:
                inst.complexity = 1;
                break;
            case 3:
            case 4:
            case 5:
                inst.complexity = 3;
                break;
            default:
                inst.complexity = 5;
                break;
        }
        return inst;
    }
}
