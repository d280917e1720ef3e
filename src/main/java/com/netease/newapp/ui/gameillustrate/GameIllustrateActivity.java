/*
 * Hosts the illustrate list for one user. start() puts the user id and nickname into the intent.
 * onCreate injects the presenter through the activity component and then puts a
 * GameIllustrateFragment built from those extras into R.id.container. When the activity is
 * recreated, the fragment is found again by its class simple name, so a second copy is not added.
 */
package com.netease.newapp.ui.gameillustrate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;

import javax.inject.Inject;

public class GameIllustrateActivity extends BaseActivity implements GameIllustrateActivityContract.View2 {

    private long userUpId;
    private String userUpNickName;
    private GameIllustrateFragment fragment;

    @Inject
    GameIllustrateActivityPresenter presenter;

    /**
     * These extra keys must match the ones read back in onCreate.
     */
    public static void start(Context context, long userId, String userUpNickName) {
        Intent starter = new Intent(context, GameIllustrateActivity.class);
        starter.putExtra("user_up_id", userId);
        starter.putExtra("user_up_nickName", userUpNickName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection happens before setContentView; build() throws IllegalStateException if the app
        // component or the module is missing.
        DaggerGameIllustrateActivityComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new GameIllustrateActivityModule(this))
                .build().inject(this);
        setContentView(R.layout.game_illustrate_activity);
        // userUpId is -1 when the extra is absent.
        userUpId = getIntent().getLongExtra("user_up_id", -1);
        userUpNickName = getIntent().getStringExtra("user_up_nickName");

        // After a restore, the fragment manager already holds the fragment under its simple-name
        // tag; reusing it avoids stacking a duplicate in the container.
        if (savedInstanceState != null) {
            fragment = (GameIllustrateFragment) getSupportFragmentManager().findFragmentByTag(GameIllustrateFragment.class.getSimpleName());
        }
        if (fragment == null) {
            fragment = GameIllustrateFragment.newInstance(userUpId, userUpNickName);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, GameIllustrateFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFailure(Throwable error) {

    }


}
