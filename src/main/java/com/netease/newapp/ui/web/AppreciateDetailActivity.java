/*
 * Hosts an AppreciateDetailFragment for one appreciation, named by the "appreciationId" int extra,
 * with an optional CountSourceEntity passed as a Serializable extra. Callers use start for a plain
 * launch, or startForResult from a fragment that wants to hear about a removal; only
 * startForResult sets "isFromMe". The more button hands sharing to the fragment. release, from
 * Releasable, asks for confirmation and returns the id to the caller with result code 10024.
 */
package com.netease.newapp.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;

public class AppreciateDetailActivity extends BaseActivity implements Releasable {
    private NavigationBar navigationBar;
    private AppreciateDetailFragment detailFragment;
    private int appreciationId;
    private ImageView moreButton;
    private CountSourceEntity sourceEntity;
    /**
     * True only for launches through startForResult. It gates release, so after a plain start a
     * delete request shows no dialog and does nothing.
     */
    private boolean fromMe;

    public static void start(Context context, int appreciationId, CountSourceEntity entity) {
        Intent intent = new Intent(context, AppreciateDetailActivity.class);
        intent.putExtra("appreciationId", appreciationId);
        intent.putExtra("source_entity", entity);
        context.startActivity(intent);
    }

    /**
     * The fragment receives the result in its own onActivityResult under the given request code,
     * because the launch goes through fragment.startActivityForResult and not through the
     * activity.
     */
    public static void startForResult(Fragment fragment, int appreciationId, CountSourceEntity entity, int request) {
        Intent intent = new Intent(fragment.getActivity(), AppreciateDetailActivity.class);
        intent.putExtra("appreciationId", appreciationId);
        intent.putExtra("source_entity", entity);
        intent.putExtra("isFromMe", true);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        ImmersionBar.with(this).statusBarColor(R.color.standard_content_bg).statusBarDarkFont(true).init();

        navigationBar = (NavigationBar) findViewById(R.id.titleBar);
        navigationBar.setTitle(getResources().getString(R.string.game_appreciate));

        if (getIntent() != null) {
            // -1 stands for a missing id and is passed to the fragment unchanged; a null source
            // entity is passed the same way.
            appreciationId = getIntent().getIntExtra("appreciationId", -1);
            sourceEntity =  (CountSourceEntity) getIntent().getSerializableExtra("source_entity");
            fromMe = getIntent().getBooleanExtra("isFromMe", false);
        }

        // Only after recreation can a fragment already sit in the container. In that case it is
        // looked up by tag so a second one is not created.
        if (savedInstanceState != null) {
            detailFragment = (AppreciateDetailFragment) getSupportFragmentManager().findFragmentByTag("appreciate_detail_fragment");
        }

        if (detailFragment == null) {
            detailFragment = AppreciateDetailFragment.newInstance(appreciationId, sourceEntity);
            // replace removes whatever the container holds, so the container never shows more than
            // one detail fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, detailFragment, "appreciate_detail_fragment").commit();
        }

        moreButton = (ImageView) findViewById(R.id.ivMore);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the transaction has attached the fragment, or while it is
                // hidden, are ignored and do not reach shareAppreciate.
                if (detailFragment != null && detailFragment.isAdded() && detailFragment.isVisible()) {
                    detailFragment.shareAppreciate();
                }
            }
        });
    }


    @Override
    public void release() {
        if (fromMe) {
            new CommonDialog.CommonDialogBuilder(AppreciateDetailActivity.this)
                    .setMessage(R.string.article_delete)
                    .setTitle(R.string.removeCollectYesOrNo)
                    .setLeftButton(R.string.cancel, null)
                    .setRightButton(R.string.remove, dialog -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("appreciationId", appreciationId);
                        // The calling fragment gets result code 10024 with the removed id under
                        // "appreciationId", then this screen closes. Cancel only dismisses the
                        // dialog and leaves no result.
                        setResult(10024, intent);
                        finish();
                    }).create().show();
        }
    }
}
