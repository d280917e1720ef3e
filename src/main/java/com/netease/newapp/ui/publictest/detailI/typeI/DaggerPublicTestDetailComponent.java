/*
 * Builds the object graph for the public-test detail fragment. The builder collects a module that
 * holds the view and an AppComponent that supplies the repository. initialize chains providers
 * from view and repository to presenter to members injector. inject then fills the fragment's
 * presenter field. The view provider is wrapped in DoubleCheck, so the module's view is fetched
 * once and reused, while the repository is asked for on every presenter creation. build needs both
 * module and dependency set, or it throws.
 */
package com.netease.newapp.ui.publictest.detailI.typeI;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerPublicTestDetailComponent implements PublicTestDetailComponent {
    /**
     * Cached through DoubleCheck, so every presenter this component creates shares one view
     * instance.
     */
    private Provider<PublicTestDetailContract.View2> viewProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<PublicTestDetailPresenter> presenterProvider;
    private MembersInjector<PublicTestDetailFragment> publicTestDetailFragmentMembersInjector;

    private DaggerPublicTestDetailComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is built from the ones assigned before it, so the presenter
     * provider needs the view and repository providers already in place.
     */
    private void initialize(final Builder builder) {
        this.viewProvider = dagger.internal.DoubleCheck.provider(PublicTestDetailModuleProvideViewFactory.create(builder.module));
        this.repositoryProvider = new RepositoryProvider(builder.dependency);
        this.presenterProvider = PublicTestDetailPresenterFactory.create(viewProvider, repositoryProvider);
        this.publicTestDetailFragmentMembersInjector = PublicTestDetailFragmentMembersInjector.create(presenterProvider);
    }

    /**
     * Fills only the presenter field through the members injector; calling it again replaces the
     * presenter with a new one from the factory.
     */
    @Override
    public void inject(PublicTestDetailFragment mainGameCardFragment) {
        publicTestDetailFragmentMembersInjector.injectMembers(mainGameCardFragment);
    }

    public static final class Builder {
        private PublicTestDetailModule module;
        private AppComponent dependency;

        private Builder() {
        }

        /**
         * Both setters must be called first; a missing one raises IllegalStateException naming the
         * missing type instead of failing later at injection.
         */
        public PublicTestDetailComponent build() {
            if (module == null) {
                throw new IllegalStateException(PublicTestDetailModule.class.getCanonicalName() + " must be set");
            }
            if (dependency == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerPublicTestDetailComponent(this);
        }

        public Builder module(PublicTestDetailModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder dependency(AppComponent appComponent) {
            this.dependency = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }


    /**
     * Adapts the app component to a Provider, calling getRepository on every get with no caching
     * and turning a null result into NullPointerException.
     */
    private static class RepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Repository get() {
            return dagger.internal.Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

}
