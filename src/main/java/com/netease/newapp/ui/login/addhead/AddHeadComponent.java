/*
 * Injection graph for AddHeadActivity that joins app-wide bindings from AppComponent with the view
 * binding of AddHeadModule.
 */
package com.netease.newapp.ui.login.addhead;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class,
        modules = {AddHeadModule.class})
public interface AddHeadComponent {
    void inject(AddHeadActivity addHeadActivity);
}
