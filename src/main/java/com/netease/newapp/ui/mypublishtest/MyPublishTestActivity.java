/*
 * Hosts the my-public-test list screen. start opens it only when the login check passes, and
 * onCreate places a single MyPublishTestFragment in the container, reusing a restored one where
 * the lookup finds it.
 */
package com.netease.newapp.ui.mypublishtest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.ui.login.LoginManager;

public class MyPublishTestActivity extends BaseActivity {

    private MyPublishTestFragment fragment;

    public static void start(Context context) {
        // When checkLoginOrRedirect returns false no intent is sent, so callers cannot assume the
        // screen opened.
        if (LoginManager.checkLoginOrRedirect()) {
            Intent intent = new Intent();
            intent.setClass(context, MyPublishTestActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_publish_test_activity);

        // The fragment manager can already hold the fragment only after recreation; on a fresh
        // start the lookup is skipped and the field stays null.
        if (savedInstanceState != null) {
            fragment = (MyPublishTestFragment) getSupportFragmentManager().findFragmentByTag("MyPublishTestFragment");
        }
        if (fragment == null) {
            fragment = MyPublishTestFragment.newInstance();
            // replace removes anything already in the container before the new fragment is added.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "MyPublishTestFragment").commit();
        }
    }
}
