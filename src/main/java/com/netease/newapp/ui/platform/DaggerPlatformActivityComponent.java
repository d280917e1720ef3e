/*
 * Wires PlatformActivity's dependencies. The builder collects a PlatformModule and the app-wide
 * AppComponent, and build refuses to go on without either. initialize chains providers so the
 * presenter factory draws the View2 from the module and the Repository from AppComponent. inject
 * then passes the activity to the members injector, which sets its presenter field.
 */
package com.netease.newapp.ui.platform;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerPlatformActivityComponent implements PlatformActivityComponent {
    private MembersInjector<PlatformActivity> membersInjector;

    private Provider<PlatformContract.View2> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<PlatformPresenter> presenterProvider;

    private DaggerPlatformActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each provider is built from the ones made before it, so the view and repository providers
     * must exist before the presenter factory, and the factory before the members injector.
     */
    private void initialize(final Builder builder) {

        this.viewProvider =
                dagger.internal.DoubleCheck.provider(PlatformModuleProvideViewFactory.create(builder.module));

        // The Repository is read from AppComponent on each get rather than stored here.
        this.repositoryProvider =
                new Repository_Provider(builder.dependencies);

        this.presenterProvider =
                PlatformPresenterFactory.create(viewProvider, repositoryProvider);

        this.membersInjector =
                PlatformActivityMembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(PlatformActivity platformActivity) {
        membersInjector.injectMembers(platformActivity);
    }

    public static final class Builder {
        private PlatformModule module;

        private AppComponent dependencies;

        private Builder() {
        }

        /**
         * Both setters must be called first; otherwise this throws IllegalStateException naming
         * the missing type.
         */
        public PlatformActivityComponent build() {
            if (module == null) {
                throw new IllegalStateException(PlatformModule.class.getCanonicalName() + " must be set");
            }
            if (dependencies == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerPlatformActivityComponent(this);
        }

        public Builder setPlatformModule(PlatformModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.dependencies = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts AppComponent.repository() to a Provider so it can be fed to the presenter factory.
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
}
