/*
 * Wires the reset-password screen. The builder takes the app-wide AppComponent and a
 * ResetPasswordModule, initialize chains their providers into a presenter provider, and inject
 * sets the activity's presenter field. Both builder inputs are required and are null-checked when
 * they are set. The view is cached once per component, while the repository is asked from
 * AppComponent and a new presenter is built on every request.
 */
package com.netease.newapp.ui.login.resetpwd;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerResetPasswordComponent implements ResetPasswordComponent {
    private Provider<ResetPasswordContract.View2> viewProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<ResetPasswordPresenter> presenterProvider;
    private MembersInjector<ResetPasswordActivity> membersInjector;

    private DaggerResetPasswordComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck caches the module's view, so every presenter this component builds shares
        // the same view instance.
        this.viewProvider = DoubleCheck.provider(ResetPasswordModule_ProvideViewFactory.create(builder.module));
        // The repository is fetched from AppComponent each time get() runs; this provider does not
        // store it.
        this.repositoryProvider = new RepositoryProvider(builder.commonComponent);
        this.presenterProvider =
                ResetPasswordPresenterFactory.create(viewProvider, repositoryProvider);
        this.membersInjector = ResetPasswordActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ResetPasswordActivity resetPasswordActivity) {
        membersInjector.injectMembers(resetPasswordActivity);
    }

    public static final class Builder {
        private ResetPasswordModule module;
        private AppComponent commonComponent;

        private Builder() {
        }

        /**
         * Fails fast and names the missing dependency. For example, calling build() without
         * setCommonComponent reports AppComponent's canonical name.
         */
        public ResetPasswordComponent build() {
            if (module == null) {
                throw new IllegalStateException(ResetPasswordModule.class.getCanonicalName() + " must be set");
            }
            if (commonComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerResetPasswordComponent(this);
        }

        public Builder setResetPasswordModule(ResetPasswordModule module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public Builder setCommonComponent(AppComponent commonComponent) {
            this.commonComponent = Preconditions.checkNotNull(commonComponent);
            return this;
        }
    }

    private static class RepositoryProvider implements Provider<Repository> {
        private final AppComponent commonComponent;

        RepositoryProvider(AppComponent commonComponent) {
            this.commonComponent = commonComponent;
        }

        @Override
        public Repository get() {
            // A null from repository() becomes a NullPointerException with this message instead of
            // reaching the presenter.
            return Preconditions.checkNotNull(commonComponent.repository(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }
}
