/*
 * Static helpers for video setup: they turn a display's Surface rotation constant into degrees,
 * compute the byte size of one frame from a numeric pixel-format code and its dimensions, and map
 * an integer scale mode to a RenderCommon.ScalingType. getScreenRotation reads the default
 * display's rotation through the window service and passes it to toDegrees.
 */
package com.netease.nrtc.utility.video;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.netease.nrtc.video.render.RenderCommon;

/**
 * 与视频相关的工具函数
 *
 */
public final class VideoUtils {

    /**
     * 将屏幕显示方向转换为角度值
     *
     * @param rotation 屏幕显示方向
     * @return 角度值
     */
    public static int toDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_270: {
                return 270;
            }
            case Surface.ROTATION_180: {
                return 180;
            }
            case Surface.ROTATION_90: {
                return 90;
            }
            // Any value other than the three handled constants, including Surface.ROTATION_0,
            // yields 0.
            default: {
                return 0;
            }
        }
    }

    /**
     * 计算每帧数据所占的字节数
     *
     * @param pixelFormat 像素格式
     * @param width       画面宽度
     * @param height      画面高度
     * @return 每帧数据的字节数
     */
    public static int calculateFrameSize(int pixelFormat, int width, int height) {
        switch (pixelFormat) {
            case 1:
            case 2:
            case 10:
            case 13:
            case 14:
            case 999:
                // One full-size plane plus two planes of half width and half height, each rounded
                // up by (n + 1) >> 1; for 5x3 that is 15 + 2 * 3 * 2 = 27 bytes.
                return (width * height) + (2 * ((width + 1) >> 1) * ((height + 1) >> 1));
            case 3:
                return width * height * 3;
            case 5:
            case 15:
                return width * height * 4;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                return width * height * 2;
            // Unlisted format codes give 0 instead of an exception, so callers must treat 0 as no
            // known size.
            default:
                return 0;
        }
    }

    /**
     * 获取屏幕显示方向的角度值
     *
     * @param context context
     * @return 角度值
     */
    public static int getScreenRotation(Context context) {
        // The context's WINDOW_SERVICE is cast to WindowManager, so the context must be able to
        // supply that service.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return toDegrees(display.getRotation());
    }

    /**
     * 将需显示的视频画面缩放类型int值映射为{@link com.netease.nrtc.video.render.RenderCommon.ScalingType}
     *
     * @param scaleType 缩放类型
     * @return 缩放类型
     */
    public static RenderCommon.ScalingType toScalingType(int scaleType) {
        switch (scaleType) {
            case 0:
                return RenderCommon.ScalingType.SCALE_ASPECT_FIT;
            case 1:
                return RenderCommon.ScalingType.SCALE_ASPECT_FILL;
            case 2:
                return RenderCommon.ScalingType.SCALE_ASPECT_BALANCED;
            // Values outside 0..2 fall back to the same balanced mode as 2.
            default:
                return RenderCommon.ScalingType.SCALE_ASPECT_BALANCED;
        }
    }

}
