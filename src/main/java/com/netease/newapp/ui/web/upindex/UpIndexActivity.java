/*
 * Activity that hosts UpIndexFragment for one game id passed in the launch intent. start stores
 * the id under the key gameId. onCreate reads the id back and places a new fragment into
 * R.id.container, unless a fragment was found again by tag after recreation.
 */
package com.netease.newapp.ui.web.upindex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;

public class UpIndexActivity extends BaseActivity{
    private int gameId;
    private UpIndexFragment fragment;

    public static void start(Context context,int gameId){
        Intent intent =new Intent();
        intent.setClass(context,UpIndexActivity.class);
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_index_activity);
        if (getIntent()!=null){
            // A missing extra gives -1, and that value is passed on to the fragment unchanged.
            gameId = getIntent().getIntExtra("gameId",-1);
        }
        if (savedInstanceState!=null){
           fragment = (UpIndexFragment) getSupportFragmentManager().findFragmentByTag("up_index_fragment");
        }
        // fragment is still null on a first launch, or when no fragment with that tag was found.
        if (fragment==null){
             fragment = UpIndexFragment.newInstance(gameId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container,fragment,"up_index_fragment").commit();
        }
    }
}
