/*
 * Media codec color format constants shared by the hardware encoder and decoder helpers, which
 * extend this class to use them unqualified, plus ready-made lists of them.
 */
package com.netease.nrtc.video.codec;

class CodecColorFormats {

	static final int COLOR_FormatYUV420Planar = 0x13;
	static final int COLOR_FormatYUV420SemiPlanar = 0x15;
	static final int COLOR_QCOM_FormatYUV420SemiPlanar = 0x7FA30C00;
	static final int COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
	static final int COLOR_QCOM_FormatYUV420PackedSemiPlanar16m2ka = 0x7FA30C01;
	static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;
	static final int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m8ka = 0x7FA30C02;

	static final int COLOR_FormatSurface = 0x7F000789;

	/**
	 * Single-entry list holding the surface input format, the same content as
	 * HwEncoderSupport.surfaceColorFormats2.
	 */
	static final int[] surfaceColorFormats = {
			COLOR_FormatSurface
	};

	/**
	 * Same members and order as HwEncoderSupport.defaultColorFormats, where earlier entries are
	 * preferred.
	 */
	static final int[] encoderColorFormats = {
			CodecColorFormats.COLOR_FormatYUV420Planar,
			CodecColorFormats.COLOR_FormatYUV420SemiPlanar,
			CodecColorFormats.COLOR_QCOM_FormatYUV420SemiPlanar,
			CodecColorFormats.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
	};

	/**
	 * Same members and order as HwDecoderSupport.defaultColorFormats.
	 */
	static final int[] decoderColorFormats = {
			CodecColorFormats.COLOR_FormatYUV420Planar,
			CodecColorFormats.COLOR_FormatYUV420SemiPlanar,
			CodecColorFormats.COLOR_QCOM_FormatYUV420SemiPlanar,
			CodecColorFormats.COLOR_QCOM_FormatYUV420PackedSemiPlanar16m2ka,
			CodecColorFormats.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m8ka,
			CodecColorFormats.COLOR_QCOM_FormatYUV420PackedSemiPlanar64x32Tile2m8ka,
			CodecColorFormats.COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m,
	};

	/**
	 * Package-private, so only classes in this package can create or extend it.
	 */
	CodecColorFormats() {
	}
}
