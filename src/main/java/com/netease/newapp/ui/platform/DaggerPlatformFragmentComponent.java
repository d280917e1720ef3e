/*
 * Wires PlatformFragment's dependencies. The builder takes a PlatformModule2 and an AppComponent,
 * and build checks that both are set. initialize makes a view provider from the module through
 * PlatformViewFactory, plus Repository and ImageLoader3 providers backed by AppComponent. It
 * combines view and repository into PlatformPresenter2 through PlatformPresenterFactory2, then
 * gives the presenter and image loader providers to PlatformFragmentMembersInjector, which inject
 * uses to fill the fragment's fields.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.image.ImageLoader3;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerPlatformFragmentComponent implements PlatformComponent {
    private MembersInjector<PlatformFragment> membersInjector;

    private Provider<PlatformContract2.PlatformView> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<PlatformPresenter2> presenterProvider;

    private Provider<ImageLoader3> imageLoaderProvider;

    private DaggerPlatformFragmentComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order follows dependency: view and repository before the presenter factory, and
     * everything before the members injector that consumes it.
     */
    private void initialize(final Builder builder) {

        this.viewProvider =
                dagger.internal.DoubleCheck.provider(PlatformViewFactory.create(builder.module));

        this.repositoryProvider =
                new Repository_Provider(builder.dependencies);

        this.presenterProvider =
                PlatformPresenterFactory2.create(viewProvider, repositoryProvider);

        // The image loader provider depends only on AppComponent, so it just has to exist before
        // the members injector is created.
        this.imageLoaderProvider =
                new ImageLoader_Provider(builder.dependencies);

        this.membersInjector =
                PlatformFragmentMembersInjector.create(presenterProvider, imageLoaderProvider);
    }

    @Override
    public void inject(PlatformFragment platformFragment) {
        membersInjector.injectMembers(platformFragment);
    }

    public static final class Builder {
        private PlatformModule2 module;

        private AppComponent dependencies;

        private Builder() {
        }

        /**
         * Both setters must have been called, or this throws IllegalStateException naming the
         * missing type; the result is typed as PlatformComponent.
         */
        public PlatformComponent build() {
            if (module == null) {
                throw new IllegalStateException(PlatformModule2.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerPlatformFragmentComponent(this);
        }

        public Builder setPlatformModule(PlatformModule2 module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.dependencies = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts AppComponent.repository() to a Provider, asking AppComponent again on each get.
     */
    private static class Repository_Provider implements Provider<Repository> {
        private final AppComponent dependencies;

        Repository_Provider(AppComponent dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public Repository get() {
            Repository provided = dependencies.repository();
            return dagger.internal.Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Adapts AppComponent.imageLoader() to a Provider, asking AppComponent again on each get.
     */
    private static class ImageLoader_Provider implements Provider<ImageLoader3> {
        private final AppComponent dependencies;

        ImageLoader_Provider(AppComponent dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public ImageLoader3 get() {
            ImageLoader3 provided = dependencies.imageLoader();
            return dagger.internal.Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable component method");
        }
    }
}
