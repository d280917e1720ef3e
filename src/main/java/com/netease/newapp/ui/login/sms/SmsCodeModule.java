/*
 * Dagger module that holds the view passed to its constructor and hands it out as
 * SmsCodeContract.View2.
 */
package com.netease.newapp.ui.login.sms;

import dagger.Module;
import dagger.Provides;

@Module
public class SmsCodeModule {

    private SmsCodeContract.View2 view;

    public SmsCodeModule(SmsCodeContract.View2 view) {
        this.view = view;
    }

    @Provides
    SmsCodeContract.View2 provideView() {
        return view;
    }

}
