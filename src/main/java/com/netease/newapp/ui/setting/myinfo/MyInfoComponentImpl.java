/*
 * Wires the myinfo injection graph from providers: the view comes from MyInfoModule, and
 * Repository and ImageLoader3 come from AppComponent. These feed a presenter factory and the
 * fragment's members injector. Callers use builder(), set both module and component, call build,
 * then inject a MyInfoFragment; each inject call takes a presenter from the factory.
 */
package com.netease.newapp.ui.setting.myinfo;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MyInfoComponentImpl implements MyInfoComponent {
  private Provider<MyInfoContract.MyInfoView> provideViewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<MyInfoPresenter> myInfoPresenterProvider;

  private Provider<ImageLoader3> imageLoaderProvider;

  private MembersInjector<MyInfoFragment> myInfoFragmentMembersInjector;

  private MyInfoComponentImpl(MyInfoComponentBuilder builder) {
    // The assert only runs with assertions enabled; build() has already refused a missing module
    // or component.
    assert builder != null;
    initialize(builder);
  }

  public static MyInfoComponentBuilder builder() {
    return new MyInfoComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final MyInfoComponentBuilder builder) {

    // DoubleCheck caches the first view returned, so every presenter from this component shares
    // one view instance.
    this.provideViewProvider =
        DoubleCheck.provider(ProvideViewFactory.create(builder.module));

    this.repositoryProvider = new RepositoryProvider(builder.component);

    // This provider does no caching, so each get builds a new MyInfoPresenter. The order of these
    // assignments makes sure both of its providers exist first.
    this.myInfoPresenterProvider =
        MyInfoPresenterFactory.create(provideViewProvider, repositoryProvider);

    this.imageLoaderProvider = new ImageLoaderProvider(builder.component);

    this.myInfoFragmentMembersInjector =
        MyInfoFragmentMembersInjector.create(myInfoPresenterProvider, imageLoaderProvider);
  }

  @Override
  public void inject(MyInfoFragment fragment) {
    myInfoFragmentMembersInjector.injectMembers(fragment);
  }

  /**
   * Asks AppComponent for ImageLoader3 on every get and throws NullPointerException if it returns
   * null.
   */
  private static class ImageLoaderProvider implements Provider<ImageLoader3> {
    private final AppComponent component;

    ImageLoaderProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public ImageLoader3 get() {
      return Preconditions.checkNotNull(component.imageLoader(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Asks AppComponent for Repository on every get, with the same null check as
   * ImageLoaderProvider.
   */
  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent component;

    RepositoryProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(component.repository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class MyInfoComponentBuilder {
    private MyInfoModule module;

    private AppComponent component;

    private MyInfoComponentBuilder() {}

    /**
     * Both module and component must be set first; otherwise an IllegalStateException names the
     * missing type.
     */
    public MyInfoComponent build() {
      if (module == null) {
        throw new IllegalStateException(MyInfoModule.class.getCanonicalName() + " must be set");
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MyInfoComponentImpl(this);
    }

    /**
     * Rejects null at once with NullPointerException, so the checks in build only catch a setter
     * that was never called.
     */
    public MyInfoComponentBuilder module(MyInfoModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public MyInfoComponentBuilder component(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }
}
