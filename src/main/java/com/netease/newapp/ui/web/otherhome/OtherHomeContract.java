/*
 * Callbacks OtherHomePresenter uses to report results: follow outcomes, opened private sessions,
 * errors, messages and report success. These come on top of the load callbacks inherited from
 * SimpleCallback.
 */
package com.netease.newapp.ui.web.otherhome;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.sink.privatemsg.OpenSessionResponseEntity;

public class OtherHomeContract {

    interface OtherHomeView<T> extends SimpleCallback<T> {

        void onFollowSuccess(int attention);

        /**
         * code is the server's response code, or -1 when the request itself failed.
         */
        void onFollowFailed(int attention, int code);

        void onSessionOpened(OpenSessionResponseEntity info);

        void onError(Throwable throwable);

        void showErrorMessage(String message);

        void onReportSuccess();

    }
}
