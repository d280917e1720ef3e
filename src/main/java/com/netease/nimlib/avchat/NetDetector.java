/*
 * Starts network probes through RtcNetDetector and reports the results. detectNetwork hands every
 * result to the caller's callback and uploads successful ones through AVChatService at most once
 * per twenty minutes, tracking the last upload time in default SharedPreferences. detectWithRoutes
 * parses JSON-array strings of IPs, domains and ports into sets, then starts a route detection
 * whose successful results are uploaded with no throttling.
 */
package com.netease.nimlib.avchat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.nimlib.NimRuntime;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatNetDetectCallback;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nrtc.engine.rawapi.NetDetectListener;
import com.netease.nrtc.engine.rawapi.NetDetectResult;
import com.netease.nrtc.engine.rawapi.RtcNetDetector;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public final class NetDetector {
	public static String detectNetwork(int mode, AVChatNetDetectCallback callback) {
		// A mode of -1 passes 0 as the preceding argument, while any other mode passes 5; the
		// detector's return value is handed back to the caller.
		return RtcNetDetector.startNetDetect(NimRuntime.getContext(), NimRuntime.getAppKey(), StorageUtil.getInstance().getDirectory(StorageType.TYPE_LOG), mode == -1 ? 0 : 5, mode, new NetDetectListener() {
			@Override
			public final void onDetectResult(int errorCode, NetDetectResult netInfo) {
				if (callback != null) {
					// The callback receives results of every error code, not only successes.
					callback.onDetectResult(netInfo.taskId, errorCode, netInfo.lossRate, netInfo.rttMax, netInfo.rttMin, netInfo.rttAvg, netInfo.mdev, netInfo.detail);
				}
				if (errorCode == 200) {
					// upload the result at most once every 20 minutes
					SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(NimRuntime.getContext());
					long time = preference.getLong("netdetect_frequency", 0);
					// For example, a last upload stored at time t and a result at t plus 19
					// minutes gives 1,140,000 ms, below 1,200,000, so no upload; at t plus 20
					// minutes it uploads. A missing key reads 0, so the first success uploads.
					boolean shouldUpload = System.currentTimeMillis() - time >= 1000 * 60 * 20;
					if (shouldUpload) {
						// commit writes the new timestamp synchronously, before the upload is
						// requested.
						preference.edit().putLong("netdetect_frequency", System.currentTimeMillis()).commit();
					}
					if (shouldUpload) {
						NIMClient.getService(AVChatService.class).uploadNetDetectResult(netInfo.toUploadString());
					}
				}
			}
		});
	}

	/**
	 * Each argument is a JSON array string; a null or empty string leaves the matching set empty,
	 * and duplicates collapse in the sets.
	 */
	public static void detectWithRoutes(String iplist, String domainList, String portList, int mode) {
		Set<String> iplists = new HashSet<>();
		Set<String> domainLists = new HashSet<>();
		Set<Integer> portLists = new HashSet<>();
		try {
			if (!TextUtils.isEmpty(iplist)) {
				JSONArray array = new JSONArray(iplist);
				for (int i = 0; i < array.length(); i++) {
					iplists.add(array.getString(i));
				}
			}
			if (!TextUtils.isEmpty(domainList)) {
				JSONArray array = new JSONArray(domainList);
				for (int i = 0; i < array.length(); i++) {
					domainLists.add(array.getString(i));
				}
			}
			if (!TextUtils.isEmpty(portList)) {
				JSONArray array = new JSONArray(portList);
				for (int i = 0; i < array.length(); i++) {
					portLists.add(array.getInt(i));
				}
			}
			RtcNetDetector.startRouteDetect(NimRuntime.getContext(), StorageUtil.getInstance().getDirectory(StorageType.TYPE_LOG), new NetDetectListener() {
				@Override
				public void onDetectResult(int errorCode, NetDetectResult netInfo) {
					if (errorCode == 200) {
						NIMClient.getService(AVChatService.class).uploadNetDetectResult(netInfo.toUploadString());
					}
				}
			}, iplists, domainLists, portLists, 0, mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
