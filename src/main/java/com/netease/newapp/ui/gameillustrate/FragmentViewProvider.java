/*
 * Returns the view held by GameIllustrateFragmentModule whenever get is called, passing it along
 * with a message to dagger.a.g.a. create is what initialize calls.
 */
package com.netease.newapp.ui.gameillustrate;

public final class FragmentViewProvider implements dagger.a.c<GameIllustrateFragmentContract.View2> {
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
        return dagger.a.g.a(
                module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.a.c<GameIllustrateFragmentContract.View2> create(GameIllustrateFragmentModule module) {
        return new FragmentViewProvider(module);
    }
}
