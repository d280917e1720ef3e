/*
 * Wires the activity's presenter. The Builder collects the activity module and the app component.
 * initialize then chains providers so that the view comes from the module, the repository from the
 * app component, and the presenter from both. inject passes the presenter to the activity through
 * its members injector. build() may only be called after both setters, and each inject call asks
 * the presenter factory for a new presenter.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerGameIllustrateActivityComponent implements GameIllustrateActivityComponent {

    /**
     * Holds ActivityViewProvider after it is passed through DoubleCheck.provider.
     */
    private Provider<GameIllustrateActivityContract.View2> provideViewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<GameIllustrateActivityPresenter> gameIllustrateActivityPresenterProvider;

    private MembersInjector<GameIllustrateActivity> gameIllustrateActivityMembersInjector;

    private DaggerGameIllustrateActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The order matters: the presenter factory needs the view and repository providers, and the
     * members injector needs the presenter factory, so each must exist before the next is built.
     */
    private void initialize(final Builder builder) {
        this.provideViewProvider =
                dagger.internal.DoubleCheck.provider(ActivityViewProvider.create(builder.module));

        // The repository is read from the app component each time this provider's get runs.
        this.repositoryProvider = new RepositoryProvider(builder.appComponent);

        this.gameIllustrateActivityPresenterProvider =
                GameIllustrateActivityPresenter_Factory.create(
                        provideViewProvider, repositoryProvider);

        this.gameIllustrateActivityMembersInjector =
                GameIllustrateActivity_MembersInjector.create(gameIllustrateActivityPresenterProvider);
    }

    @Override
    public void inject(GameIllustrateActivity activity) {
        gameIllustrateActivityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private GameIllustrateActivityModule module;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Fails early with an IllegalStateException that names the missing input, instead of
         * failing later inside initialize.
         */
        public GameIllustrateActivityComponent build() {
            if (module == null) {
                throw new IllegalStateException(
                        GameIllustrateActivityModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerGameIllustrateActivityComponent(this);
        }

        public Builder setModule(GameIllustrateActivityModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts the app component's getRepository call to the Provider type that the presenter
     * factory takes.
     */
    private static class RepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Repository get() {
            return dagger.internal.Preconditions.checkNotNull(
                    appComponent.getRepository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
