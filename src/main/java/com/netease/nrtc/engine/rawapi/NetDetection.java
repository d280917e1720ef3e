/*
 * Static entry points for network probing that all go through the NetDetector singleton. Each
 * detect call first initializes the singleton with the given context, the fixed tag "nrtc_detect"
 * and the app key. It then hands over the targets, seq, type and listener, and results arrive
 * through DetectListener. cancel only forwards the request id and does no initialization.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import com.netease.nrtc.NetDetector;

import java.util.Set;

/**
 * 网络检测类
 */

public class NetDetection {

    /**
     * 探测指定的ip或域名
     *
     * @param context  执行探测的Context
     * @param ipOrHost 待探测的ip或域名
     * @param appKey   应用的App Key
     * @param listener 探测结果回调
     * @return requestId
     */
    public static String detect(Context context, String ipOrHost, String appKey, int seq, int type, DetectListener
        listener) {
        // Initialization is requested on every call, not only on the first one.
        NetDetector.getInstance().initialize(context, "nrtc_detect", appKey);
        // The returned request id is the value that cancel accepts.
        return NetDetector.getInstance().requestDetect(ipOrHost, seq, type, listener);
    }

    /**
     * 按turn地址、代理地址和网络类型进行探测
     *
     * @param context    执行探测的Context
     * @param appKey     应用的App Key
     * @param listener   探测结果回调
     * @param turnAddrs  turn地址
     * @param proxyAddrs 代理地址
     * @param netTypes   网络类型集合
     */
    public static void detectWithOptions(Context context, String appKey, DetectListener listener, Set<String>
        turnAddrs, Set<String> proxyAddrs, Set<Integer> netTypes, int seq, int type) {
        NetDetector.getInstance().initialize(context, "nrtc_detect", appKey);
        // Unlike detect, this method returns nothing, so these probes have no id to pass to
        // cancel.
        NetDetector.getInstance().detectAll(turnAddrs, proxyAddrs, netTypes, seq, type, listener);
    }

    /**
     * 探测指定的ip或域名列表
     *
     * @param context     执行探测的Context
     * @param appKey      应用的App Key
     * @param listener    探测结果回调
     * @param ipOrHostSet 需探测的ip或域名列表
     */
    public static void detectWithBandwidth(Context context, String appKey, DetectListener listener, Set<String>
        ipOrHostSet,
        int seq, int subType, int type) {
        NetDetector.getInstance().initialize(context, "nrtc_detect", appKey);
        // subType and type are passed through separately, with no checks here.
        NetDetector.getInstance().detectWithType(ipOrHostSet, seq, subType, type, listener);
    }

    /**
     * 取消探测
     *
     * @param requestId 待取消的探测任务id
     */
    public static void cancel(String requestId) {
        NetDetector.getInstance().cancelDetect(requestId);
    }

}
