/*
 * Wires the dependency graph that gives AddHeadActivity its AddHeadPresenter. The Builder has to
 * receive both an AddHeadModule and an AppComponent before build() will create the component.
 * initialize then chains providers in order: the view provider comes from the module, the
 * repository provider asks AppComponent, and the presenter factory combines the two. Finally
 * inject() lets the members injector fill the activity from that presenter factory.
 */
package com.netease.newapp.ui.login.addhead;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class AddHeadComponentImpl implements AddHeadComponent {

    private MembersInjector<AddHeadActivity> membersInjector;

    private Provider<AddHeadContract.View2> viewProvider;

    private Provider<Repository> repositoryProvider;

    private Provider<AddHeadPresenter> presenterProvider;

    /**
     * Reached only through Builder.build(), which has already rejected a missing module or
     * AppComponent, so initialize can read both fields without null checks.
     */
    private AddHeadComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here: each provider is built from the ones created before it, so the presenter
     * factory and the members injector must come after the view and repository providers.
     */
    private void initialize(final Builder builder) {

        this.viewProvider =
                dagger.internal.DoubleCheck.provider(AddHeadModule_ProvideViewFactory.create(builder.module));

        // Asks AppComponent for the repository on every get() rather than holding one instance.
        this.repositoryProvider = new RepositoryProvider(builder.appComponent);

        this.presenterProvider =
                AddHeadPresenter_Factory.create(viewProvider, repositoryProvider);

        this.membersInjector = AddHeadActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(AddHeadActivity activity) {
        membersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private AddHeadModule module;

        private AppComponent appComponent;

        private Builder() {}

        /**
         * Fails with IllegalStateException, naming the missing type, if either setter was never
         * called.
         */
        public AddHeadComponent build() {
            if (module == null) {
                throw new IllegalStateException(AddHeadModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new AddHeadComponentImpl(this);
        }

        public Builder setModule(AddHeadModule module) {
            // Passing null fails immediately with NullPointerException instead of surfacing later
            // at build().
            this.module = Preconditions.checkNotNull(module);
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
            // A null repository from AppComponent becomes a NullPointerException carrying this
            // message, so the presenter never receives null.
            return Preconditions.checkNotNull(
                    appComponent.repository(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
