/*
 * Connects to HMS through a HuaweiApiClient, either to test whether HMS is usable or to request a
 * push token. checkHms reports the outcome through hmsSuccess or hmsFail on Huawei.getInst() and
 * drops the client afterwards. registerPush calls getTokenAsyn once connected, and the token
 * itself arrives through MessageReceiver.onToken rather than here. Both entry points overwrite the
 * single static client field, so callbacks from an earlier connection read whichever client was
 * built last.
 */
package com.netease.inner.pushclient.huawei;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.netease.keep.guard.PushClientGuardian;
import com.netease.push.utils.PushLog;

public class PushClient {
    private static final String TAG = "NGPush_Huawei"+PushClient.class.getSimpleName();
    /**
     * Shared by every callback and set to null once a check ends, so later callbacks see no
     * client.
     */
    private static HuaweiApiClient client;

    private void patchPlaceholder() {
        PushLog.i(TAG, PushClientGuardian.class.getSimpleName());
    }

    public PushClient() {
        PushLog.i(TAG, "PushClient constructed");
    }

    /**
     * HMS初始化，检查HMS是否可用
     */
    public static void checkHms(final Context ctx){
        // Builds a new client with only the push API and starts an asynchronous connect; the
        // result arrives only through the callbacks below.
        client = new HuaweiApiClient.Builder(ctx)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected() {
                        PushLog.i(TAG, "HuaweiApiClient 连接成功");
                        // The connection is needed only to prove HMS works, so it is closed before
                        // success is reported.
                        if(client != null && client.isConnected()) {
                            PushLog.d(TAG, "HuaweiApiClient disconnect");
                            client.disconnect();
                            client = null;
                        }
                        Huawei.getInst().hmsSuccess();
                    }

                    @Override
                    public void onConnectionSuspended(int errorcode) {
                        PushLog.i(TAG, "HuaweiApiClient 连接断开");
                        // A suspension after connecting is also reported as a failure.
                        client = null;
                        Huawei.getInst().hmsFail();
                    }
                }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        PushLog.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
                        client = null;
                        Huawei.getInst().hmsFail();
                    }
        }).build();
        client.connect();
    }

    /**
     * 连接huawei HMS，连接成功后异步获取token
     */
    public static void registerPush(final Context ctx){
        PushLog.i(TAG, "registerPush");
        PushLog.d(TAG, "ctx:"+ctx);
        // Unlike checkHms, failure and suspension here only log; no outcome is reported elsewhere.
        client = new HuaweiApiClient.Builder(ctx)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected() {
                        PushLog.i(TAG, "HuaweiApiClient 连接成功");
                        // The token is requested only after the connection succeeds.
                        getTokenAsyn();
                    }

                    @Override
                    public void onConnectionSuspended(int errorcode) {
                        PushLog.i(TAG, "HuaweiApiClient 连接断开");
                    }
                }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        PushLog.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
                    }
        }).build();
        client.connect();
    }

    private static void getTokenAsyn(){
        // If the client has not connected yet, this reconnects and returns; the next onConnected
        // from registerPush calls this method again.
        if (client != null && !client.isConnected()) {
            PushLog.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        PushLog.i(TAG, "异步接口获取push token");
        // token由MessageReceiver.onToken广播
        HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult tokenResult) {
                PushLog.i(TAG, "获取push token 成功，等待广播");
                if(client != null && !client.isConnected()) {
                    PushLog.d(TAG, "HuaweiApiClient disconnect");
                    client.disconnect();
                    client = null;
                }
            }
        });
    }

    /**
     * Blocking variant: await runs on a new thread so the caller is not held, and only a return
     * code of 0 is logged as success. The token still comes through MessageReceiver.onToken.
     */
    private static void getTokenSync(){
        if (!client.isConnected()) {
            PushLog.i(TAG, "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                PushLog.i(TAG, "同步接口获取push token");
                TokenResult tokenResult = HuaweiPush.HuaweiPushApi.getToken(client).await();
                if (tokenResult.getTokenRes().getRetCode() == 0) {
                    PushLog.i(TAG, "获取push token 成功，等待广播");
                }
            }
        }.start();
    }
}
