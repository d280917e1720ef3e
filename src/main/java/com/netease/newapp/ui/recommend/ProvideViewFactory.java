/*
 * Adapts RecommendModule.provideView to a Dagger factory. Each get calls the module again and
 * turns a null view into a NullPointerException with a message. RecommendComponentImpl wraps this
 * factory in DoubleCheck, so the module is asked only once per component.
 */
package com.netease.newapp.ui.recommend;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideViewFactory
    implements Factory<RecommendContract.View2> {
	private final RecommendModule module;

	public ProvideViewFactory(RecommendModule recommendModule) {
		assert recommendModule != null;
    	this.module = recommendModule;
  	}

	@Override
  	public RecommendContract.View2 get() {
    	return Preconditions.checkNotNull(module.provideView(),
        	"Cannot return null from a non-@Nullable @Provides method");
  	}

  	public static Factory<RecommendContract.View2> create(RecommendModule recommendModule) {
    	return new ProvideViewFactory(recommendModule);
  	}
}
