/*
 * Full-screen picture viewer. start() packs the URL list, the first index and a source entity into
 * the intent, and onCreate reads them back, clamps the index and fills a ViewPager with zoomable
 * image pages. Each page change stores the new index and updates the position label. The close
 * button finishes the activity.
 */
package com.netease.newapp.common.picset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.common.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountSourceEntity;
import com.netease.newapp.common.image.ImageLoader3;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集：左右翻看图片，可缩放
 */
public class PicSetActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView indexView;
    private ArrayList<String> images;
    private int index;
    private CountSourceEntity sourceEntity;

    public static void start(Context context, List<String> images, int index, CountSourceEntity sourceEntity) {
        // A null or empty list opens nothing.
        if (images == null || images.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PicSetActivity.class);
        intent.putStringArrayListExtra("imgs", new ArrayList<String>(images));
        intent.putExtra("index", index);
        intent.putExtra("source_entity", sourceEntity);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picset_activity);
        images = getIntent().getStringArrayListExtra("imgs");
        // Guards against a missing extra, so getCount and the label below never see null.
        if (images == null) {
            images = new ArrayList<String>();
        }
        // Clamps the requested index into 0..size-1. With 5 images, 7 becomes 4 and -2 becomes 0.
        // An empty list gives min(x, -1), which max then lifts to 0.
        index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), images.size() - 1));
        sourceEntity = (CountSourceEntity) getIntent().getSerializableExtra("source_entity");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexView = (TextView) findViewById(R.id.tvIndex);
        viewPager.setAdapter(new PicAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The jump to the first page is made without animation. onPageSelected is not fired when
        // the current item stays 0, so the label is set directly afterwards.
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        index = position;
        // The label gets the one-based position and the total count. For example, the third of 5
        // images passes 3 and 5.
        indexView.setText(getString(R.string.picset_index, position + 1, images.size()));
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, returned from instantiateItem, so an
            // identity check is enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new view that fills the pager and fits the whole picture. A
            // PhotoViewAttacher adds pinch zoom and is also handed to the view. The picture is
            // loaded without cropping.
            MyGifView imageView = new MyGifView(container.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView);
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            imageView.setAttacher(attacher);
            ImageLoader3.getInstance().showImageNoCrop(images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes a page the pager has released, so old views don't pile up in the container.
            container.removeView((View) object);
        }
    }
}
