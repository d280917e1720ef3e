/*
 * Supplies the module's view to the graph on request.
 */
package com.netease.newapp.ui.login.choosephoto;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChoosePhotoViewFactory implements Factory<ChoosePhotoContract.ChoosePhotoView> {
  private final ChoosePhotoModule module;

  public ChoosePhotoViewFactory(ChoosePhotoModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null from provideView throws NullPointerException with this message instead of being
   * injected.
   */
  @Override
  public ChoosePhotoContract.ChoosePhotoView get() {
    return Preconditions.checkNotNull(module.provideView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChoosePhotoContract.ChoosePhotoView> create(ChoosePhotoModule module) {
    return new ChoosePhotoViewFactory(module);
  }
}
