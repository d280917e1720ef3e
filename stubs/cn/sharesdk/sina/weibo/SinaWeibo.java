/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: the Weibo share target. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
