/* Stand-in for ShareSDK (cn.sharesdk), the share service, which can't be had here: the QQ share target. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
