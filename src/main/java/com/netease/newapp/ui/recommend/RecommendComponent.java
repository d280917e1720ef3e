/*
 * Declares the Dagger component for the recommend fragment, using RecommendModule bindings plus
 * those exposed by AppComponent.
 */
package com.netease.newapp.ui.recommend;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
        modules = RecommendModule.class,
        dependencies = AppComponent.class
)
public interface RecommendComponent {
    void inject(RecommendFragment recommendFragment);
}
