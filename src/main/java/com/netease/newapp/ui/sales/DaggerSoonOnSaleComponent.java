/*
 * Connects the upcoming-sales fragment to its presenter and image loader. The builder collects a
 * module that supplies the view and an AppComponent that supplies the repository and image loader,
 * and build stops unless both are set. The constructor then links the providers in dependency
 * order: view and repository go into the presenter factory, and presenter and image loader go into
 * the members injector. That leaves inject only the job of handing the fragment to the injector.
 * The view provider is wrapped so every get returns the same view, while the repository and image
 * loader are asked of the AppComponent on each get.
 */
package com.netease.newapp.ui.sales;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerSoonOnSaleComponent implements SoonOnSaleComponent {
  private Provider<SoonOnSaleContract.View2> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<SoonOnSalePresenter> soonOnSalePresenterProvider;
  private Provider<ImageLoader3> imageLoaderProvider;
  private MembersInjector<SoonOnSaleFragment> soonOnSaleFragmentMembersInjector;

  private DaggerSoonOnSaleComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck.provider calls the module factory on the first get and returns that same
    // instance on every later get.
    this.viewProvider = dagger.internal.DoubleCheck.provider(SoonOnSaleModule_ProvideViewFactory.create(builder.soonOnSaleModule));
    this.repositoryProvider = new RepositoryProvider(builder.appComponent);
    // viewProvider and repositoryProvider must already be assigned here because they are passed by
    // value; swapping these lines would hand the factory null providers.
    this.soonOnSalePresenterProvider =
        SoonOnSalePresenterFactory.create(viewProvider, repositoryProvider);
    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);
    // The injector receives the presenter and image loader providers, so both must be built before
    // this line.
    this.soonOnSaleFragmentMembersInjector =
        SoonOnSaleFragment_MembersInjector.create(soonOnSalePresenterProvider, imageLoaderProvider);
  }

  @Override
  public void inject(SoonOnSaleFragment fragment) {
    soonOnSaleFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private SoonOnSaleModule soonOnSaleModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required, and a missing one fails here with its type name rather than later
     * inside initialize.
     */
    public SoonOnSaleComponent build() {
      if (soonOnSaleModule == null) {
        throw new IllegalStateException(SoonOnSaleModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSoonOnSaleComponent(this);
    }

    public Builder setSoonOnSaleModule(SoonOnSaleModule soonOnSaleModule) {
      // A null module is rejected at once, so build's own null check only catches a setter that
      // was never called.
      this.soonOnSaleModule = dagger.internal.Preconditions.checkNotNull(soonOnSaleModule);
      return this;
    }

    public Builder setAppComponent(AppComponent appComponent) {
      this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent appComponent;

    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader3 get() {
      // If the AppComponent returns null, this throws NullPointerException with the message
      // instead of injecting a null image loader.
      return dagger.internal.Preconditions.checkNotNull(appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      // As with the image loader, a null repository from the AppComponent throws here on each get.
      return dagger.internal.Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
