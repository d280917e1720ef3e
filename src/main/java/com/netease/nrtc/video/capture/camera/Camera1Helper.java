/*
 * Static helpers that turn android.hardware.Camera query results into the SDK's Size and
 * CaptureFormat.FpsRange lists and report whether a camera is front-facing. The converters copy
 * element by element in input order, and isFrontCamera checks the index against the device's
 * camera count before it queries camera info.
 */
package com.netease.nrtc.video.capture.camera;

import android.hardware.Camera;

import com.netease.nrtc.base.Size;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.capture.CaptureFormat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Camera1Helper {
    /**
     * Returns a new list of the same length and order as the input; an empty input gives an empty
     * list.
     */
    static List<Size> convertSizes(List<Camera.Size> cameraSizes) {
        List<Size> sizes = new ArrayList();
        Iterator iterator = cameraSizes.iterator();

        while (iterator.hasNext()) {
            Camera.Size size = (Camera.Size) iterator.next();
            sizes.add(new Size(size.width, size.height));
        }

        return sizes;
    }

    static List<CaptureFormat.FpsRange> convertFormats(List<int[]> cameraFormats) {
        List<CaptureFormat.FpsRange> formatList = new ArrayList();
        Iterator iterator = cameraFormats.iterator();

        while (iterator.hasNext()) {
            int[] range = (int[]) iterator.next();
            // Only indexes 0 and 1 of each array are read, so an array with fewer than two entries
            // throws ArrayIndexOutOfBoundsException.
            CaptureFormat.FpsRange newRange = new CaptureFormat.FpsRange(range[0], range[1]);
            formatList.add(newRange);
        }

        return formatList;
    }

    static boolean isFrontFacing(Camera.CameraInfo info) {
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean isFrontCamera(int cameraIndex) {
        boolean ret;
        // Out-of-range indexes, including negative ones, return false before getCameraInfo is
        // called.
        if (cameraIndex < 0 || cameraIndex >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraIndex, info);
            ret = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (Exception e) {
            Trace.error("Camera1Helper_J", "getCameraInfo failed on index " + cameraIndex + " :" + e.getMessage());
            ret = false;
        }
        return ret;
    }
}
