/*
 * Holds the view interface the game screen's loader and module depend on.
 */
package com.netease.newapp.ui.main.game;

import com.netease.newapp.common.base.BaseView;

public class GameContract {

    interface GameView<T> extends BaseView<T> {

    }
}
