/*
 * Picks a platform hardware H.264 encoder and its input color format, in the same order as the
 * decoder helper but with per-vendor rules. findEncoder tries a compat codec-plus-color override,
 * then the per-model blacklist, then scans encoders supporting the mime whose name matches an
 * EncoderConfig prefix on a high enough API level, or equals the compat codec name, and returns
 * the first one offering an accepted color. Each result carries that vendor's bitrate adjustment
 * and the compat parameter map. disableAvc and enableAvc toggle a static set that isAvcUsable
 * checks before scanning.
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

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class HwEncoderSupport extends CodecColorFormats {

	/**
	 * Process-wide; a mime stays disabled for all callers until enableAvc removes it.
	 */
	private static Set<String> disabledMimes = new HashSet<>();

	/**
	 * Preference order: an encoder offering both semi-planar and planar input is given
	 * COLOR_FormatYUV420Planar, since the outer loop walks this list first.
	 */
	static final int[] defaultColorFormats = new int[]{
			COLOR_FormatYUV420Planar,
			COLOR_FormatYUV420SemiPlanar,
			COLOR_QCOM_FormatYUV420SemiPlanar,
			COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
	};

	private static final int[] surfaceColorFormats2 = new int[]{
			COLOR_FormatSurface
	};

	/**
	 * Each config pairs a name prefix with the lowest API level it may be used on and its bitrate
	 * handling; e.g. under exynosConfig a matching encoder on API 20 is rejected.
	 */
	private static final EncoderConfig qcomConfig = new EncoderConfig("OMX.qcom.", 19, BitrateAdjustment.NO_ADJUSTMENT);
	private static final EncoderConfig exynosConfig = new EncoderConfig("OMX.Exynos.", 21, BitrateAdjustment.FRAMERATE_ADJUSTMENT);
	private static final EncoderConfig hisiConfig = new EncoderConfig("OMX.hisi.", 19, BitrateAdjustment.NO_ADJUSTMENT);
	static final EncoderConfig[] encoderConfigs = new EncoderConfig[]{
			qcomConfig,
			exynosConfig,
			hisiConfig
	};

	private static final EncoderConfig exynos23Config = new EncoderConfig("OMX.Exynos.", 23, BitrateAdjustment.FRAMERATE_ADJUSTMENT);

	/**
	 * Alternative list a caller can pass to findEncoder so that only encoders matching
	 * exynos23Config on API 23 or later qualify.
	 */
	static final EncoderConfig[] exynos23Configs = new EncoderConfig[]{
			exynos23Config
	};

	/**
	 * 硬件编码支持情况接口
	 *
	 * @return true/false
	 */
	public static boolean isAvcSupported() {
		return findEncoder("video/avc", encoderConfigs, defaultColorFormats) != null;
	}

	/**
	 * 硬件编码禁用接口
	 */
	public static void disableAvc() {
		Trace.info("VideoHwEncoderHelper", "HW H264 encoding is disabled.");
		disabledMimes.add("video/avc");
	}

	/**
	 * 硬件编码允许接口
	 */
	public static void enableAvc() {
		disabledMimes.remove("video/avc");
	}

	/**
	 * 硬件编码可用性接口
	 *
	 * @return true/false
	 */
	public static boolean isAvcUsable() {
		return !disabledMimes.contains("video/avc") && isAvcSupported();
	}

	/**
	 * The parameters shadow the static fields of the same names, so the caller decides which
	 * vendor list and color preference apply; returns null when nothing qualifies.
	 */
	static HwEncoderSupport.EncoderInfo findEncoder(String targetMime, HwEncoderSupport.EncoderConfig[] encoderConfigs, int[] defaultColorFormats) {
		if (!SdkVersion.isSdkAtLeast(19)) {
			return null;
		}
		Trace.info("VideoHwEncoderHelper", "Trying to find HW encoder for mime " + targetMime);
		String compatCodec = (String) CompatManager.getValue(CompatKeys.HW_ENCODER_CODEC_NAME);
		int compatColor = CompatManager.getInt(CompatKeys.HW_ENCODER_COLOR_FORMAT, -1);
		// May be null; the same map is attached unchanged to whichever result is returned.
		Map<String, Object> compatParam = (Map<String, Object>) CompatManager.getValue(CompatKeys.HW_ENCODER_PARAMS);
		// A full compat override skips the blacklist and the scan and always reports
		// NO_ADJUSTMENT.
		if (TextUtil.isNotEmpty(compatCodec) && compatColor != -1) {
			Trace.info("VideoHwEncoderHelper", "Found compat encoder " + compatCodec + ". Color: 0x" + Integer.toHexString(compatColor));
			return new HwEncoderSupport.EncoderInfo(compatCodec, compatColor, BitrateAdjustment.NO_ADJUSTMENT, compatParam);
		}

		// Only video/avc is blacklisted, and only after the compat override had its chance.
		if (targetMime.equals("video/avc") && CompatManager.getBoolean(CompatKeys.HW_ENCODER_BLACKLISTED)) {
			Trace.info("VideoHwEncoderHelper", "Model: " + Build.MODEL + " has black listed H.264 encoder.");
			return null;
		}

		MediaCodecInfo[] codecList;
		// Same enumeration as the decoder helper: null slots left by failed lookups on older APIs
		// are skipped below.
		if (SdkVersion.isSdkAtLeast(21)) {
			codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
		} else {
			codecList = new MediaCodecInfo[MediaCodecList.getCodecCount()];
			for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
				try {
					codecList[i] = MediaCodecList.getCodecInfoAt(i);
				} catch (IllegalArgumentException e) {
					Trace.error("VideoHwEncoderHelper", "Cannot retrieve encoder codec info " + e);
				}
			}
		}
		if (codecList == null) {
			Trace.info("VideoHwEncoderHelper", "Cannot retrieve encoder codec info.");
			return null;
		}

		for (MediaCodecInfo codecInfo : codecList) {
			if (codecInfo == null || !codecInfo.isEncoder()) {
				continue;
			}

			String codecName = null;
			for (String mimeType : codecInfo.getSupportedTypes()) {
				if (mimeType.equals(targetMime)) {
					codecName = codecInfo.getName();
					break;
				}
			}
			if (codecName == null) {
				continue;
			}
			Trace.info("VideoHwEncoderHelper", "Found candidate encoder " + codecName);

			boolean isVendorCodec = false;
			HwEncoderSupport.BitrateAdjustment bitrateAdjustment = HwEncoderSupport.BitrateAdjustment.NO_ADJUSTMENT;
			// A configured compat name replaces the prefix rules: only that exact codec qualifies,
			// with no API check and NO_ADJUSTMENT.
			if (TextUtil.isNotEmpty(compatCodec)) {
				isVendorCodec = compatCodec.equals(codecName);
			} else {
				for (HwEncoderSupport.EncoderConfig config : encoderConfigs) {
					if (codecName.startsWith(config.codecPrefix)) {
						// continue moves on to the next config, so on too low an API level the
						// encoder stays unmatched unless a later prefix also matches its name.
						if (Build.VERSION.SDK_INT < config.minSdk) {
							Trace.warn("VideoHwEncoderHelper", "Codec " + codecName + " is disabled due to SDK version " + Build.VERSION.SDK_INT);
							continue;
						}
						// Only a non-default adjustment is copied and logged; e.g. an encoder
						// matching exynosConfig carries FRAMERATE_ADJUSTMENT.
						if (config.adjustment != HwEncoderSupport.BitrateAdjustment.NO_ADJUSTMENT) {
							bitrateAdjustment = config.adjustment;
							Trace.warn("VideoHwEncoderHelper", "Codec " + codecName + " requires bitrate adjustment: " + bitrateAdjustment);
						}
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
				Trace.error("VideoHwEncoderHelper", "Cannot retrieve encoder capabilities " + e);
				continue;
			}
			// An encoder with no capability or color data is skipped instead of failing in the
			// loops below.
			if (capabilities == null || capabilities.colorFormats == null) {
				continue;
			}
			for (int colorFormat : capabilities.colorFormats) {
				Trace.debug("VideoHwEncoderHelper", "   Color: 0x" + Integer.toHexString(colorFormat));
			}
			if (capabilities.profileLevels != null) {
				for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
					Trace.debug("VideoHwEncoderHelper", "   Profile: 0x" + Integer.toHexString(level.profile) + ", Level: 0X" + Integer.toHexString(level.level));
				}
			}

			// With a compat color, an encoder lacking it is skipped; without one, the first entry
			// of defaultColorFormats that it offers is used.
			if (compatColor != -1) {
				if (ByteUtils.containsInt(capabilities.colorFormats, compatColor)) {
					Trace.info("VideoHwEncoderHelper", "Found target encoder " + codecName + ". Compat Color: 0x" + Integer.toHexString(compatColor));
					return new HwEncoderSupport.EncoderInfo(codecName, compatColor, bitrateAdjustment, compatParam);
				}
			} else {
				for (int supportedColorFormat : defaultColorFormats) {
					for (int codecColorFormat : capabilities.colorFormats) {
						if (codecColorFormat == supportedColorFormat) {
							Trace.info("VideoHwEncoderHelper", "Found target encoder for mime " + targetMime + " : " + codecName + ". Color: 0x"
									+ Integer.toHexString(codecColorFormat) + ". Bitrate adjustment: " + bitrateAdjustment);
							return new EncoderInfo(codecName, codecColorFormat, bitrateAdjustment, compatParam);
						}
					}
				}
			}
		}

		Trace.info("VideoHwEncoderHelper", "No HW encoder found for mime " + targetMime);
		return null;
	}

	/**
	 * Per-vendor bitrate handling tag, copied from the matching EncoderConfig into the result.
	 */
	private enum BitrateAdjustment {
		NO_ADJUSTMENT,
		FRAMERATE_ADJUSTMENT,
		DYNAMIC_ADJUSTMENT
	}

	private static final class EncoderConfig {

		final String codecPrefix;
		final int minSdk;
		final HwEncoderSupport.BitrateAdjustment adjustment;

		EncoderConfig(String codecPrefix, int minSdk, HwEncoderSupport.BitrateAdjustment adjustment) {
			this.codecPrefix = codecPrefix;
			this.minSdk = minSdk;
			this.adjustment = adjustment;
		}
	}

	/**
	 * Result of findEncoder; params is the compat map as looked up and may be null.
	 */
	static final class EncoderInfo {

		final String codecName;
		final int colorFormat;
		final HwEncoderSupport.BitrateAdjustment bitrateAdjustment;
		Map<String, Object> params;

		EncoderInfo(String codecName, int colorFormat, HwEncoderSupport.BitrateAdjustment bitrateAdjustment, Map<String, Object> params) {
			this.codecName = codecName;
			this.colorFormat = colorFormat;
			this.bitrateAdjustment = bitrateAdjustment;
			this.params = params;
		}
	}
}
