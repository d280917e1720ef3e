/*
 * Hosts the game topic screen. start packs a topic index and a tracking source entity into the
 * launching intent, and onCreate reads them back. onCreate then attaches a GameTopicFragment under
 * a fixed tag, or reuses the one already there, and hands it the index. Once its data arrives, the
 * fragment calls setTopicTitle to put the topic title into the navigation bar.
 */
package com.netease.newapp.ui.topic.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;

public class GameTopicActivity extends BaseActivity {

    private GameTopicFragment fragment;
    private NavigationBar navigationBar;
    private int index;

    public CountSourceEntity sourceEntity;
    /**
     * The source entity is put in as a Serializable extra, so onCreate must read it back with
     * getSerializableExtra under the same "source_entity" key.
     */
    public static void start(Context context, int index, CountSourceEntity sourceEntity) {
        Intent intent = new Intent(context, GameTopicActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("source_entity",sourceEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_topic_activity);
        navigationBar = (NavigationBar) findViewById(R.id.titleBar);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag; creating a new one would stack a second list in the container.
        if (savedInstanceState != null) {
            fragment = (GameTopicFragment) getSupportFragmentManager().findFragmentByTag("GameTopicFragment");
        }

        if (getIntent() != null) {
            // A launch without an index extra falls back to topic index 1.
            index = getIntent().getIntExtra("index", 1);
            sourceEntity = (CountSourceEntity)getIntent().getSerializableExtra("source_entity");
        }

        if (fragment == null) {
            fragment = GameTopicFragment.newInstance(sourceEntity);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "GameTopicFragment").commit();
        }
        // The index is not in the fragment's arguments, so it is set again on every onCreate.
        // commit is asynchronous, so this runs before a newly added fragment loads its first page.
        fragment.setIndex(index);
    }

    public void setTopicTitle(String title) {
        // A null title is ignored and the current bar title is kept.
        if (navigationBar != null && title != null) {
            navigationBar.setTitle(title);
        }
    }
}
