package com.netease.newapp.common.data.source.local;

import dagger.MembersInjector;
import dagger.a.c;
import dagger.a.f;

public final class LocalAPIFactory implements c<LocalAPI> {
  private final MembersInjector<LocalAPI> membersInjector;

  public LocalAPIFactory(MembersInjector<LocalAPI> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LocalAPI get() {
    return f.a(membersInjector, new LocalAPI());
  }

  public static c<LocalAPI> create(MembersInjector<LocalAPI> membersInjector) {
    return new LocalAPIFactory(membersInjector);
  }
}
