/*
 * A Dagger module that hands out the PlatformView it was constructed with wherever that contract
 * is injected, such as into the presenter.
 */
package com.netease.newapp.ui.platform;

import dagger.Module;
import dagger.Provides;

@Module
public class PlatformModule2 {

    private PlatformContract2.PlatformView view;

    public PlatformModule2(PlatformContract2.PlatformView view) {
        this.view = view;
    }

    @Provides PlatformContract2.PlatformView providePlatformView() {
        return view;
    }
}
