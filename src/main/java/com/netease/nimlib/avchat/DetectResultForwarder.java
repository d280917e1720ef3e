/*
 * Wraps a NetDetectListener so that only results with error code 200 reach the delegate. Each such
 * result is also uploaded through AVChatService, even when the delegate is null.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nrtc.engine.rawapi.NetDetectListener;
import com.netease.nrtc.engine.rawapi.NetDetectResult;

final class DetectResultForwarder implements NetDetectListener {
	final NetDetectListener delegate;

	DetectResultForwarder(NetDetectListener dele) {
		delegate = dele;
	}

	@Override
	public void onDetectResult(int errorCode, NetDetectResult info) {
		// Results with any other code are dropped entirely, neither forwarded nor uploaded.
		if (errorCode == 200) {
			if (delegate != null) {
				delegate.onDetectResult(errorCode, info);
			}
			NIMClient.getService(AVChatService.class).uploadNetDetectResult(info.toUploadString());
		}
	}
}
