/*
 * Builds the object graph for the appreciate screen. The Builder collects an AppreciateModule and
 * an AppComponent, and build rejects either one if it is missing. initialize then chains the
 * providers so that each inject call hands the fragment a newly built presenter and the
 * AppComponent's image loader. The view provider is wrapped in DoubleCheck, so the module's view
 * is fetched once and reused. The repository and the image loader are read from the AppComponent
 * on each request and rejected if they are null.
 */
package com.netease.newapp.ui.appreciate;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AppreciateComponentImpl implements AppreciateComponent {
  private Provider<ImageLoader3> imageLoaderProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<AppreciateContract.AppreciateView> viewProvider;

  private Provider<AppreciatePresenter> presenterProvider;

  private MembersInjector<AppreciateFragment> appreciateFragmentMembersInjector;

  private AppreciateComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck keeps the first provideView result, so every presenter built later shares that
    // same view object.
    this.viewProvider = dagger.internal.DoubleCheck.provider(ProvideViewFactory.create(builder.appreciateModule));

    this.repositoryProvider = new RepositoryProvider(builder.appComponent);

    // Must come after viewProvider and repositoryProvider are assigned, because create keeps the
    // provider references as they are at this point; the factory is unscoped, so each get builds a
    // new presenter.
    this.presenterProvider =
        AppreciatePresenter_Factory.create(viewProvider, repositoryProvider);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

    // Placed last for the same reason: the injector keeps presenterProvider and
    // imageLoaderProvider as they are at this moment.
    this.appreciateFragmentMembersInjector =
        AppreciateFragment_MembersInjector.create(presenterProvider, imageLoaderProvider);
  }

  @Override
  public void inject(AppreciateFragment fragment) {
    // Each call sets the fragment's presenter and imageLoader again, so injecting the same
    // fragment twice gives it a second presenter.
    appreciateFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private AppreciateModule appreciateModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both setters must be called before build; a forgotten one becomes an IllegalStateException
     * that names the missing type.
     */
    public AppreciateComponent build() {
      if (appreciateModule == null) {
        throw new IllegalStateException(AppreciateModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new AppreciateComponentImpl(this);
    }

    public Builder appreciateModule(AppreciateModule appreciateModule) {
      // checkNotNull throws at set time, so the null checks in build only catch a setter that was
      // never called.
      this.appreciateModule = Preconditions.checkNotNull(appreciateModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts AppComponent.imageLoader() to a Provider; each get asks the component again and throws
   * if it returns null.
   */
  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent appComponent;

    ImageLoaderProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ImageLoader3 get() {
      return provideImageLoader();
    }

    public ImageLoader3 provideImageLoader(){
      return Preconditions.checkNotNull(this.appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same adapter for AppComponent.repository(), also checked for null on every get.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return provideRepository();
    }

    public Repository provideRepository(){
      return Preconditions.checkNotNull(this.appComponent.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
