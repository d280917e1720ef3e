/*
 * Shows another user's home page by hosting one OtherHomePageFragment over the whole activity
 * content. start() packs the user id, account id and source entity into extras, and onCreate reads
 * them back and passes them to the fragment. A local login broadcast makes the fragment run
 * execute again. On one device model, returning to the activity also resets the fragment's
 * JavaScript side.
 */
package com.netease.newapp.ui.web.otherhome;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.util.LocalBroadcastHelper;

public class OtherHomePageActivity extends BaseActivity {

    private OtherHomePageFragment fragment;

    private Long upUserId;
    private String accountId;
    private CountSourceEntity sourceEntity;

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context, Long upUserId, String accountId, CountSourceEntity sourceEntity) {
        Intent intent = new Intent();
        intent.setClass(context, OtherHomePageActivity.class);
        intent.putExtra("upUserId", upUserId);
        intent.putExtra("accid", accountId);
        intent.putExtra("source_entity", sourceEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            // If the upUserId extra is absent, -1 is used instead.
            upUserId = getIntent().getLongExtra("upUserId",-1L);
            accountId = getIntent().getStringExtra("accid");
            sourceEntity = (CountSourceEntity) getIntent().getSerializableExtra("source_entity");
        }
        // On recreation, a fragment found by its tag is reused rather than creating a duplicate.
        if (savedInstanceState != null) {
            fragment = (OtherHomePageFragment) getSupportFragmentManager().findFragmentByTag("otherHomepage_fragment");
        }
        if (fragment == null) {
            fragment = OtherHomePageFragment.newInstance(upUserId,accountId,sourceEntity);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content,fragment,"otherHomepage_fragment").commit();
        }
        // The receiver calls execute on whichever fragment is current, so the page reruns after a
        // login.
        LocalBroadcastHelper.registerLocalReceiver(this, "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent intent, String content) {
                fragment.execute();
            }
        }, new TypeToken<String>() {
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check skips the reset when no fragment is attached yet.
        if ("PRO 7 Plus".equals(Build.MODEL) && fragment != null) {
            //针对 PRO 7 Plus 机型的兼容处理
            fragment.callJsReset();
        }
    }
}
