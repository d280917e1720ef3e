/*
 * Hosts the appreciation editor: reads the extras, closes at once when there is no game, and puts
 * one AppreciateFragment in the container. The fragment drives the publish button through its
 * DraftListener. The button is enabled when publishing is possible, disabled while a publish runs
 * and enabled again on failure, and a cleared draft ends the screen with RESULT_PUBLISHED. Deletes
 * by position and chosen photo files are passed on to the fragment.
 */
package com.netease.newapp.ui.appreciate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.common.GameEntity;
import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoCallback;

import java.io.File;

/**
 * Host of the "write an appreciation" screen: a title bar with a publish button over an
 * AppreciateFragment for one game. Extras: "game" (GameEntity), "upordown" (String), and in edit
 * mode "editVersion" and "detail". A successful publish returns result 10001 to the caller.
 */
public class AppreciateActivity extends BaseActivity implements DeleteCallback, ChoosePhotoCallback {

    public static final int RESULT_PUBLISHED = 10001;

    private AppreciateFragment appreciateFragment;
    private TextView publishButton;
    private GameEntity game;
    private String upOrDown;
    private String editVersion;
    private AppreciateDetailEntity detailEntity;

    public static void startForResult(Activity activity, GameEntity game, String upOrDown, int requestCode) {
        Intent intent = new Intent(activity, AppreciateActivity.class);
        intent.putExtra("game", game);
        intent.putExtra("upordown", upOrDown);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment delivers the result to that fragment's onActivityResult.
     */
    public static void startEditFromFragment(Fragment fragment, GameEntity game, String upOrDown, int requestCode,
                                             String editVersion, AppreciateDetailEntity detail) {
        Intent intent = new Intent(fragment.getActivity(), AppreciateActivity.class);
        intent.putExtra("game", game);
        intent.putExtra("upordown", upOrDown);
        intent.putExtra("editVersion", editVersion);
        intent.putExtra("detail", detail);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appreciate_activity);

        if (getIntent() != null) {
            game = (GameEntity) getIntent().getSerializableExtra("game");
            upOrDown = getIntent().getStringExtra("upordown");
            editVersion = getIntent().getStringExtra("editVersion");
            detailEntity = (AppreciateDetailEntity) getIntent().getSerializableExtra("detail");
        }
        // Without a game there is nothing to edit; returning skips the title and fragment setup
        // that read it.
        if (game == null) {
            finish();
            return;
        }

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.titleBar);
        navigationBar.setTitle(game.gameName);

        publishButton = (TextView) findViewById(R.id.publishBtn);
        // Stays disabled until the fragment reports that the content can be published.
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(v -> {
            if (appreciateFragment != null) {
                // Disabled before publishing so a second tap can't start another publish;
                // onPublishFailed enables it again.
                publishButton.setEnabled(false);
                appreciateFragment.publish();
            }
        });

        // After recreation the fragment manager has already restored the fragment under its tag,
        // so it is looked up here instead of being added a second time.
        if (savedInstanceState != null) {
            appreciateFragment = (AppreciateFragment) getSupportFragmentManager().findFragmentByTag("appreciate_fragment");
        }
        if (appreciateFragment == null) {
            appreciateFragment = AppreciateFragment.newInstance(upOrDown);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, appreciateFragment, "appreciate_fragment").commit();
        }
        // The game and listener are set on every creation, a restored fragment included, so the
        // callbacks reach this instance's button.
        appreciateFragment.setGameEntity(game);
        appreciateFragment.setListener(new AppreciateFragment.DraftListener() {
            @Override
            public void onDraftCleared() {
                setResult(RESULT_PUBLISHED);
                finish();
            }

            @Override
            public void onPublishStateChanged(boolean canPublish) {
                publishButton.setEnabled(canPublish);
            }

            @Override
            public void onPublishFailed() {
                publishButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onDeletePosition(int position) {
        if (appreciateFragment != null) {
            // Deleting a block by position is handed to the fragment, which owns the content.
            appreciateFragment.removeContentAt(position);
        }
    }

    @Override
    public void onDeleteId(String id) {
    }

    @Override
    public void onDeleteFinished() {
    }

    @Override
    public void onFileChosen(File file) {
        if (appreciateFragment != null) {
            // A chosen photo file goes to the fragment for upload.
            appreciateFragment.uploadImage(file);
        }
    }
}
