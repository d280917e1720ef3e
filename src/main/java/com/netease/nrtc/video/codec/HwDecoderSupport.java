/*
 * Decides whether platform hardware H.264 decoding can be used and which decoder and output color
 * format to choose. findDecoder applies, in order, a compat codec-plus-color override, a per-model
 * blacklist, then a scan of platform decoders that support the mime and match a vendor prefix or
 * the compat codec name, returning the first one that offers an accepted color format. disableAvc
 * and enableAvc toggle a process-wide set that isAvcUsable consults before any scan.
 */
package com.netease.nrtc.video.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.netease.nrtc.base.ByteUtils;
import com.netease.nrtc.base.SdkVersion;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.CompatManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HwDecoderSupport extends CodecColorFormats {

    /**
     * Static, so a disable call affects every caller in the process until enableAvc removes the
     * mime again.
     */
    private static Set<String> disabledMimes = new HashSet<>();

    /**
     * With no compat codec name configured, a decoder qualifies only if its name starts with one
     * of these.
     */
    static final String[] vendorPrefixes = new String[]{
            "OMX.qcom.",
            "OMX.Exynos.",
            "OMX.hisi."
    };

    /**
     * Preference order: findDecoder's outer loop walks this list, so a decoder offering both
     * semi-planar and planar formats is given COLOR_FormatYUV420Planar.
     */
    static final List<Integer> defaultColorFormats = Arrays.asList(
            COLOR_FormatYUV420Planar,
            COLOR_FormatYUV420SemiPlanar,
            COLOR_QCOM_FormatYUV420SemiPlanar,
            COLOR_QCOM_FormatYUV420PackedSemiPlanar16m2ka,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m8ka,
            COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m);

    /**
     * Runs the full codec scan on every call; nothing is cached.
     */
    public static boolean isAvcSupported() {
        return findDecoder("video/avc", vendorPrefixes) != null;
    }

    public static void disableAvc() {
        Trace.info("VideoHwDecoderHelper", "HW H264 decoding is disabled");
        disabledMimes.add("video/avc");
    }

    public static void enableAvc() {
        disabledMimes.remove("video/avc");
    }

    /**
     * The disabled check comes first, so a disabled mime returns false without scanning.
     */
    public static boolean isAvcUsable() {
        return !disabledMimes.contains("video/avc") && isAvcSupported();
    }

    static DecoderInfo findDecoder(String targetMime, String[] vendorPrefixes) {
        // Below API 19 no hardware decoder is ever reported.
        if (!SdkVersion.isSdkAtLeast(19)) {
            return null;
        }
        Trace.info("VideoHwDecoderHelper", "Trying to find HW decoder for mime " + targetMime);

        // When both compat values are set the scan is skipped; a name alone restricts the scan to
        // that exact codec, and a color alone becomes the only accepted format.
        String compatCodec = (String) CompatManager.getValue(CompatKeys.HW_DECODER_CODEC_NAME);
        int compatColor = CompatManager.getInt(CompatKeys.HW_DECODER_COLOR_FORMAT, -1);
        if (TextUtil.isNotEmpty(compatCodec) && compatColor != -1) {
            Trace.info("VideoHwDecoderHelper", "Found compat decoder " + compatCodec + ". Color: 0x" + Integer.toHexString(compatColor));
            return new DecoderInfo(compatCodec, compatColor);
        }
        // Checked after the compat override, so a configured compat decoder wins over the
        // blacklist; the blacklist only applies to video/avc.
        if (targetMime.equals("video/avc") && CompatManager.getBoolean(CompatKeys.HW_DECODER_BLACKLISTED)) {
            Trace.info("VideoHwDecoderHelper", "Model: " + Build.MODEL + " has black listed H.264 decoder.");
            return null;
        }

        MediaCodecInfo[] codecList;
        // API 21 and later list regular codecs directly; older APIs fill the array by index,
        // leaving null slots where lookup throws, which the loop below skips.
        if (SdkVersion.isSdkAtLeast(21)) {
            codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } else {
            codecList = new MediaCodecInfo[MediaCodecList.getCodecCount()];
            for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
                try {
                    codecList[i] = MediaCodecList.getCodecInfoAt(i);
                } catch (IllegalArgumentException e) {
                    Trace.error("VideoHwDecoderHelper", "Cannot retrieve decoder codec info " + e);
                }
            }
        }
        if (codecList == null) {
            Trace.info("VideoHwDecoderHelper", "Cannot retrieve decoder codec info.");
            return null;
        }

        // Codecs are tried in platform list order and the first full match wins.
        for (MediaCodecInfo codecInfo : codecList) {
            if (codecInfo == null || codecInfo.isEncoder()) {
                continue;
            }

            String codecName = null;
            // The mime must equal targetMime exactly; otherwise codecName stays null and the codec
            // is skipped.
            for (String mimeType : codecInfo.getSupportedTypes()) {
                if (mimeType.equals(targetMime)) {
                    codecName = codecInfo.getName();
                    break;
                }
            }
            if (codecName == null) {
                continue;
            }
            Trace.info("VideoHwDecoderHelper", "Found candidate decoder " + codecName);

            boolean isVendorCodec = false;
            if (TextUtil.isNotEmpty(compatCodec)) {
                isVendorCodec = compatCodec.equals(codecName);
            } else {
                for (String prefix : vendorPrefixes) {
                    if (codecName.startsWith(prefix)) {
                        isVendorCodec = true;
                        break;
                    }
                }
            }
            if (!isVendorCodec) {
                continue;
            }

            MediaCodecInfo.CodecCapabilities capabilities;
            try {
                capabilities = codecInfo.getCapabilitiesForType(targetMime);
            } catch (IllegalArgumentException e) {
                Trace.error("VideoHwDecoderHelper", "Cannot retrieve decoder capabilities " + e);
                continue;
            }
            // Every offered color is logged before matching, to help diagnose devices where
            // nothing matches.
            for (int colorFormat : capabilities.colorFormats) {
                Trace.debug("VideoHwDecoderHelper", "   Color: 0x" + Integer.toHexString(colorFormat));
            }

            // With a compat color, a decoder lacking it is skipped rather than given a fallback
            // format.
            if (compatColor != -1) {
                if (ByteUtils.containsInt(capabilities.colorFormats, compatColor)) {
                    Trace.info("VideoHwDecoderHelper", "Found target decoder " + codecName + ". Compat Color: 0x" + Integer.toHexString(compatColor));
                    return new DecoderInfo(codecName, compatColor);
                }
            } else {
                for (int supportedColorFormat : defaultColorFormats) {
                    for (int codecColorFormat : capabilities.colorFormats) {
                        if (codecColorFormat == supportedColorFormat) {
                            Trace.info("VideoHwDecoderHelper", "Found target decoder " + codecName + ". Color: 0x" + Integer.toHexString(codecColorFormat));
                            return new DecoderInfo(codecName, codecColorFormat);
                        }
                    }
                }
            }
        }

        Trace.info("VideoHwDecoderHelper", "No HW decoder found for mime " + targetMime);
        return null;
    }

    /**
     * Immutable result pairing the chosen decoder name with the color format it will use.
     */
    static final class DecoderInfo {

        final String codecName;
        final int colorFormat;

        DecoderInfo(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }
}
