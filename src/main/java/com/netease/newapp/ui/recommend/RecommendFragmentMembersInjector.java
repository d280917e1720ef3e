/*
 * Injects a presenter into RecommendFragment. injectMembers delegates to injectFragment, which
 * rejects a null fragment and then assigns the presenter field from the provider. With the factory
 * wired in RecommendComponentImpl, each call builds a new presenter and replaces any previous one.
 */
package com.netease.newapp.ui.recommend;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecommendFragmentMembersInjector implements MembersInjector<RecommendFragment> {
	private final Provider<RecommendPresenter> presenterProvider;

	public RecommendFragmentMembersInjector(Provider<RecommendPresenter> presenterProvider) {
		assert(presenterProvider != null);
		this.presenterProvider = presenterProvider;
	}

	public static MembersInjector<RecommendFragment> create(Provider<RecommendPresenter> presenterProvider) {
		return new RecommendFragmentMembersInjector(presenterProvider);
	}

	@Override
	public void injectMembers(RecommendFragment instance) {
		injectFragment(instance);
	}

	public void injectFragment(RecommendFragment instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.presenter =presenterProvider.get();
	}
}
