package com.netease.newapp.nim;

import android.app.Application;
import android.text.TextUtils;

import com.netease.newapp.common.base.PluginBase;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.nim.session.NimSessionHelper;
import com.netease.newapp.sink.login.UserEntity;

/**
 * Start-up of the private-message module; it needs the common module first.
 */
public class IPlugin extends PluginBase {

    @Override
    public void dependency() {
        dependsOn("com.netease.newapp.common.IPlugin");
    }

    @Override
    public void execute(Application application) {
        NimSessionHelper.init();
        // A user kept from an earlier run logs in to IM again with the accid/token of the app login.
        UserEntity user = LoginStorage.getUserInfo();
        if (user != null && !TextUtils.isEmpty(user.accid)) {
            NimChat.login(user.accid, user.accidToken);
        }
    }
}
