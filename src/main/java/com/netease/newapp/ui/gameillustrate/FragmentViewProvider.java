/*
 * Returns the view held by GameIllustrateFragmentModule whenever get is called, passing it along
 * with a message to Preconditions.checkNotNull. create is what initialize calls.
 */
package com.netease.newapp.ui.gameillustrate;

public final class FragmentViewProvider implements dagger.internal.Factory<GameIllustrateFragmentContract.View2> {
    private final GameIllustrateFragmentModule module;

    /**
     * A null module trips the assert only when assertions are enabled.
     */
    public FragmentViewProvider(GameIllustrateFragmentModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public GameIllustrateFragmentContract.View2 get() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GameIllustrateFragmentContract.View2> create(GameIllustrateFragmentModule module) {
        return new FragmentViewProvider(module);
    }
}
