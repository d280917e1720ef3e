/*
 * Handles the reply to the keep-calling notify. Failures and exceptions are ignored, and a success
 * is acted on only when checkCurrentChat returns true.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.RequestCallback;

final class AVChatController$6 implements RequestCallback {

    final AVChatController controller;

    AVChatController$6(AVChatController controller) {
        this.controller = controller;
    }

    @Override
    public final void onException(Throwable exception) {
    }

    @Override
    public final void onFailed(int code) {
    }

    @Override
    public final void onSuccess(Object param) {
        AVChatErrorInfo errorInfo = (AVChatErrorInfo) param;
        if (controller.checkCurrentChat("current chat info is null when send keep calling notify has response")) {
            // Uids in the reply become the member list and keepCallingTask is scheduled in 5 s; a
            // reply without uids cancels any pending run.
            if (errorInfo.hasUids()) {
                controller.currentChat.setMemberList(errorInfo.getUidList());
                controller.mainHandler.postDelayed(controller.keepCallingTask, 5000L);
            } else {
                controller.mainHandler.removeCallbacks(controller.keepCallingTask);
            }
        }
    }
}
