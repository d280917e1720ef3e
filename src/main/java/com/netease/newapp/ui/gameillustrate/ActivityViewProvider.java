/*
 * Supplies the view from GameIllustrateActivityModule on each get call, passing it along with an
 * error message to Preconditions.checkNotNull. create is the entry point that initialize uses.
 */
package com.netease.newapp.ui.gameillustrate;

public final class ActivityViewProvider implements dagger.internal.Factory<GameIllustrateActivityContract.View2> {
    private final GameIllustrateActivityModule module;

    /**
     * module must be non-null; this is checked only when assertions are enabled.
     */
    public ActivityViewProvider(GameIllustrateActivityModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public GameIllustrateActivityContract.View2 get() {
        return dagger.internal.Preconditions.checkNotNull(
                module.provideView(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<GameIllustrateActivityContract.View2> create(GameIllustrateActivityModule module) {
        return new ActivityViewProvider(module);
    }
}
