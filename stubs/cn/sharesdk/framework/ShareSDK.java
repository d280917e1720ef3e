/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: only the members
 * this project calls. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;
    private static String appKey;

    public static void initSDK(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }
}
