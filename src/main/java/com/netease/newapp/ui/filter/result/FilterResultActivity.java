/*
 * Shows filtered game results: it hosts a FilterResultFragment under a horizontal strip of
 * platform icons, a time-sort toggle and a filter button. A single FilterEvent holds the current
 * platform, sort rule and filters. Each user change mutates it, hands it to the fragment with
 * setFilterEvent, then calls refreshResults. Intents delivered to a running instance through the
 * reorder-to-front flag reset the event or copy a new one into it. The fragment's load callbacks
 * gate input: the filter button is disabled while loading, and platform taps are accepted only
 * after a load finishes.
 */
package com.netease.newapp.ui.filter.result;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.ui.filter.FilterActivity;
import com.netease.newapp.ui.gameplatform.GamePlatFormActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class FilterResultActivity extends BaseActivity {

    /**
     * Created or restored in onCreate; onNewIntent and the click handlers dereference it, so they
     * assume onCreate has run.
     */
    private FilterResultFragment resultFragment;
    /**
     * Never null after onCreate; the fragment, the platform strip and the sort toggle all read and
     * write this one object.
     */
    private FilterEvent filterEvent;

    /**
     * With FLAG_ACTIVITY_REORDER_TO_FRONT, an existing instance in the task is brought forward and
     * receives the intent in onNewIntent instead of a new instance being created.
     */
    public static void start(Context context, FilterEvent event) {
        Intent intent = new Intent(context, FilterResultActivity.class);
        intent.putExtra("filterEvent", event);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resultFragment.setFilterActive(false);
        // Remembers that this instance was reordered to the front, so finish later moves the task
        // to the front.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            moveToFrontOnFinish = true;
        }
        if (intent != null) {
            // A "reset" extra clears the event in place and rebuilds the strip from the cleared
            // state; otherwise a new event in the extras is copied into the existing object rather
            // than replacing the field.
            if (intent.getBooleanExtra("reset", false)) {
                filterEvent.reset();
                rebuildPlatformViews();
                resultFragment.setFilterEvent(filterEvent);
            } else {
                FilterEvent newFilterEvent = (FilterEvent) intent.getSerializableExtra("filterEvent");
                if (newFilterEvent != null) {
                    filterEvent.copyFromOtherEvent(newFilterEvent);
                    resultFragment.setFilterEvent(filterEvent);
                    rebuildPlatformViews();
                }
            }
            // Runs on both branches, including when the extras carried no event, so a reorder
            // always reloads results.
            refreshResults();
        }
    }

    private void refreshResults() {
        resultFragment.startRefresh();
    }

    private TextView filterBtn;
    private LinearLayout platformArea;
    private HorizontalScrollView scrollView;
    private ImageView timeSortIcon;
    /**
     * Selected flag per platform, keyed by PlatformEntity, so containsKey and get depend on that
     * class's equals and hashCode; updatePlatformIcon keeps at most one entry true when selecting.
     */
    private Map<PlatformEntity, Boolean> selectedStates = new HashMap<>();
    /**
     * Icon view for each platform item in the strip; rebuilt together with selectedStates, and
     * walked when a selection changes.
     */
    private Map<PlatformEntity, ImageView> platformIcons = new HashMap<>();
    /**
     * Starts false and becomes true only in onLoadFinished; a platform tap sets it false again, so
     * each tap waits for the load it triggers.
     */
    private boolean clickEnabled; // 平台item连续点击

    /**
     * Cycles null → "desc" → "asc" → null on each sort tap and mirrors filterEvent.sortRule.
     */
    private String sortRule = null;
    private boolean moveToFrontOnFinish;

    @Override
    public void finish() {
        super.finish();
        // The task is moved to the front only on API 19 and above, only when this activity is not
        // the task root, and only after a reordering intent has been received.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot() && moveToFrontOnFinish) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }

    /**
     * Toggles the tapped platform and applies it. For example, with A selected, tapping B sets B
     * true, and updatePlatformIcon then clears A; tapping B again sets it false, greys its icon
     * and clears the event's platform.
     */
    private View.OnClickListener platformClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlatformEntity entity = (PlatformEntity) v.getTag();
            if (entity != null && clickEnabled) {
                clickEnabled = false;
                selectedStates.put(entity, !selectedStates.get(entity));
                updatePlatformIcon(entity, selectedStates.get(entity));
                CountEventReporter.trackListWithSource(new String[]{});
                setSelectedPlatform(entity, selectedStates.get(entity));
            }
        }
    };

    /**
     * Deselecting repaints only that platform's icon. Selecting walks every icon, highlighting the
     * match and clearing every other platform's flag, which keeps the selection to a single
     * platform.
     */
    private void updatePlatformIcon(PlatformEntity platformEntity, boolean selected) {
        if (platformEntity == null) return;
        String imgUrl = platformEntity.getSelectedImageUrl();
        String unimgUrl = platformEntity.getUnSelectedImageUrl();
        if (!selected) {
            if (platformIcons.containsKey(platformEntity)) {
                platformIcons.get(platformEntity).setBackgroundColor(getResources().getColor(R.color.common_content_bg));
                ImageLoader3.getInstance().showImageNoCrop(unimgUrl, platformIcons.get(platformEntity));
            }
        } else {
            Iterator<Map.Entry<PlatformEntity, ImageView>> it = platformIcons.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<PlatformEntity, ImageView> entry = it.next();
                PlatformEntity entityJ = entry.getKey();
                ImageView iv = entry.getValue();
                // An identity comparison works here because the key and the view tag are the same
                // object, both set in rebuildPlatformViews.
                if (entityJ == platformEntity) {
                    iv.setBackgroundColor(getResources().getColor(R.color.game_accent_color));
                    ImageLoader3.getInstance().showImageNoCrop(imgUrl, iv);
                } else {
                    iv.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
                    selectedStates.put(entityJ, false);
                    ImageLoader3.getInstance().showImageNoCrop(entityJ.getUnSelectedImageUrl(), iv);
                }
            }
        }
    }

    /**
     * Rebuilds the strip in three steps: the hot platforms, then the event's platform if it is not
     * among them, then an arrow item. The event's platform is seeded as true before the loop, so
     * it can be recognised among the hot platforms.
     */
    private void rebuildPlatformViews() {
        platformArea.removeAllViews();
        selectedStates.clear();
        platformIcons.clear();
        if (filterEvent.mPlatformEntity != null) {
            selectedStates.put(filterEvent.mPlatformEntity, true);
        }

        boolean selectFound = false;
        View selView = null;
        List<PlatformEntity> entities = GameStorage.getHotPlatforms();
        if (!entities.isEmpty()) {
            for (PlatformEntity entity : entities) {
                View v = LayoutInflater.from(this).inflate(R.layout.filter_result_platform_item, platformArea, false);
                v.setTag(entity);
                String imgUrl = entity.getSelectedImageUrl();
                String unsurl = entity.getUnSelectedImageUrl();
                // After the clear, the only preloaded key is the event's platform, so the else
                // branch marks the view that matches it.
                if (!selectedStates.containsKey(entity)) {
                    selectedStates.put(entity, false);
                } else {
                    selectFound = true;
                    selView = v;
                }

                ImageView icon = (ImageView) v.findViewById(R.id.platformIcon);
                platformIcons.put(entity, icon);
                if (!selectedStates.get(entity)) {
                    icon.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
                    ImageLoader3.getInstance().showImageNoCrop(unsurl, icon);
                } else {
                    icon.setBackgroundColor(getResources().getColor(R.color.game_accent_color));
                    ImageLoader3.getInstance().showImageNoCrop(imgUrl, icon);
                }
                v.setOnClickListener(platformClickListener);
                platformArea.addView(v);
            }
        }

        // When the event's platform is not a hot platform, it gets its own item at the end; its
        // seeded true flag makes the selected branch run.
        if (!selectFound && filterEvent.mPlatformEntity != null) {
            View v = LayoutInflater.from(this).inflate(R.layout.filter_result_platform_item, platformArea, false);
            v.setTag(filterEvent.mPlatformEntity);
            ImageView icon = (ImageView) v.findViewById(R.id.platformIcon);
            platformIcons.put(filterEvent.mPlatformEntity, icon);
            String imgUrl = filterEvent.mPlatformEntity.getSelectedImageUrl();
            String unsurl = filterEvent.mPlatformEntity.getUnSelectedImageUrl();
            if (!selectedStates.get(filterEvent.mPlatformEntity)) {
                icon.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
                ImageLoader3.getInstance().showImageNoCrop(unsurl, icon);
            } else {
                icon.setBackgroundColor(getResources().getColor(R.color.game_accent_color));
                ImageLoader3.getInstance().showImageNoCrop(imgUrl, icon);
            }
            v.setOnClickListener(platformClickListener);
            platformArea.addView(v);
        }

        // The trailing arrow item has no tag and its own listener; it opens the platform chooser
        // with the current event and finishes this activity.
        View v = LayoutInflater.from(this).inflate(R.layout.filter_result_platform_item, platformArea, false);
        ImageView icon = (ImageView) v.findViewById(R.id.platformIcon);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setLayoutParams(new FrameLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.platformIconBigWidth)
                , (int) getResources().getDimension(R.dimen.platformIconBigHeight)));
        icon.setImageResource(R.drawable.btn_choose_platform_arrow);
        v.setOnClickListener(v1 -> {
            GamePlatFormActivity.start(this, filterEvent);
            CountEventReporter.trackListWithSource(new String[]{});
            finish();
        });
        platformArea.addView(v);
        // Scrolling is posted so it runs after layout, when positions are known. An appended
        // platform item scrolls the strip fully right, and a hot-platform match scrolls to its x
        // position; with no platform, the strip does not scroll.
        if (!selectFound && filterEvent.mPlatformEntity != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        } else if (selectFound && filterEvent.mPlatformEntity != null) {
            final View selected = selView;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo((int) selected.getX(), scrollView.getScrollY());
                }
            });
        }
    }

    /**
     * Sets or clears the event's single platform, pushes the event to the fragment, and reloads.
     */
    private void setSelectedPlatform(PlatformEntity entity, boolean isAdd) {
        if (!isAdd) {
            filterEvent.mPlatformEntity = null;
            resultFragment.setFilterEvent(filterEvent);
        } else {
            filterEvent.mPlatformEntity = entity;
            resultFragment.setFilterEvent(filterEvent);
        }
        refreshResults();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event must be resolved before rebuildPlatformViews, which reads
        // filterEvent.mPlatformEntity.
        if (getIntent() != null) {
            filterEvent = (FilterEvent) getIntent().getSerializableExtra("filterEvent");
        }
        // An empty event is used as a fallback, so later code never sees a null filterEvent.
        if (filterEvent == null) {
            filterEvent = new FilterEvent();
        }

        setContentView(R.layout.filter_result_activity);
        platformArea = (LinearLayout) findViewById(R.id.platformArea);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        // This runs before resultFragment exists, which is harmless because platform taps stay
        // ignored until clickEnabled is set by the fragment's listener.
        rebuildPlatformViews();

        timeSortIcon = (ImageView) findViewById(R.id.timeSort);

        sortRule = filterEvent.sortRule;

        // An empty rule shows the default icon, "desc" shows descending, and any other value shows
        // ascending.
        if (TextUtils.isEmpty(sortRule)) {
            timeSortIcon.setImageResource(R.drawable.time_sort_default);
        } else if (TextUtils.equals(sortRule, "desc")) {
            timeSortIcon.setImageResource(R.drawable.time_sort_desc);
        } else {
            timeSortIcon.setImageResource(R.drawable.time_sort_asc);
        }

        findViewById(R.id.sortByArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sortRule)) {
                    sortRule = "desc";
                    timeSortIcon.setImageResource(R.drawable.time_sort_desc);
                    filterEvent.sortRule = "desc";
                } else if (TextUtils.equals(sortRule, "desc")) {
                    sortRule = "asc";
                    timeSortIcon.setImageResource(R.drawable.time_sort_asc);
                    filterEvent.sortRule = "asc";
                } else {
                    sortRule = null;
                    timeSortIcon.setImageResource(R.drawable.time_sort_default);
                    filterEvent.sortRule = null;
                }
                // The fragment gets the sort rule both through setSortBy and through the shared
                // event, whose sortRule was just updated.
                resultFragment.setSortBy(sortRule);
                refreshResults();
            }
        });

        filterBtn = (TextView) findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.start(FilterResultActivity.this, filterEvent);
            }
        });

        // After recreation the fragment manager restores the fragment under this tag, and reusing
        // it avoids adding a second one.
        if (savedInstanceState != null) {
            String tag = "filterResultFragment";
            resultFragment = (FilterResultFragment) getSupportFragmentManager().findFragmentByTag(tag);
        }

        if (resultFragment == null) {
            resultFragment = FilterResultFragment.newInstance(filterEvent);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, resultFragment, "filterResultFragment").commit();
        }
        // These calls run for both new and restored fragments, so a restored fragment also gets
        // this instance's event, sort rule and listener.
        resultFragment.setFilterActive(true);
        resultFragment.setFilterEvent(filterEvent);
        resultFragment.setSortBy(sortRule);
        resultFragment.setResultListener(new FilterResultFragment.ResultListener() {
            @Override
            public void onLoadFinished() {
                updateFilterButton();
                filterBtn.setEnabled(true);
                clickEnabled = true;
            }

            @Override
            public void onLoadStarted() {
                // While loading, the button shows the disabled icon and normal text colour and
                // ignores clicks.
                filterBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                        getDrawable(R.drawable.filter_icon_unable), null);
                filterBtn.setEnabled(false);
                filterBtn.setTextColor(getResources().getColor(R.color.game_filter_result_text_normal));
            }
        });
    }

    private void updateFilterButton() {
        // The highlighted colour and icon are used whenever the event reports active filters;
        // otherwise the normal style is used.
        if (filterEvent.hasFilters()) {
            filterBtn.setTextColor(getResources().getColor(R.color.game_plat_filter_accent));
            filterBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                    getDrawable(R.drawable.filter_icon_light), null);
        } else {
            filterBtn.setTextColor(getResources().getColor(R.color.game_filter_result_text));
            filterBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                    getDrawable(R.drawable.filter_icon_normal), null);
        }
    }

}
