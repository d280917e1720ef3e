/*
 * Groups the main screen's view contract: a SimpleCallback of T that also receives new-version
 * notices.
 */
package com.netease.newapp.ui.main;

import com.netease.newapp.common.base.SimpleCallback;
import com.netease.newapp.common.entity.config.CommonEntity;

public class MainContract {
    interface MainView<T> extends SimpleCallback<T> {
        void onNewVersion(int type, CommonEntity.NewsVersionEntity versionEntity);
    }
}
