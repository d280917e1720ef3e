/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: the WeChat Moments share target. */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
