/*
 * Builds the object graph for the reply activity by hand. The Builder collects a ReplyModule2 and
 * an AppComponent, and build() refuses to go on until both are set. The constructor then runs
 * initialize, which chains the providers in dependency order: the view, then the repository, then
 * a presenter factory that needs both, and finally an activity members injector that needs the
 * presenter. inject(activity) then fills the activity's injected fields from that chain.
 */
package com.netease.newapp.ui.reply;

import com.netease.newapp.common.AppComponent;
import com.netease.newapp.common.data.Repository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReplyComponent implements ReplyActivityComponent {
    private Provider<ReplyContract2.View2> viewProvider;
    private Provider<Repository> repositoryProvider;
    private Provider<SendReplyPresenter> presenterProvider;
    private MembersInjector<ReplyActivity> replyActivityMembersInjector;

    private ReplyComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // DoubleCheck memoizes the module's view, so every presenter built by this component
        // shares one view instance.
        viewProvider = DoubleCheck.provider(ReplyModule2_ProvideViewFactory.create(builder.appModule));
        repositoryProvider = new RepositoryProvider(builder.repositoryModule);
        // Must run after both providers above are assigned, because the factory captures them at
        // creation.
        presenterProvider = SendReplyPresenter_Factory.create(viewProvider, repositoryProvider);
        replyActivityMembersInjector = ReplyActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ReplyActivity activity) {
        replyActivityMembersInjector.injectMembers(activity);
    }

    /**
     * Adapts AppComponent's repository getter to Provider; nothing is cached, so every get() asks
     * the AppComponent again.
     */
    private static class RepositoryProvider implements Provider<Repository> {
        private final AppComponent appComponent;

        @Override
        public Repository get() {
            return getRepository();
        }

        RepositoryProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        public Repository getRepository() {
            // A null repository fails right away with a NullPointerException carrying this
            // message, instead of surfacing later inside the presenter.
            return Preconditions.checkNotNull(appComponent.getRepository(), "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder{

        private ReplyModule2 appModule;

        private AppComponent repositoryModule;

        private Builder(){

        }

        /**
         * Both fields must be set first; a missing one throws IllegalStateException naming the
         * missing type.
         */
        public ReplyActivityComponent build() {
            if(appModule==null){
                throw new IllegalStateException(ReplyModule2.class.getCanonicalName() + " must be set");
            }

            if(repositoryModule==null){
                throw new IllegalStateException( AppComponent.class.getCanonicalName() + " must be set");
            }

            return new ReplyComponent( this);
        }

        public Builder setAppModule(ReplyModule2 appModule) {
            // Null is rejected at set time, so build() only ever sees a field that is unset.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder setRepositoryModule(AppComponent repositoryModule) {
            this.repositoryModule =  Preconditions.checkNotNull(repositoryModule);
            return this;
        }

    }
}
