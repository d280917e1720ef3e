package com.netease.newapp.ui.comment;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCommentFragmentComponent
    implements CommentComponent {
  private Provider<CommentContract2.View2> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<CommentPresenter> presenterProvider;
  private MembersInjector<CommentFragment> injector;
  private DaggerCommentFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewProvider = DoubleCheck.provider(CommentModule_ProvideViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.dependency);
    this.presenterProvider =
        CommentListPresenterFactory.create(viewProvider, repositoryProvider);
    this.injector =
        CommentFragmentMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(CommentFragment fragment) {
    injector.injectMembers(fragment);
  }

  public static final class Builder {
    private CommentModule2 module;
    private AppComponent dependency;

    private Builder() {
    }

    public CommentComponent build() {
      if (module == null) {
        throw new IllegalStateException(CommentModule2.class.getCanonicalName() + " must be set");
      }
      if (dependency == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommentFragmentComponent(this);
    }

    public Builder commentModule(CommentModule2 module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.dependency = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class RepositoryProvider implements Provider<Repository> {
    private final AppComponent dependency;

    RepositoryProvider(AppComponent dependency) {
      this.dependency = dependency;
    }

    @Override
    public Repository get() {
      return provideRepository();
    }

    public Repository provideRepository() {
      return Preconditions.checkNotNull(dependency.getRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
