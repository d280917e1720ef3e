/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: init, the share
 * targets by name, and (for tests) the outcome of the next share and the last request made. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    private static Context context;
    private static String appKey;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
    private static int nextResult = RESULT_COMPLETE;
    private static Platform lastPlatform;
    private static Platform.ShareParams lastParams;

    public static void initSDK(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) {
                p = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                p = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                p = new QQ();
            } else if (QZone.NAME.equals(name)) {
                p = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                p = new SinaWeibo();
            } else {
                return null;
            }
            platforms.put(name, p);
        }
        return p;
    }

    /** Outcome of the next share: RESULT_COMPLETE (default), RESULT_CANCEL or RESULT_ERROR; used once. */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }

    /**
     * Hands out the preset outcome and resets it to RESULT_COMPLETE, so a preset applies to one
     * share only; in ShareSDK the outcome comes from the share target itself, with nothing to
     * preset.
     */
    static synchronized int takeNextResult() {
        int r = nextResult;
        nextResult = RESULT_COMPLETE;
        return r;
    }

    static synchronized void record(Platform platform, Platform.ShareParams params) {
        lastPlatform = platform;
        lastParams = params;
    }

    public static synchronized Platform getLastPlatform() {
        return lastPlatform;
    }

    public static synchronized Platform.ShareParams getLastShareParams() {
        return lastParams;
    }
}
