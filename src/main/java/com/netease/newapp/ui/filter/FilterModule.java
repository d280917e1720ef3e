/*
 * Dagger module that keeps the callback given at construction, which FilterActivity passes as
 * itself, and provides it to the graph; a null callback fails once the factory requests it.
 */
package com.netease.newapp.ui.filter;

import dagger.Module;
import dagger.Provides;

/**
 * ==============================================================================================
 *
 * 旧的筛选弹窗，已废弃
 * ===============================================================================================
 */
@Module
@Deprecated
public class FilterModule {

    FilterContract.Callback callback;

    public FilterModule(FilterContract.Callback callback){
        this.callback = callback;
    }

    @Provides
    FilterContract.Callback provideCallback() {
        return callback;
    }
}
