/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: the WeChat friend share target. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
