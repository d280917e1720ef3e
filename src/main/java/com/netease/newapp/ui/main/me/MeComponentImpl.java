/*
 * Implements MeComponent with the same provider chain used for the game screen, without an image
 * loader. MeComponentBuilder needs a MeModule and an AppComponent before build(). The constructor
 * wires the view through a DoubleCheck and looks up the repository from AppComponent on each
 * get(). MePresenterFactory joins the two. inject() gives a MeFragment a presenter from that
 * chain.
 */
package com.netease.newapp.ui.main.me;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MeComponentImpl implements MeComponent {
	private Provider<MeContract.MeView> viewProvider;
	private Provider<Repository> repositoryProvider;
	private Provider<MePresenter> presenterProvider;
	private MembersInjector<MeFragment> membersInjector;
	
	private MeComponentImpl(MeComponentBuilder builder) {  
	    assert builder != null;
	    initialize(builder);
	}
	  
	public static MeComponentBuilder builder() {  
	    return new MeComponentBuilder();
	}

	private void initialize(final MeComponentBuilder builder) {  
		// Cached by DoubleCheck, so every MePresenter built by this component shares the first
		// view the module returned.
		this.viewProvider = dagger.internal.DoubleCheck.provider(MeViewFactory.create(builder.meModule));
	    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
	    // Must run after the view and repository providers are assigned, since the factory keeps
	    // the references it is given; this provider is not cached, so each injection builds a new
	    // MePresenter.
	    this.presenterProvider = MePresenterFactory.create(viewProvider, repositoryProvider);
	    this.membersInjector = MeFragmentMembersInjector.create(presenterProvider);
	}

	@Override
	public void inject(MeFragment target) {
		membersInjector.injectMembers(target);
	}

	/**
	 * Calls appComponent.repository() on every get() and throws a NullPointerException if it
	 * returns null.
	 */
	private static class RepositoryProvider implements Provider<Repository> {
	    private final AppComponent appComponent;
	  
	    RepositoryProvider(AppComponent appComponent) {
	      this.appComponent = appComponent;
	    }
	  
	    @Override
	    public Repository get() {
	      return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
	    }
	}

 	/**
 	 * Setters reject null at once; build() throws IllegalStateException naming whichever of the
 	 * two was never set.
 	 */
 	public static final class MeComponentBuilder {
	    private MeModule meModule;
	  
	    private AppComponent appComponent;
	  
	    private MeComponentBuilder() {
	    }
	  
	    public MeComponent build() {
	      if (meModule == null) {
	        throw new IllegalStateException(MeModule.class.getCanonicalName() + " must be set");
	      }
	      if (appComponent == null) {
	        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
	      }
	      return new MeComponentImpl(this);
	    }
	  
	    public MeComponentBuilder setMeModule(MeModule meModule) {
	      this.meModule = Preconditions.checkNotNull(meModule);
	      return this;
	    }
	  
	    public MeComponentBuilder setAppComponent(AppComponent appComponent) {
	      this.appComponent = Preconditions.checkNotNull(appComponent);
	      return this;
	    }
	}
}
