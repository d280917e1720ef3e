/*
 * Wires the fragment's presenter in the same shape as the activity component. The Builder takes
 * the fragment module and the app component. initialize links a view provider, a repository
 * provider, the presenter factory and a members injector, each built from the ones before it.
 * inject then sets the fragment's presenter field. Both builder inputs are required, and every
 * inject call produces a presenter from GameIllustrateFragmentPresenter_Factory.
 */
package com.netease.newapp.ui.gameillustrate;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerGameIllustrateFragmentComponent implements GameIllustrateFragmentComponent {

    /**
     * Holds FragmentViewProvider after it is passed through DoubleCheck.provider.
     */
    private Provider<GameIllustrateFragmentContract.View2> provideViewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<GameIllustrateFragmentPresenter> gameIllustrateFragmentPresenterProvider;

    private MembersInjector<GameIllustrateFragment> gameIllustrateFragmentMembersInjector;

    private DaggerGameIllustrateFragmentComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The presenter factory takes the view and repository providers, and the members injector
     * takes that factory, so the assignment order cannot change.
     */
    private void initialize(final Builder builder) {
        this.provideViewProvider =
                dagger.internal.DoubleCheck.provider(FragmentViewProvider.create(builder.module));

        // The repository comes from AppComponent.getRepository each time this provider is asked.
        this.repositoryProvider = new RepositoryProvider(builder.appComponent);

        this.gameIllustrateFragmentPresenterProvider =
                GameIllustrateFragmentPresenter_Factory.create(
                        provideViewProvider, repositoryProvider);

        this.gameIllustrateFragmentMembersInjector =
                GameIllustrateFragment_MembersInjector.create(gameIllustrateFragmentPresenterProvider);
    }

    @Override
    public void inject(GameIllustrateFragment fragment) {
        gameIllustrateFragmentMembersInjector.injectMembers(fragment);
    }

    public static final class Builder {
        private GameIllustrateFragmentModule module;

        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * A missing module or app component is reported by its canonical class name before any
         * provider is built.
         */
        public GameIllustrateFragmentComponent build() {
            if (module == null) {
                throw new IllegalStateException(
                        GameIllustrateFragmentModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerGameIllustrateFragmentComponent(this);
        }

        public Builder setModule(GameIllustrateFragmentModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Bridges AppComponent.getRepository to the Provider that
     * GameIllustrateFragmentPresenter_Factory expects.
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
