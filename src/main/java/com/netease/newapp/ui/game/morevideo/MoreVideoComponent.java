/*
 * Dagger component that builds from the app component and the module, then fills the dialog
 * fragment's injected fields.
 */
package com.netease.newapp.ui.game.morevideo;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(
    dependencies = {AppComponent.class},
    modules = {MoreVideoModule.class}
)
public interface MoreVideoComponent {
    void inject(MoreVideoDialogFragment fragment);
}
