/*
 * Builds a plain launcher screen: one text row per class name in activityClassNames is added to
 * the container layout, and tapping a row starts that activity by its explicit component name. The
 * array is filled when the object is constructed, so it is ready before onCreate walks it. Adding
 * a screen here means adding its class name to the array.
 */
package com.netease.newapp.ui.index;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.picset.PicSetActivity;
import com.netease.newapp.common.sample.SampleActivity;
import com.netease.newapp.ui.filter.FilterActivity;
import com.netease.newapp.ui.filter.result.FilterResultActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.game.tag.GameDetailTagActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.platform.PlatformActivity;
import com.netease.newapp.ui.sales.SoonOnSaleActivity;

public class IndexActivity extends BaseActivity {

    LinearLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_activity);
        container = (LinearLayout) findViewById(R.id.container);

        // Rows appear in array order. Each TextView is created in code with only its text set, so
        // it uses default styling.
        for (int i = 0; i < activityClassNames.length; i++) {
            TextView text = new TextView(this);
            text.setText(activityClassNames[i]);
            container.addView(text);

            // The loop counter is copied into a final local so the anonymous listener can capture
            // the index of its own row.
            final int index = i;
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // An explicit ComponentName resolves the class by its full name, so every
                    // entry must be an activity declared for this app.
                    ComponentName cm = new ComponentName(IndexActivity.this, activityClassNames[index]);
                    intent.setComponent(cm);
                    startActivity(intent);
                }
            });
        }

    }

    String[] activityClassNames = {
            FilterActivity.class.getName(),
            GameDetailActivity.class.getName(),
            MainActivity.class.getName(),
            PlatformActivity.class.getName(),
            SoonOnSaleActivity.class.getName(),
            FilterResultActivity.class.getName(),
            PicSetActivity.class.getName(),
            GameDetailTagActivity.class.getName(),
            SampleActivity.class.getName()
    };
}
