/*
 * Factory that hands out the view held by a DynamicModule. The presenter's view comes through get.
 * A null view from the module makes Preconditions.checkNotNull throw, so the graph never receives
 * null for this non-nullable binding.
 */
package com.netease.newapp.ui.dynamic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DynamicModuleProvideFactory implements Factory<DynamicContract.ContractView> {

    private final DynamicModule module;

    public DynamicModuleProvideFactory(DynamicModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public DynamicContract.ContractView get() {
        return provideView();
    }

    public DynamicContract.ContractView provideView() {
        return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DynamicContract.ContractView> create(DynamicModule module) {
        return new DynamicModuleProvideFactory(module);
    }
}
