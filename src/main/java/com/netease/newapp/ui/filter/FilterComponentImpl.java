/*
 * Wires the filter screen's dependencies by hand in the shape Dagger generates. The builder takes
 * the app component and a FilterModule. initialize chains the providers so that callback and
 * repository feed the presenter factory, which in turn feeds the members injector that inject
 * uses. build throws IllegalStateException unless both inputs are set, and the setters reject null
 * through checkNotNull.
 */
package com.netease.newapp.ui.filter;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FilterComponentImpl implements FilterComponent {
  private Provider<FilterContract.Callback> callbackProvider;

  private Provider<Repository> repositoryProvider;

  private Provider<FilterPresenter> presenterProvider;

  private MembersInjector<FilterActivity> filterActivityMembersInjector;

  private FilterComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck memoizes, so the module's callback is fetched and null-checked once per
    // component, then reused.
    this.callbackProvider = DoubleCheck.provider(FilterModuleProvideCallbackFactory.create(builder.filterModule));

    // The repository is read from the app component on every get; nothing is cached here.
    this.repositoryProvider = new RepositoryProvider(builder.component);

    // Unscoped: each get builds a new FilterPresenter, and inject asks for one per call.
    this.presenterProvider =
            FilterPresenterFactory.create(callbackProvider, repositoryProvider);

    this.filterActivityMembersInjector =
            FilterActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(FilterActivity activity) {
    filterActivityMembersInjector.injectMembers(activity);
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent component;

    RepositoryProvider(AppComponent component) {
      this.component = component;
    }

    @Override
    public Repository get() {
      // A null repository from the app component fails here with a NullPointerException that
      // carries this message.
      return Preconditions.checkNotNull(component.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private FilterModule filterModule;

    private AppComponent component;

    private Builder() {}

    public FilterComponent build() {
      if (filterModule == null) {
        throw new IllegalStateException(FilterModule.class.getCanonicalName() + " must be set");
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FilterComponentImpl(this);
    }

    public Builder filterModule(FilterModule filterModule) {
      this.filterModule = Preconditions.checkNotNull(filterModule);
      return this;
    }

    public Builder component(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }
}
