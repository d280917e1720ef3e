/*
 * Declares the injection graph that joins app-wide bindings with the filter result module to fill
 * the activity.
 */
package com.netease.newapp.ui.filter.result;

import com.netease.newapp.common.AppComponent;

import dagger.Component;

@Component(dependencies = {AppComponent.class}, modules = {FilterGameResultModule.class})
public interface FilterGameResultComponent {

  void inject(FilterGameResultActivity activity);

}
