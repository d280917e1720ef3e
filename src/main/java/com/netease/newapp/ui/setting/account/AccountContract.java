/*
 * Groups the view callbacks of the account settings screen: View2 adds binding results and a web
 * page request to the success and failure callbacks it inherits from SimpleCallback.
 */
package com.netease.newapp.ui.setting.account;

import com.netease.newapp.common.base.SimpleCallback;

/**
 * ================================================
 * <p>
 * 汇总 基于mvp模式的model,view 回调接口的地方
 * <p>
 * ================================================
 */
public class AccountContract {

    interface View2<T> extends SimpleCallback<T> {

        void onBindSuccess(String userName, int loginType);

        void onBindFailed(int code);

        void showWebPage(String url);
    }
}
