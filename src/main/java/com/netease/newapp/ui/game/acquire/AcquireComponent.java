/*
 * Dagger component that joins the app component and AcquireModule to inject the acquire dialog
 * fragment.
 */
package com.netease.newapp.ui.game.acquire;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = AcquireModule.class)
public interface AcquireComponent {
    void inject(AcquireGameDialogFragment fragment);
}
