/*
 * Wires the article topic graph. The Builder collects an ArticleTopicModule and an AppComponent,
 * build checks that both are present, and initialize chains the providers so that inject can fill
 * the fragment's presenter and image loader. The view comes from the module, while the repository
 * and image loader are fetched from AppComponent each time they are requested.
 */
package com.netease.newapp.ui.topic.article;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerArticleTopicComponent implements ArticleTopicComponent {
    private Provider<ArticleTopicContract.View2> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<ArticleTopicPresenter> presenterProvider;

    private Provider<ImageLoader3> imageLoaderProvider;

    private MembersInjector<ArticleTopicFragment> membersInjector;

    private DaggerArticleTopicComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // DoubleCheck caches the first view the module returns, so every presenter built by this
        // component shares that view.
        this.viewProvider =
                dagger.internal.DoubleCheck.provider(ArticleTopicModule_ProvideViewFactory.create(builder.module));

        // Providers are created in dependency order: presenterProvider needs viewProvider and
        // repositoryProvider to exist first, and membersInjector needs presenterProvider and
        // imageLoaderProvider.
        this.repositoryProvider = new RepositoryProvider(builder.appComponent);

        this.presenterProvider =
                ArticleTopicPresenterFactory.create(viewProvider, repositoryProvider);

        this.imageLoaderProvider = new ImageLoaderProvider(builder.appComponent);

        this.membersInjector =
                ArticleTopicFragmentInjector.create(presenterProvider, imageLoaderProvider);
    }

    @Override
    public void inject(ArticleTopicFragment fragment) {
        membersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private ArticleTopicModule module;

        private AppComponent appComponent;

        private Builder() {}

        public ArticleTopicComponent build() {
            // Both inputs are required. A missing one fails here with an IllegalStateException
            // that names its type, rather than later during injection.
            if (module == null) {
                throw new IllegalStateException(ArticleTopicModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerArticleTopicComponent(this);
        }

        public Builder setModule(ArticleTopicModule module) {
            // checkNotNull rejects null with a NullPointerException when the value is set.
            this.module = dagger.internal.Preconditions.checkNotNull(module);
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
            // Asks AppComponent on every get and throws NullPointerException if it returns null.
            return dagger.internal.Preconditions.checkNotNull(
                    appComponent.getImageLoader(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class RepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Repository get() {
            // Same as the image loader: AppComponent is asked on each get, and a null repository
            // causes a NullPointerException.
            return dagger.internal.Preconditions.checkNotNull(
                    appComponent.getRepository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
