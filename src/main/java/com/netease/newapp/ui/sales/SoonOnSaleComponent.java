/*
 * Declares the injection entry point for the sale fragment, fed by AppComponent and
 * SoonOnSaleModule.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = SoonOnSaleModule.class)
public interface SoonOnSaleComponent {


    void inject(SoonOnSaleFragment fragment);

}
