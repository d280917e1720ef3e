/*
 * Implements GameComponent by wiring providers in the same way Dagger does. GameComponentBuilder
 * collects a GameModule and an AppComponent, and build() refuses to continue unless both are set.
 * The constructor then links the providers. The view comes from the module through a DoubleCheck.
 * The repository and image loader are read from AppComponent on each get(). GameDataLoaderFactory
 * joins the view and the repository. inject() passes a GameFragment to
 * GameFragmentMembersInjector, which pulls a loader and an image loader from these providers.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GameComponentImpl implements GameComponent {
	private Provider<GameContract.GameView> viewProvider;
	private Provider<Repository> repositoryProvider;
	private Provider<GameDataLoader> presenterProvider;
	private Provider<ImageLoader3> imageLoaderProvider;
	private MembersInjector<GameFragment> membersInjector;
	
	private GameComponentImpl(GameComponentBuilder builder) {  
	    // This check runs only when the JVM has assertions enabled; build() has already ensured
	    // both inputs are set.
	    assert builder != null;
	    initialize(builder);
	}
	  
	public static GameComponentBuilder builder() {  
	    return new GameComponentBuilder();
	}

	private void initialize(final GameComponentBuilder builder) {  
		// DoubleCheck keeps the first view returned by the module, so every later get() reuses
		// that same instance.
		this.viewProvider = dagger.internal.DoubleCheck.provider(GameViewFactory.create(builder.gameModule));
	    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
	    // Must follow the view and repository lines, because the factory keeps whatever providers
	    // it receives; swapping the order would hand it nulls. This provider is not wrapped, so
	    // each get() builds a new GameDataLoader.
	    this.presenterProvider = GameDataLoaderFactory.create(viewProvider, repositoryProvider);
	    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);
	    // Reads presenterProvider and imageLoaderProvider, so it has to be the last assignment.
	    this.membersInjector = GameFragmentMembersInjector.create(presenterProvider, imageLoaderProvider);
	}

	@Override
	public void inject(GameFragment target) {
		membersInjector.injectMembers(target);
	}

	/**
	 * Caches nothing: every get() calls appComponent.repository() again and throws a
	 * NullPointerException with this message if that returns null.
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
 	 * Same lookup-and-null-check pattern as RepositoryProvider, using appComponent.imageLoader().
 	 */
 	private static class ImageLoaderProvider implements Provider<ImageLoader3> {
	    private final AppComponent appComponent;
	  
	    ImageLoaderProvider(AppComponent appComponent) {
	      this.appComponent = appComponent;
	    }
	  
	    @Override
	    public ImageLoader3 get() {
	      return Preconditions.checkNotNull(appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
	    }
	}

 	/**
 	 * Both setters must be called before build(). A setter given null throws at once; a missing
 	 * one makes build() throw IllegalStateException naming that class. Calling a setter twice
 	 * keeps the last value.
 	 */
 	public static final class GameComponentBuilder {
	    private GameModule gameModule;
	  
	    private AppComponent appComponent;
	  
	    private GameComponentBuilder() {
	    }
	  
	    public GameComponent build() {
	      if (gameModule == null) {
	        throw new IllegalStateException(
	            GameModule.class.getCanonicalName() + " must be set");
	      }
	      if (appComponent == null) {
	        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
	      }
	      return new GameComponentImpl(this);
	    }
	  
	    public GameComponentBuilder setGameModule(GameModule gameModule) {
	      this.gameModule = Preconditions.checkNotNull(gameModule);
	      return this;
	    }
	  
	    public GameComponentBuilder setAppComponent(AppComponent appComponent) {
	      this.appComponent = Preconditions.checkNotNull(appComponent);
	      return this;
	    }
	}
}
