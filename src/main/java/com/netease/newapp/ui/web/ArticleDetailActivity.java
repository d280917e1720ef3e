/*
 * Hosts an ArticleDetailFragment for one article, named by the "articleId" int extra, with an
 * optional CountSourceEntity passed as a Serializable extra. There are three launchers: start with
 * no source, startWithSource, and startForResult from a fragment, and only the last sets
 * "isFromMe". The more button hands sharing to the fragment. refresh, from Refreshable, asks
 * whether to remove the article and returns its id with result code 10022.
 */
package com.netease.newapp.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.dialog.CommonDialog;

public class ArticleDetailActivity extends BaseActivity implements Refreshable {
    private ArticleDetailFragment detailFragment;
    private int articleId;
    private ImageView moreButton;

    private CountSourceEntity sourceEntity;
    /**
     * True only when started through startForResult. With the other two launchers, refresh shows
     * no dialog and does nothing.
     */
    private boolean fromMe;

    /**
     * Leaves out "source_entity", so getSerializableExtra returns null and the fragment is created
     * with a null source.
     */
    public static void start(Context context, int articleId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }

    public static void startWithSource(Context context, int articleId, CountSourceEntity sourceEntity) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("source_entity", sourceEntity);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, int articleId, CountSourceEntity entity, int request) {
        Intent intent = new Intent(fragment.getActivity(), ArticleDetailActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("source_entity", entity);
        intent.putExtra("isFromMe", true);
        fragment.startActivityForResult(intent, request);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        ImmersionBar.with(this).statusBarColor(R.color.standard_content_bg).statusBarDarkFont(true).init();

        if (getIntent() != null) {
            // A missing id becomes -1 and goes to the fragment as is.
            articleId = getIntent().getIntExtra("articleId", -1);
            sourceEntity = (CountSourceEntity) getIntent().getSerializableExtra("source_entity");
            fromMe = getIntent().getBooleanExtra("isFromMe", false);
        }

        // After recreation, a restored fragment is looked up by tag before a new one is created,
        // so the container does not get a duplicate.
        if (savedInstanceState != null) {
            detailFragment = (ArticleDetailFragment) getSupportFragmentManager().findFragmentByTag("article_detail_fragment");
        }

        if (detailFragment == null) {
            detailFragment = ArticleDetailFragment.newInstance(articleId, sourceEntity);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, detailFragment, "article_detail_fragment").commit();
        }

        moreButton = (ImageView) findViewById(R.id.ivMore);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share is called only while the fragment is attached and visible; a tap before
                // the commit completes is dropped.
                if (detailFragment != null && detailFragment.isAdded() && detailFragment.isVisible()) {
                    detailFragment.share();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Although it implements refresh, this method reloads nothing: for a caller-owned article
        // it opens a removal confirmation.
        if (fromMe) {
            new CommonDialog.CommonDialogBuilder(ArticleDetailActivity.this)
                    .setMessage(R.string.article_delete)
                    .setTitle(R.string.removeCollectYesOrNo)
                    .setLeftButton(R.string.cancel, null)
                    .setRightButton(R.string.remove, dialog -> {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("articleId", articleId);
                        // The caller's onActivityResult gets code 10022 with the article id under
                        // "articleId". Pressing cancel finishes nothing and sets no result.
                        setResult(10022, intent);
                        finish();
                    }).create().show();
        }
    }
}
