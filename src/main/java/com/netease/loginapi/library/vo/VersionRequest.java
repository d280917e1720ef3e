/*
 * Version check request: sends a fixed version string and the operation code saved as construct
 * argument 0, cast back to Integer.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.library.BaseParam;

/**
 * 版本校验请求
 */
public class VersionRequest extends BaseParam {

    public VersionRequest(int oprCode) {
        super(true);
        this.saveConstructArgs(oprCode);
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        int oprCode = (Integer) getArg(0);
        appendParameter("version", "2.1.5.0");
        appendParameter("type", oprCode);
    }
}
