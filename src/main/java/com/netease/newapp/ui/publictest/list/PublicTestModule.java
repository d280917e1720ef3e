/*
 * Keeps the callback given at construction and supplies it through provideCallback, which the
 * component passes into PublicTestService.
 */
package com.netease.newapp.ui.publictest.list;

import dagger.Module;
import dagger.Provides;

@Module
public class PublicTestModule {

    private PublicTestContracts.LoadCallback callback;

    public PublicTestModule(PublicTestContracts.LoadCallback callback) {

        this.callback = callback;
    }

    @Provides
    PublicTestContracts.LoadCallback provideCallback() {
        return callback;
    }
}
