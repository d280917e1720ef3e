/*
 * Handles the reply to the keep-calling notify. Failures and exceptions are ignored, and a success
 * is acted on only when access$5000 returns true.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

final class AVChatController$6 implements RequestCallback {

    final AVChatController bus;

    AVChatController$6(AVChatController controller) {
        this.bus = controller;
    }

    @Override
    public final void onException(Throwable paramThrowable) {
    }

    @Override
    public final void onFailed(int paramInt) {
    }

    @Override
    public final void onSuccess(Object paramObject) {
        AVChatErrorInfo errorInfo = (AVChatErrorInfo) paramObject;
        if (AVChatController.access$5000(bus, "current chat info is null when send keep calling notify has response")) {
            // Uids in the reply become the member list and keepCallingTask is scheduled in 5 s; a
            // reply without uids cancels any pending run.
            if (errorInfo.hasUids()) {
                bus.currentChat.setMemberList(errorInfo.getUidList());
                bus.mainHandler.postDelayed(bus.keepCallingTask, 5000L);
            } else {
                bus.mainHandler.removeCallbacks(bus.keepCallingTask);
            }
        }
    }
}
