/*
 * Logs in with a username and password. The password is sent as an MD5 digest or as plain text
 * depending on LoginOptions.encryptPassword, and needmainaccount is fixed at 1.
 */
package com.netease.loginapi.library.vo;

import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.library.BaseParam;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Md5Util;

/**
 *用户登录请求参数
 */
public class UserLoginRequest extends BaseParam{

    private transient String username;
    private transient String password;
    private transient boolean encryptPassword;

    public UserLoginRequest(String userName, String password, LoginOptions options) {
        super(true);
        this.username = userName;
        this.password = password;
        // options must not be null, because it is dereferenced here; MobilePasswordLoginRequest
        // instead falls back to defaults.
        encryptPassword = options.encryptPassword;
    }

    @Override
    public void onPreSerialize() {
        super.onPreSerialize();
        if (!Commons.notEmpty(username, password))
            tellInvalidParam("用户名/密码不可为空");
        this.appendParameter("username", username);
        this.appendParameter("password", encryptPassword ? Md5Util.md5(password) : password);
        this.appendParameter("needmainaccount", 1);
    }
}
