/*
 * Groups the recommend screen's view contract; View2 adds nothing to ResultCallback.
 */
package com.netease.newapp.ui.recommend;

import com.netease.newapp.common.base.callback.ResultCallback;

public class RecommendContract {
    interface View2<T> extends ResultCallback<T> {
    }
}
