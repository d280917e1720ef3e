/*
 * Static helpers that turn frame size, hardware level, network type and codec support into quality
 * levels and codec IDs. The levels from getDeviceLevel and getMaxLevel pass through mapDeviceLevel
 * and mapCodecLevel and match the VideoSizes keys; for example, 10 is 1280x720 and 11 is
 * 1920x1080. getCodecType and getMaxLevel read forceHardware and may call
 * HwEncoderSupport.enableAvc as a side effect, so their results depend on the order in which they
 * and setHardwareCodec are called.
 */
package com.netease.nrtc.video.engine;

import android.content.Context;

import com.netease.nrtc.compat.CompatKeys;
import com.netease.nrtc.compat.CompatManager;
import com.netease.nrtc.base.Check;
import com.netease.nrtc.utility.HardwareLevel;
import com.netease.nrtc.utility.network.NetworkInfo2;
import com.netease.nrtc.video.codec.CodecNameMapper;
import com.netease.nrtc.video.codec.HwDecoderSupport;
import com.netease.nrtc.video.codec.HwEncoderSupport;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoConfig {
    public static AtomicBoolean forceSoftware;
    /**
     * When set, getCodecType and getMaxLevel enable hardware AVC encoding and use it whenever it
     * is reported usable, skipping their size and network checks.
     */
    public static AtomicBoolean forceHardware;

    /**
     * 判定视频分辨率的质量等级
     *
     * @param width  宽
     * @param height 高
     * @return 质量等级
     */
    public static int getResolutionLevel(int width, int height) {
        Check.checkArgument(width * height > 0);
        long area = width * height;
        // Example: 640x480 = 307200 returns 4; 800x600 = 480000 is above 640*480 but within
        // 720*720 and returns 6; 1280x720 and anything larger return 5.
        if (area <= 240 * 160) {
            return 1;
        }
        if (area <= 352 * 288) {
            return 2;
        }
        if (area <= 480 * 320) {
            return 3;
        }
        if (area <= 640 * 480) {
            return 4;
        }
        if (area <= 720 * 720) {
            return 6;
        }
        if (area <= 1280 * 720) {
            return 5;
        }
        return 5;
    }

    /**
     * 设备等级转视频尺寸等级
     *
     * @param levelFromEngine 设备等级
     * @param engineLevel     未匹配时返回的等级
     * @return 视频尺寸等级
     */
    public static int mapCodecLevel(int levelFromEngine, int engineLevel) {
        int level = engineLevel;
        // Fixed table: 1 maps to 2, 2 to 4, 3 to 5, 4 to 6, 5 to 10 and 6 to 8; any other input
        // returns engineLevel unchanged, e.g. (7, 3) gives 3.
        switch (levelFromEngine) {
            case 1:
                level = 2;
                break;
            case 2:
                level = 4;
                break;
            case 3:
                level = 5;
                break;

            case 4:
                level = 6;
                break;

            case 5:
                level = 10;
                break;
            case 6:
                level = 8;
                break;

            default:
                break;
        }
        return level;
    }

    /**
     * 设备等级转视频尺寸等级，未匹配时为 6
     *
     * @param level 设备等级
     * @return 视频尺寸等级
     */
    private static int mapDeviceLevel(int level) {
        // Each case passes its own level, so the result always equals mapCodecLevel(level, 6): 1
        // gives 2, 2 gives 4, 3 gives 5, 4 gives 6 through the default, 5 gives 10, 6 gives 8, and
        // any other value 6.
        switch (level) {
            case 1:
                return mapCodecLevel(1, 2);
            case 2:
                return mapCodecLevel(2, 4);
            case 3:
                return mapCodecLevel(3, 5);
            case 5:

                return mapCodecLevel(5, 10);
            case 6:
                return mapCodecLevel(6, 8);
            default:
                return mapCodecLevel(level, 6);
        }
    }

    /**
     * 设置硬件支持
     *
     * @param enable 支持
     */
    public static void setHardwareCodec(boolean enable) {
        if (enable) {
            HwEncoderSupport.enableAvc();
        } else {
            HwEncoderSupport.disableAvc();
        }

    }

    public static void setHardwareDecoder(boolean enable) {
        if (enable) {
            HwDecoderSupport.enableAvc();
        } else {
            HwDecoderSupport.disableAvc();
        }
    }

    /**
     * 返回编码器类型：使用硬件编码时为 4，否则为 5 或 1
     */
    public static int getCodecType(Context ctx, int width, int height, boolean screenRecord) {
        // Checks run in order: a localSource compat value picks the codec by name, then a usable
        // AVC encoder with sdkSource enabled gives 4, then the size rules, and the forceHardware
        // branch comes last.
        if (CompatManager.isEnabled(CompatKeys.localSource)) {
            return CodecNameMapper.toCodecId((String) CompatManager.getValue(CompatKeys.localSource));
        } else if (HwEncoderSupport.isAvcUsable() && CompatManager.isEnabled(CompatKeys.sdkSource)) {
            return 4;
        } else if (!forceHardware.get()) {
            boolean useHwEncoder = false;
            long area = width * height;
            // Because area must exceed 480*320, the inner area <= 480*320 test never holds.
            // Hardware is tried when the area is at least 640*480, the hardware level is below 7,
            // or the network type is 10; e.g. 480x360 (172800) on level 8 over another network
            // stays on software.
            if (area > 480 * 320 && (area <= 480 * 320 || area >= 640 * 480 || HardwareLevel.getLevel() < 7
                    || NetworkInfo2.getNetworkType(ctx.getApplicationContext()) == 10)) {
                useHwEncoder = HwEncoderSupport.isAvcUsable();
            }

            // The software fallback is 5 for screen recording and 1 otherwise.
            return useHwEncoder ? 4 : (screenRecord ? 5 : 1);
        } else {
            HwEncoderSupport.enableAvc();
            return HwEncoderSupport.isAvcUsable() ? 4 : (screenRecord ? 5 : 1);
        }
    }

    public static int getDeviceLevel(boolean is2KMode) {
        // 2K mode returns 11, the 1920x1080 entry in VideoSizes.
        if (is2KMode) {
            return 11;
        }
        // Hardware level 1 gives 2, levels 2-3 give 4, levels 4-5 give 5, and all others give 6.
        switch (HardwareLevel.getLevel()) {
            case 1:
                return mapDeviceLevel(1);
            case 2:
            case 3:
                return mapDeviceLevel(2);
            case 4:
            case 5:
                return mapDeviceLevel(3);
            default:
                return mapDeviceLevel(4);
        }
    }

    /**
     * 返回硬件能力
     *
     * @param ctx        context
     * @param allow1080p 为 true 时取更低的上限等级
     * @return level
     */
    public static int getMaxLevel(Context ctx, boolean allow1080p) {

        int level;
        // Base level: hardware level 1 gives 2; levels 2 to 5 give 4; 6 and 7 give 6; 8 to 10 give
        // 10 with a usable hardware encoder and 6 without; others give 6.
        switch (HardwareLevel.getLevel()) {
            case 1:
                level = mapDeviceLevel(1);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                level = mapDeviceLevel(2);
                break;

            case 6:
            case 7:
                level = mapDeviceLevel(4);
                break;

            case 8:
            case 9:
            case 10: {
                boolean useHwEncoder = false;
                if (!forceHardware.get()) {
                    int network = NetworkInfo2.getNetworkType(ctx.getApplicationContext());

                    // Without forceHardware, the hardware encoder is only considered on network
                    // types 20 and 10.
                    if (network == 20 || network == 10) {
                        useHwEncoder = HwEncoderSupport.isAvcUsable();
                    }
                } else {
                    HwEncoderSupport.enableAvc();
                    useHwEncoder = HwEncoderSupport.isAvcUsable();
                }
                level = !useHwEncoder ? mapDeviceLevel(4) :
                        mapDeviceLevel(5);
                break;
            }

            default:
                level = mapDeviceLevel(4);
                break;
        }

        int network = NetworkInfo2.getNetworkType(ctx.getApplicationContext());
        // A level above 6 on any network other than 10 or 20 drops to 5 when allow1080p is true
        // and to 6 otherwise; e.g. level 10 on network 30 with allow1080p becomes 5.
        if (level > mapDeviceLevel(4) && network != 10 && network != 20) {

            level = allow1080p ? mapDeviceLevel(3) :
                    mapDeviceLevel(4);
        }

        // Levels above 10 are reduced to 6 when allow1080p is true and to 10 otherwise.
        if (level > mapDeviceLevel(5)) {
            level = allow1080p ? mapDeviceLevel(4) : mapDeviceLevel(5);
        }

        return level;
    }

    /**
     * 是否为等级 4
     *
     * @param level 等级
     * @return bool
     */
    public static boolean isLevelFour(int level) {
        switch (level) {
            case 4:
                return true;
            default:
                return false;
        }
    }

}
