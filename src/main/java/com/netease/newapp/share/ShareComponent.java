package com.netease.newapp.share;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(modules = ShareModule.class, dependencies = AppComponent.class)
public interface ShareComponent {
    void inject(ShareActivity activity);
}
