/*
 * Dagger component for the code-entry screen: it takes AppComponent as a dependency and
 * InputCodeModule for the view, and fills the activity's injected field.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class,modules = InputCodeModule.class)
public interface InputCodeComponent {
    void inject(InputCodeActivity target);
}
