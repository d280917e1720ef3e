/*
 * Module that keeps the view given to its constructor and supplies it to the graph wherever a
 * ContractView is needed.
 */
package com.netease.newapp.ui.dynamic;

import dagger.Module;
import dagger.Provides;

@Module
public class DynamicModule {

    private DynamicContract.ContractView view;

    public DynamicModule(DynamicContract.ContractView view) {
        this.view = view;
    }

    @Provides
    DynamicContract.ContractView provideView() {
        return view;
    }
}
