/*
 * Adds device and environment fields to a report. Build display and the manufacturer#model string
 * are read once at construction, while time, network name and carrier are read again on every
 * fillJson call, so each report carries current values.
 */
package com.netease.nrtc.stats2;

import android.os.Build;

import com.netease.nrtc.base.Check;
import com.netease.nrtc.base.TextUtil;
import com.netease.nrtc.engine.context.EngineConfig;
import com.netease.nrtc.engine.rawapi.RtcEngine;
import com.netease.nrtc.utility.network.NetworkInfo2;

import org.json.JSONException;

public final class DeviceInfoReporter implements ReportItem {
    private final String appKey;
    private final String buildDisplay;
    private final String deviceModel;

    public DeviceInfoReporter(String appKey) {
        this.appKey = appKey;
        buildDisplay = Build.DISPLAY;
        // TextUtil.join keeps only the first two parts, so manufacturer Acme and model X1 give
        // Acme#X1.
        deviceModel = TextUtil.join("#", Build.MANUFACTURER, Build.MODEL);
    }

    @Override
    public final void fillJson(org.json.JSONObject object) throws JSONException {
        Check.checkNotNull(object);
        object.put("system", buildDisplay);
        object.put("device", deviceModel);
        object.put("ver", 2);
        object.put("time", System.currentTimeMillis());
        object.put("net", NetworkInfo2.getNetworkName(NetworkInfo2.getNetworkInfo(EngineConfig.appContext)).toLowerCase());
        object.put("platform", "Android-" + Build.VERSION.RELEASE);
        object.put("sdk_ver", RtcEngine.getVersion());
        object.put("appkey", appKey);
        String carrierName = NetworkInfo2.getCarrierName(EngineConfig.appContext);
        // The isp key is left out entirely when no carrier name is available.
        if (TextUtil.isNotEmpty(carrierName)) {
            object.put("isp", carrierName);
        }
    }
}
