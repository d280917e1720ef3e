// Stand-in for the WeChat client SDK's API (outside code): only registration.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
