/*
 * Hosts MyInfoFragment in R.id.container under the tag "MyInfoFragment" and, as the
 * ChoosePhotoCallback, forwards a chosen photo file to that fragment for upload.
 */
package com.netease.newapp.ui.setting.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoCallback;

import java.io.File;

public class MyInfoSettingActivity extends BaseActivity implements ChoosePhotoCallback {

    private MyInfoFragment fragment;
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInfoSettingActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_setting_activity);

        // After recreation the fragment manager has already restored the fragment, so it is found
        // by tag instead of adding a second copy.
        if (savedInstanceState != null) {
            fragment = (MyInfoFragment) getSupportFragmentManager().findFragmentByTag("MyInfoFragment");
        }

        if (fragment == null) {
            fragment = MyInfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "MyInfoFragment").commit();
        }
    }

    @Override
    public void onFileChosen(File outputFile) {
        // A file that arrives while the fragment is missing, detached or hidden is dropped without
        // an upload.
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            fragment.uploadHeadPic(outputFile);
        }
    }
}
