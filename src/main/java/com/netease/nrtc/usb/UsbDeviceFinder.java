/*
 * Looks for the first attached USB device that reports the video class on one of its interfaces
 * and returns its vendor and product IDs as hex strings, or null when none is found.
 */
package com.netease.nrtc.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Map;

public final class UsbDeviceFinder {
  public static final class UsbDeviceInfo {
    /** 厂商ID */
    public String vendorId;
    /** 产品ID */
    public String productId;

    public UsbDeviceInfo(UsbDevice device) {
      // Lowercase hex padded to at least four digits, e.g. 255 becomes "00ff".
      vendorId = String.format("%04x", device.getVendorId());
      productId = String.format("%04x", device.getProductId());
    }

    @Override
    public final String toString() {
      return "Device{vid='" + vendorId + "', pid='" + productId + "'}";
    }
  }

  public static UsbDeviceInfo find(Context context) {
    UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    if (usbManager != null) {
      Map<String, UsbDevice> deviceMap = usbManager.getDeviceList();
      // Order follows the UsbManager device map, so with several cameras attached, which one is
      // returned is not fixed.
      for (UsbDevice device : deviceMap.values()) {
        boolean valid = false;
        int deviceClass = device.getDeviceClass();
        // Only devices whose own class is miscellaneous or video are inspected; such a device
        // qualifies as soon as any interface has the video class.
        if (deviceClass == UsbConstants.USB_CLASS_MISC || deviceClass == UsbConstants.USB_CLASS_VIDEO) {
          int interfaceCount = device.getInterfaceCount();
          for (int i = 0; i < interfaceCount; i++) {
            valid = device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO;
            if (valid)
              break;
          }
        }

        if (valid)
          return new UsbDeviceInfo(device);
      }
    }
    return null;
  }
}
