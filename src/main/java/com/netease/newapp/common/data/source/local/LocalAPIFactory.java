/*
 * Dagger factory that creates a LocalAPI with its empty constructor and then runs the given
 * members injector on it. Each get() therefore returns a new instance whose upService is already
 * set.
 */
package com.netease.newapp.common.data.source.local;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LocalAPIFactory implements Factory<LocalAPI> {
  private final MembersInjector<LocalAPI> membersInjector;

  public LocalAPIFactory(MembersInjector<LocalAPI> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LocalAPI get() {
    return MembersInjectors.injectMembers(membersInjector, new LocalAPI());
  }

  public static Factory<LocalAPI> create(MembersInjector<LocalAPI> membersInjector) {
    return new LocalAPIFactory(membersInjector);
  }
}
