/*
 * Wires the article detail screen. A builder gathers an ArticleDetailModule and an AppComponent,
 * initialize links the providers, and inject sets the presenter on an ArticleDetailFragment. The
 * view is taken from the module once and cached, the Repository comes from AppComponent on each
 * request, and a new ArticleDetailPresenter is built per injection.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerArticleDetailComponent implements ArticleDetailComponent {
    private Provider<ArticleDetailContract.View2> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<ArticleDetailPresenter> presenterProvider;

    private MembersInjector<ArticleDetailFragment> articleDetailFragmentMembersInjector;

    private DaggerArticleDetailComponent(ArticleDetailComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static ArticleDetailComponentBuilder builder() {
        return new ArticleDetailComponentBuilder();
    }

    /**
     * Each provider depends on the ones assigned above it: the presenter factory reads the view
     * and repository providers, and the injector reads the presenter provider. Reordering these
     * lines would pass null providers along.
     */
    private void initialize(final ArticleDetailComponentBuilder builder) {
        // DoubleCheck keeps the first view the module supplies, so all presenters built afterwards
        // share it.
        this.viewProvider =
                DoubleCheck.provider(ArticleDetailModule_ProvideViewFactory.create(builder.module));
        this.repositoryProvider = new ArticleRepositoryProvider(builder.appComponent);
        this.presenterProvider =
                ArticleDetailPresenter_Factory.create(viewProvider, repositoryProvider);

        this.articleDetailFragmentMembersInjector =
                ArticleDetailFragment_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ArticleDetailFragment articleDetailFragment) {
        articleDetailFragmentMembersInjector.injectMembers(articleDetailFragment);
    }

    public static final class ArticleDetailComponentBuilder {
        private ArticleDetailModule module;

        private AppComponent appComponent;

        private ArticleDetailComponentBuilder() {
        }

        /**
         * Fails with IllegalStateException naming the missing type if either setter was never
         * called.
         */
        public ArticleDetailComponent build() {
            if (module == null) {
                throw new IllegalStateException(ArticleDetailModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerArticleDetailComponent(this);
        }

        /**
         * Rejects null with NullPointerException immediately.
         */
        public ArticleDetailComponentBuilder articleDetailModule(ArticleDetailModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public ArticleDetailComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Calls AppComponent.repository() on each get() with no caching, and throws
     * NullPointerException if that returns null.
     */
    private static class ArticleRepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        ArticleRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Repository get() {
            return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
