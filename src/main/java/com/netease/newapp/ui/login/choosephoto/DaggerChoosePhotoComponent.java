/*
 * Wires the photo picker's graph. The Builder collects a ChoosePhotoModule and an AppComponent,
 * build() checks both, and initialize() chains providers so that inject() can set a presenter on a
 * ChoosePhotoFragment. The view comes from the module and the Repository from the AppComponent,
 * both feed ChoosePhotoPresenterFactory, and its provider backs the fragment's members injector.
 */
package com.netease.newapp.ui.login.choosephoto;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerChoosePhotoComponent implements ChoosePhotoComponent {
  private Provider<ChoosePhotoContract.ChoosePhotoView> viewProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<ChoosePhotoPresenter> presenterProvider;

  private MembersInjector<ChoosePhotoFragment> choosePhotoFragmentMembersInjector;

  private DaggerChoosePhotoComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the first result, so the module's view is read once per component and
    // shared by every presenter it builds.
    this.viewProvider =
        DoubleCheck.provider(ChoosePhotoViewFactory.create(builder.choosePhotoModule));

    // Asks the AppComponent on each get() and keeps no repository of its own.
    this.repositoryProvider =
        new RepositoryProvider(builder.appComponent);

    // Unscoped, so each injection gets a new presenter; the providers it depends on are created
    // before it.
    this.presenterProvider =
        ChoosePhotoPresenterFactory.create(viewProvider, repositoryProvider);

    this.choosePhotoFragmentMembersInjector =
        ChoosePhotoFragment_MembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(ChoosePhotoFragment fragment) {
    choosePhotoFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ChoosePhotoModule choosePhotoModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required, and a missing one throws IllegalStateException naming its class; a
     * null setter argument already fails in checkNotNull.
     */
    public ChoosePhotoComponent build() {
      if (choosePhotoModule == null) {
        throw new IllegalStateException(ChoosePhotoModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerChoosePhotoComponent(this);
    }

    public Builder choosePhotoModule(ChoosePhotoModule choosePhotoModule) {
      this.choosePhotoModule = Preconditions.checkNotNull(choosePhotoModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent appComponent;

    RepositoryProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Repository get() {
      return Preconditions.checkNotNull(appComponent.getRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
