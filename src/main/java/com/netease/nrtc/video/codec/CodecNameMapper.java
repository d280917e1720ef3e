/*
 * Translates codec name strings to fixed integer ids; unknown names give -1, and a null name
 * throws NullPointerException from the string switch.
 */
package com.netease.nrtc.video.codec;

public final class CodecNameMapper {

	public static int toCodecId(String codecName) {
		switch (codecName) {
			case "x264":
				return 5;
			case "openh264":
				return 1;
			case "ffmpeg":
				return 2;
			case "i420":
				return 3;
			case "hw_h264":
				return 4;
			default:
				return -1;
		}
	}
}
