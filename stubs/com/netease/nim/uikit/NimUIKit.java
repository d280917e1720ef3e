/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the kit's
 * static entry point. It keeps the UI account and the hooks the app installs, logs in through the
 * IM SDK stand-in, and opens the kit's P2P chat screen (P2PMessageActivity). */
package com.netease.nim.uikit;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public final class NimUIKit {

    private static final String TAG = "NimUIKit";

    private static volatile String account;
    private static volatile SessionEventListener sessionListener;
    private static volatile MsgForwardFilter msgForwardFilter;
    private static volatile MsgRevokeFilter msgRevokeFilter;
    private static volatile RecentContactsCallback recentContactsCallback;

    private NimUIKit() {
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /** Logs in with the SDK; on success the UI account is set before the callback runs. */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    /** Opens the chat with account; the stand-in has P2P chats only, other session types are logged and ignored. */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType, SessionCustomization customization, IMMessage anchor, Integer category) {
        if (sessionType != SessionTypeEnum.P2P) {
            Log.w(TAG, "startChatting: only P2P chats in the UI kit stand-in (" + sessionType + " " + account + ")");
            return;
        }
        P2PMessageActivity.start(context, account, customization, anchor, category);
    }

    public static RecentContactsCallback getRecentContactsCallback() {
        return recentContactsCallback;
    }

    public static void setRecentContactsCallback(RecentContactsCallback callback) {
        recentContactsCallback = callback;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static MsgForwardFilter getMsgForwardFilter() {
        return msgForwardFilter;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static MsgRevokeFilter getMsgRevokeFilter() {
        return msgRevokeFilter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }
}
