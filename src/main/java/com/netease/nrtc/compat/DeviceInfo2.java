/*
 * Collects the device identity used to select compatibility settings: the build manufacturer,
 * board and model, read once into static fields, plus the vendor and product ids of a USB device
 * found when the object is created. getUvcKey joins the two ids into one key only when both are
 * present.
 */
package com.netease.nrtc.compat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nrtc.usb.UsbDeviceFinder;

public final class DeviceInfo2 {
    private static String manufacturer = Build.MANUFACTURER;
    private static String board = Build.BOARD;
    private static String model = Build.MODEL;
    private String uvcVendorId;
    private String uvcProductId;

    private DeviceInfo2(Context context) {
        UsbDeviceFinder.UsbDeviceInfo info = UsbDeviceFinder.find(context);
        // With no USB device found, both ids are empty strings rather than null.
        this.uvcVendorId = info != null ? info.vendorId : "";
        this.uvcProductId = info != null ? info.productId : "";
    }

    public static DeviceInfo2 create(Context context) {
        return new DeviceInfo2(context);
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getBoard() {
        return board;
    }

    public static String getModel() {
        return model;
    }

    /**
     * Returns vendorId:productId, or null if either part is empty, which is why callers check it
     * with isEmpty before using it.
     */
    public final String getUvcKey() {
        String ret = null;
        if (!TextUtils.isEmpty(this.uvcVendorId) && !TextUtils.isEmpty(this.uvcProductId)) {
            ret = this.uvcVendorId + ":" + this.uvcProductId;
        }
        return ret;
    }
}
