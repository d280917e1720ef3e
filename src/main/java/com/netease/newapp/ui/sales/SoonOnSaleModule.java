/*
 * Holds the view passed in at construction and supplies it to injection, so the presenter receives
 * this exact view.
 */
package com.netease.newapp.ui.sales;

import dagger.Module;
import dagger.Provides;

@Module
public class SoonOnSaleModule {
    private SoonOnSaleContract.View2 view;

    public SoonOnSaleModule(SoonOnSaleContract.View2 view){
        this.view = view;
    }

    @Provides
    SoonOnSaleContract.View2 provideView(){
        return view;
    }
}
