/*
 * Sends the startup info once CrashHandler is initialised: the same form as a crash report (head, encoded data),
 * the data holding the app, its version, the user strategy's tag and channel (else the manifest's, as crash reports name it), the crash log fields (reportJson)
 * and the start time, to the startup endpoint.
 */
package com.netease.nis.bugrpt.monitor;

import android.content.Context;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.collect.CrashDataUtil;
import com.netease.nis.bugrpt.collect.UploadHelper;
import com.netease.nis.bugrpt.crash.ReportSender;
import com.netease.nis.bugrpt.user.UserStrategy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class StartupInfoTask implements Runnable {

    private final Context context;
    public JSONObject reportJson = new JSONObject();
    public UserStrategy sUserStrategy;

    public StartupInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONObject info = new JSONObject();
            info.put("packagename", context.getPackageName());
            info.put("version", sUserStrategy.getAppVersion(context));
            info.put("userTag", sUserStrategy.getUserTag());
            String channel = sUserStrategy.getChannel();
            info.put("channel", CrashDataUtil.isEmpty(channel) ? ReportSender.getChannelName(context) : channel);
            info.put("sdkversion", reportJson);
            info.put("starttime", CrashHandler.getInstance().getStartTime());
            Map<String, String> params = new HashMap<>();
            params.put("head", UploadHelper.buildUploadParams(sUserStrategy.getAppID(context), true));
            params.put("data", CrashDataUtil.convertString(info.toString()));
            UploadHelper.sendReport(UploadHelper.encodeParams(params, "UTF-8"), UploadHelper.UploadType.START_UP, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
