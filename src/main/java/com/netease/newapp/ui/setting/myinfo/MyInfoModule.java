/*
 * Module that keeps the view given at construction (the fragment itself, in MyInfoFragment) and
 * provides it as MyInfoView.
 */
package com.netease.newapp.ui.setting.myinfo;

import dagger.Module;
import dagger.Provides;

@Module
public class MyInfoModule {

    private MyInfoContract.MyInfoView view;

    public MyInfoModule(MyInfoContract.MyInfoView view) {
        this.view = view;
    }

    @Provides
    MyInfoContract.MyInfoView provideView() {
        return view;
    }
}
