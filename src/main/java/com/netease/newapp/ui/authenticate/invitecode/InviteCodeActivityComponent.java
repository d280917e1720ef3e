/*
 * Dagger component for the invite-code host screen: it takes AppComponent as a dependency and
 * InviteCodeActivityModule for the view, and fills the activity's field.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class,modules = InviteCodeActivityModule.class)
public interface InviteCodeActivityComponent {
    void inject(InviteCodeActivity target);
}
