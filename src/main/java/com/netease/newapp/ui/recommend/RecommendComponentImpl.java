/*
 * Builds the recommend screen's object graph by hand. The builder requires a RecommendModule and
 * an AppComponent, and initialize wires the module's view and the AppComponent's repository into a
 * presenter provider and then into a members injector that inject uses to fill in the fragment.
 * Only the view provider is wrapped in DoubleCheck, so the view is fetched from the module once
 * per component, while every injection builds a new presenter.
 */
package com.netease.newapp.ui.recommend;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * 推荐界面实现
 */
public final class RecommendComponentImpl implements RecommendComponent {
    private Provider<RecommendContract.View2> viewProvider;
    private Provider<RecommendPresenter> recommendPresenterProvider;
    private MembersInjector<RecommendFragment> recommendFragmentMembersInjector;
    private Provider<Repository> repositoryProvider;

    private RecommendComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // DoubleCheck caches the first result, so every presenter built by this component receives
        // the same view.
        this.viewProvider = DoubleCheck.provider(ProvideViewFactory.create(builder.recommendModule));

        // Not cached: each get asks the AppComponent again.
        this.repositoryProvider = new RepositoryProvider(builder.appComponent);

        // The factory keeps the provider references it is given, so both must be assigned before
        // this line.
        this.recommendPresenterProvider = RecommendPresenterFactory.create(viewProvider, repositoryProvider);

        this.recommendFragmentMembersInjector = RecommendFragmentMembersInjector.create(recommendPresenterProvider);
    }

    @Override
    public void inject(RecommendFragment recommendFragment) {
        recommendFragmentMembersInjector.injectMembers(recommendFragment);
    }

    public static final class Builder {
        private RecommendModule recommendModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both dependencies are required, and a missing one fails here with an
         * IllegalStateException naming its type rather than later during injection.
         */
        public RecommendComponent build() {
            if (recommendModule == null) {
                throw new IllegalStateException(RecommendModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new RecommendComponentImpl(this);
        }

        public Builder setModule(RecommendModule recommendModule) {
            // A null module is rejected immediately, so build only has to check for a setter that
            // was never called.
            this.recommendModule = Preconditions.checkNotNull(recommendModule);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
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
            // Checked on every get, so a null repository from the AppComponent surfaces as a
            // NullPointerException when a presenter is built.
            return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
