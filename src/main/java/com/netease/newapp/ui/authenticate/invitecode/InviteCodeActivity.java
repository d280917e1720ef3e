/*
 * Screen that hosts the invite-code list fragment. onCreate injects the presenter and inflates the
 * layout. It then reuses the fragment restored under the tag "InviteCodeFragment", or places a new
 * one into R.id.container.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;

import javax.inject.Inject;

/**
 * 邀请码页面
 *
 */

public class InviteCodeActivity extends BaseActivity implements InviteCodeActivityContract.View2 {

    /**
     * Opens this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, InviteCodeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Found again by tag after recreation, so a restored fragment is not replaced by a second
     * copy.
     */
    private InviteCodeFragment fragment;

    @Inject
    InviteCodePresenter presenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DaggerInviteCodeActivityComponent.builder()
                .setDependencies(MyApplication.getInstance().getAppComponent())
                .setModule(new InviteCodeActivityModule(this))
                .build().inject(this);

        setContentView(R.layout.invite_code_activity);
        //init views, 如果是重建，则不用重复加载fragment
        if (savedInstanceState != null) {
            // The fragment manager restores the fragment itself on recreation, and the tag must
            // match the one used in replace below.
            fragment = (InviteCodeFragment) getSupportFragmentManager().findFragmentByTag("InviteCodeFragment");
        }

        if (fragment == null) {
            // Reached on a first start, or when no fragment with that tag was restored.
            fragment = InviteCodeFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "InviteCodeFragment")
                    .commit();
        }
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onError(Throwable error) {

    }
}
