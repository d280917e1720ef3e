/*
 * Supplies RemoteAPI instances by constructing one and running the members injector on it, so each
 * has its services set before use.
 */
package com.netease.newapp.common.data.source.remote;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RemoteAPIFactory
        implements Factory<RemoteAPI> {
    private final MembersInjector<RemoteAPI> membersInjector;

    public RemoteAPIFactory(MembersInjector<RemoteAPI> paramMembersInjector)
    {
        assert (paramMembersInjector != null);
        this.membersInjector = paramMembersInjector;
    }

    @Override
    public RemoteAPI get()
    {
        // A new RemoteAPI is built on every get(); this factory keeps no instance.
        return MembersInjectors.injectMembers(this.membersInjector, new RemoteAPI());
    }

    public static Factory<RemoteAPI> create(MembersInjector<RemoteAPI> paramMembersInjector)
    {
        return new RemoteAPIFactory(paramMembersInjector);
    }
}
