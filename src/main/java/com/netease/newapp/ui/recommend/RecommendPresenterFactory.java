/*
 * Creates RecommendPresenter instances from a view provider and a repository provider. get
 * delegates to createPresenter, which asks both providers again on every call, so no presenter is
 * shared between calls. The view is the same each time only because RecommendComponentImpl caches
 * its provider, while the repository is fetched from the AppComponent anew.
 */
package com.netease.newapp.ui.recommend;

import com.netease.newapp.common.data.Repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecommendPresenterFactory implements Factory<RecommendPresenter> {
	private final Provider<RecommendContract.View2> viewProvider;
	private final Provider<Repository> repositoryProvider;

	public RecommendPresenterFactory(
			Provider<RecommendContract.View2> viewProvider,
			Provider<Repository> repositoryProvider) {
		assert viewProvider != null;
		this.viewProvider = viewProvider;
		assert repositoryProvider != null;
		this.repositoryProvider = repositoryProvider;
	}

	@Override
	public RecommendPresenter get() {
		return createPresenter();
	}

	public RecommendPresenter createPresenter() {
		// The view is fetched first; if the repository provider throws on a null repository, no
		// presenter is created.
		return new RecommendPresenter(viewProvider.get(), repositoryProvider.get());
	}

	public static Factory<RecommendPresenter> create(
			Provider<RecommendContract.View2> viewProvider,
			Provider<Repository> repositoryProvider) {
		return new RecommendPresenterFactory(viewProvider, repositoryProvider);
	}
}
