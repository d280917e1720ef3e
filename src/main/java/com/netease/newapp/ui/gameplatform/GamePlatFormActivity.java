/*
 * Hosts the platform picker screen: callers start it with a FilterEvent, either plainly or for a
 * result, and it places one GamePlatFormFragment in its container. The event travels as a
 * Serializable extra under the key filterEvent and is passed on to the fragment. When a platform
 * is picked, the fragment writes it into this activity's intent and sets the result.
 */
package com.netease.newapp.ui.gameplatform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.ui.filter.result.FilterEvent;

public class GamePlatFormActivity extends BaseActivity {

    private FrameLayout container;
    private GamePlatFormFragment fragment;
    private FilterEvent filterEvent;

    public static void start(Context context, FilterEvent filterEvent) {
        Intent intent = new Intent(context, GamePlatFormActivity.class);
        intent.putExtra("filterEvent", filterEvent);
        context.startActivity(intent);
    }

    public static void startForResult(AppCompatActivity activity,FilterEvent filterEvent,int requestCode) {
        Intent intent = new Intent(activity, GamePlatFormActivity.class);
        intent.putExtra("filterEvent", filterEvent);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameplatform_activity);

        container = (FrameLayout) findViewById(R.id.container);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag to avoid adding a second copy.
        if (savedInstanceState != null) {
            fragment = (GamePlatFormFragment) getSupportFragmentManager().findFragmentByTag("gameIndex");
        }

        filterEvent = (FilterEvent) getIntent().getSerializableExtra("filterEvent");

        if (fragment == null) {
            fragment = GamePlatFormFragment.newInstance(filterEvent);
            // Adding under the tag gameIndex is what lets the lookup above find the fragment after
            // a restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "gameIndex").commit();
        }

    }
}
