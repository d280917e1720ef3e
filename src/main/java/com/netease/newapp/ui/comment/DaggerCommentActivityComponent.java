package com.netease.newapp.ui.comment;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCommentActivityComponent
    implements CommentActivityComponent {
  private Provider<CommentContract.View2> viewProvider;
  private Provider<Repository> repositoryProvider;
  private Provider<CommentSubmitter> presenterProvider;
  private MembersInjector<CommentActivity> injector;
  private DaggerCommentActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.viewProvider = DoubleCheck.provider(CommentModuleViewFactory.create(builder.module));
    this.repositoryProvider = new RepositoryProvider(builder.dependency);
    this.presenterProvider =
        CommentSubmitterFactory.create(viewProvider, repositoryProvider);
    this.injector =
        CommentActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(CommentActivity activity) {
    injector.injectMembers(activity);
  }

  public static final class Builder {
    private CommentModule module;
    private AppComponent dependency;

    private Builder() {
    }

    public CommentActivityComponent build() {
      if (module == null) {
        throw new IllegalStateException(CommentModule.class.getCanonicalName() + " must be set");
      }
      if (dependency == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommentActivityComponent(this);
    }

    public Builder commentModule(CommentModule module) {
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
