/*
 * Wires the appreciate detail screen. A builder collects an AppreciateDetailModule and an
 * AppComponent, initialize links the providers, and inject fills a fragment's presenter field. The
 * view comes from the module once and is reused, the Repository is fetched from AppComponent on
 * each request, and each injection creates a new AppreciateDetailPresenter from those two.
 */
package com.netease.newapp.ui.web;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppreciateDetailComponent implements AppreciateDetailComponent {
    private Provider<AppreciateDetailContract.AppreciateDetailView> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<AppreciateDetailPresenter> presenterProvider;

    private MembersInjector<AppreciateDetailFragment> appreciateDetailFragmentMembersInjector;

    private DaggerAppreciateDetailComponent(AppreciateDetailComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static AppreciateDetailComponentBuilder builder() {
        return new AppreciateDetailComponentBuilder();
    }

    /**
     * The order matters: the presenter factory needs the view and repository providers, and the
     * members injector needs the presenter provider, so each field must be set before the next
     * line reads it.
     */
    private void initialize(final AppreciateDetailComponentBuilder builder) {
        // DoubleCheck caches the first view the module returns, so every presenter built later
        // shares that one instance.
        this.viewProvider =
                DoubleCheck.provider(AppreciateDetailModule_ProvideViewFactory.create(builder.module));
        this.repositoryProvider =
                new AppreciateRepositoryProvider(builder.appComponent);
        this.presenterProvider =
                AppreciateDetailPresenter_Factory.create(viewProvider, repositoryProvider);
        this.appreciateDetailFragmentMembersInjector =
                AppreciateDetailFragment_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(AppreciateDetailFragment appreciateDetailFragment) {
        appreciateDetailFragmentMembersInjector.injectMembers(appreciateDetailFragment);
    }

    public static final class AppreciateDetailComponentBuilder {
        private AppreciateDetailModule module;

        private AppComponent appComponent;

        private AppreciateDetailComponentBuilder() {
        }

        /**
         * Both inputs are required. A missing one fails here with an IllegalStateException naming
         * the absent type, not later during injection.
         */
        public AppreciateDetailComponent build() {
            if (module == null) {
                throw new IllegalStateException(AppreciateDetailModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppreciateDetailComponent(this);
        }

        /**
         * A null argument throws NullPointerException at once, so build() only ever sees unset
         * fields, never null ones that were set.
         */
        public AppreciateDetailComponentBuilder appreciateModule(AppreciateDetailModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public AppreciateDetailComponentBuilder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Forwards to AppComponent.repository() on every get() without caching the result. A null
     * repository is rejected with NullPointerException.
     */
    private static class AppreciateRepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        AppreciateRepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Repository get() {
            return Preconditions.checkNotNull(appComponent.repository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
