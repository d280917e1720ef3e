/*
 * Screen opened by ApplyActivity after a successful application; it only shows
 * publish_success_activity, and start launches it with a plain Intent carrying no extras.
 */
package com.netease.newapp.ui.publictest.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;

public class PublishSuccessActivity extends BaseActivity{

    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishSuccessActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_success_activity);
    }
}
