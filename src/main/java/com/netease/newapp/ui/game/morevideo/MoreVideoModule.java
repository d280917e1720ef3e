/*
 * Supplies the view, here the fragment itself, to the component as the presenter's view.
 */
package com.netease.newapp.ui.game.morevideo;

import dagger.Module;
import dagger.Provides;

@Module
public class MoreVideoModule {

    private MoreVideoContract.View2 view;

    public MoreVideoModule(MoreVideoContract.View2 view) {
        this.view = view;
    }

    @Provides
    MoreVideoContract.View2 provideView() { return view; }

}
