/*
 * Hosts one ArticleTopicFragment for a topic column and shows the column title in its navigation
 * bar. start puts the column index and source entity into the intent. onCreate reads them back,
 * reuses the fragment restored under the tag "ArticleTopicFragment" or creates a new one, and
 * passes the index into it. The fragment later posts a TopicTitleEvent, which onTitle receives
 * only between the EventBus registration in onCreate and the unregistration in onDestroy.
 */
package com.netease.newapp.ui.topic.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.ui.topic.TopicTitleEvent;

import org.greenrobot.eventbus.Subscribe;

public class ArticleTopicActivity extends BaseActivity {
    private int index;
    private ArticleTopicFragment fragment;
    private NavigationBar titleBar;
    public CountSourceEntity sourceEntity;

    public static void start(Context context, int index, CountSourceEntity sourceEntity) {
        Intent intent = new Intent(context, ArticleTopicActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("source_entity", sourceEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        setContentView(R.layout.article_top_activity);
        if (null != savedInstanceState) {
            fragment = (ArticleTopicFragment) getSupportFragmentManager().findFragmentByTag("ArticleTopicFragment");
        }
        if (null != getIntent()) {
            // Falls back to 1 when the intent carries no index extra.
            index = getIntent().getIntExtra("index", 1);
            sourceEntity = (CountSourceEntity) getIntent().getSerializableExtra("source_entity");
        }
        if (null == fragment) {
            fragment = ArticleTopicFragment.newInstance(sourceEntity);
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment, "ArticleTopicFragment").commit();
        }
        // Runs on every create, restores included, because the fragment keeps index only in a
        // plain field and not in its arguments.
        fragment.setIndex(index);
        titleBar = (NavigationBar) findViewById(R.id.titleBar);
    }

    @Subscribe
    public void onTitle(TopicTitleEvent event) {
        // Only type 1 events change the title. titleBar is assigned at the end of onCreate, so an
        // event that arrives before then is ignored.
        if (event.type == 1 && titleBar != null) {
            titleBar.setTitle(event.title);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so that EventBus holds no reference to a
        // destroyed activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
