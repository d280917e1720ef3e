/*
 * Builds a filter screen with four sections: a type section of checkboxes built from stored game
 * types, a year range slider, an hour range slider, and label checkboxes supplied by the
 * presenter. An optional FilterEvent from the intent pre-selects types, labels and slider
 * positions. Checkbox listeners keep selectedTypes and each label's isChecked flag in step with
 * the boxes. The confirm button turns the boxes and slider positions into a new FilterEvent, opens
 * FilterResultActivity with it and closes this screen. onCreate must inject the presenter before
 * calling fetchLabels, which answers synchronously through onResult, so the label boxes are
 * appended after the hour section.
 */
package com.netease.newapp.ui.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.ui.filter.result.FilterEvent;
import com.netease.newapp.ui.filter.result.FilterResultActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * ==============================================================================================
 *
 * 旧的筛选弹窗，已废弃
 * ===============================================================================================
 */
@Deprecated
public class FilterActivity extends BaseActivity implements FilterContract.Callback<List<LabelEntity>> {

    /**
     * Root container; sections are added in the order type, year, hour, followed by the label
     * boxes that onResult appends.
     */
    private FlexboxLayout filterLayout;

    private RangeFilterSeekBar yearSlider;

    private RangeFilterSeekBar hourSlider;

    private View confirmButton;

    private View resetButton;

    /**
     * Label checkboxes keyed by their entity, filled by addLabelCheckBox; resetFilters walks these
     * to uncheck them.
     */
    private Map<LabelEntity, CheckBox> labelBoxes = new HashMap<>();
    /**
     * Holds the game-type checkboxes built in onCreate, keyed by their LabelEntity, so lookups
     * depend on its equals and hashCode.
     */
    private Map<LabelEntity, CheckBox> platformBoxes = new HashMap<>();
    private NestedScrollView scrollView;

    private InputMethodManager inputMethodManager;
    /**
     * Types currently checked, in the order they were checked; the confirm handler puts this same
     * list object into the FilterEvent.
     */
    private List<LabelEntity> selectedTypes = new ArrayList<>();
    /**
     * Every label shown by onResult, checked or not; the confirm event carries this list, and each
     * entry's isChecked flag marks whether it is selected.
     */
    private List<LabelEntity> selectedLabels = new ArrayList<>();
    /**
     * Year slider end labels and bounds, taken from stored publish time when present, otherwise
     * the built-in 1983 to 2018.
     */
    private String maxYearLabel;
    private String minYearLabel;
    private int minYear;
    private int maxYear;
    /**
     * Filter passed in through the intent, or null; read in onCreate and onResult to restore
     * earlier choices.
     */
    private FilterEvent filterEvent;

    @Inject
    FilterPresenter presenter;

    /**
     * Adds the extra only for a non-null event, so onCreate then finds no extra and starts with
     * nothing selected.
     */
    public static void start(Context context, FilterEvent filterEvent) {
        Intent starter = new Intent(context, FilterActivity.class);
        if (filterEvent != null) {
            starter.putExtra("filterEvent", filterEvent);
        }
        context.startActivity(starter);
    }

    /**
     * Unchecking fires each box's listener, so selectedTypes is emptied and label isChecked flags
     * are cleared; selectedLabels keeps its entries. The sliders go back through their own reset
     * method.
     */
    public void resetFilters() {
        for (CheckBox box : labelBoxes.values()) {
            box.setChecked(false);
        }
        yearSlider.reset();
        hourSlider.reset();
        for (CheckBox box : platformBoxes.values()) {
            box.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first: presenter is used at the end of onCreate, and FilterModule
        // hands this activity to the presenter as its callback.
        FilterComponentImpl.builder()
                .component(MyApplication.getInstance().getAppComponent())
                .filterModule(new FilterModule(this))
                .build()
                .inject(this);
        setContentView(R.layout.filter_activity);

        confirmButton = findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh event per confirm; the selection lists are assigned by reference rather
                // than copied.
                FilterEvent filterEvent = new FilterEvent();
                filterEvent.mTypeList = selectedTypes;
                filterEvent.mLabelList = selectedLabels;
                // Hours: both thumbs at the ends means no limit, so both are null; both thumbs
                // inside sends both; otherwise both are sent and only an end at the maximum is
                // dropped. With the range 0 to 50, 0–20 gives start "0" and end "20", and 10–50
                // gives start "10" and end null.
                int start = hourSlider.getValue()[0];
                int end = hourSlider.getValue()[1];
                if (start == hourSlider.getMinValue() && end == hourSlider.getMaxValue()) {
                    filterEvent.mStartTime = null;
                    filterEvent.mEndTime = null;
                } else if (start != hourSlider.getMinValue() && end != hourSlider.getMaxValue()) {
                    filterEvent.mStartTime = String.valueOf(start);
                    filterEvent.mEndTime = String.valueOf(end);
                } else {
                    filterEvent.mStartTime = String.valueOf(start);
                    filterEvent.mEndTime = String.valueOf(end);
                    if (end == hourSlider.getMaxValue()) {
                        filterEvent.mEndTime = null;
                    }
                }
                // Years treat the open side the other way: a start at the minimum becomes null
                // while the end is kept. With 1983 to 2018, 1983–2000 gives start null and end
                // 2000, while 1990–2018 gives 1990 and 2018.
                int startYear = yearSlider.getValue()[0];
                int endYear = yearSlider.getValue()[1];
                if (startYear == yearSlider.getMinValue() && endYear == yearSlider.getMaxValue()) {
                    filterEvent.mStartDate = null;
                    filterEvent.mEndDate = null;
                } else if (startYear != yearSlider.getMinValue() && endYear != yearSlider.getMaxValue()) {
                    filterEvent.mStartDate = startYear;
                    filterEvent.mEndDate = endYear;
                } else {
                    filterEvent.mStartDate = startYear;
                    filterEvent.mEndDate = endYear;
                    if (startYear == yearSlider.getMinValue()) {
                        filterEvent.mStartDate = null;
                    }
                }
                // finish removes this screen from the back stack, so leaving the results screen
                // does not return here.
                FilterResultActivity.start(FilterActivity.this, filterEvent);
                CountEventReporter.trackListWithSource(new String[]{});
                finish();

            }
        });
        resetButton = findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilters();
            }
        });

        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (inputMethodManager==null){
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
            }
        });
        filterLayout = findViewById(R.id.filterLayout);

        final LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The type title is made focusable in touch mode so the requestFocus posted at the end of
        // onCreate can land on it.
        View titleView = layoutInflater.inflate(R.layout.filter_title, filterLayout, false);
        FlexboxLayout.LayoutParams titleParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
        titleParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
        titleView.setLayoutParams(titleParams);
        TextView titleText = titleView.findViewById(R.id.titleText);
        titleText.setText(R.string.type);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);

        // getSerializableExtra yields null when start was called without an event, which leaves
        // filterEvent null.
        if (getIntent() != null) {
            filterEvent = (FilterEvent) getIntent().getSerializableExtra("filterEvent");
        }
        List<LabelEntity> gameTypes = Settings2.GameStorage.getGameTypes();
        // Types to pre-check come only from the incoming event; contains matches them by
        // LabelEntity.equals.
        List<LabelEntity> oldSelectLabels = new ArrayList<>();
        if (filterEvent != null && filterEvent.mTypeList != null) {
            oldSelectLabels.addAll(filterEvent.mTypeList);
        }
        FlexboxLayout typeLayout = new FlexboxLayout(this);
        typeLayout.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
        typeLayout.setFlexWrap(FlexWrap.WRAP);
        typeLayout.addView(titleView);
        typeLayout.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin), 0);
        // One checkbox per stored type. The listener is attached before setChecked(true), so
        // restored types pass through it and reach selectedTypes exactly as a user tap would.
        for (final LabelEntity label : gameTypes) {

            View platformItemView = layoutInflater.inflate(R.layout.platform_item_pure_text, filterLayout, false);
            CheckBox platformCb = platformItemView.findViewById(R.id.platformName);
            platformCb.setText(label.labelName);
            // The cast holds because the item was inflated with filterLayout as its parent, which
            // gives it FlexboxLayout params; the margins are then changed on that object in place.
            FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) platformItemView.getLayoutParams();
            lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
            platformBoxes.put(label, platformCb);
            typeLayout.addView(platformItemView);
            platformCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedTypes.add(label);
                    } else {
                        selectedTypes.remove(label);
                    }
                }
            });
            if (oldSelectLabels.contains(label)) {
                platformCb.setChecked(true);
            }
        }
        FlexboxLayout.LayoutParams typeLp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        typeLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        typeLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        typeLayout.setLayoutParams(typeLp);
        filterLayout.addView(typeLayout);


        View yearView = layoutInflater.inflate(R.layout.filter_title, filterLayout, false);
        TextView yearTitle = yearView.findViewById(R.id.titleText);
        yearTitle.setText(R.string.age);
        yearSlider = new RangeFilterSeekBar(this);
        FlexboxLayout yearLayout = new FlexboxLayout(this);
        yearLayout.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
        yearLayout.setFlexWrap(FlexWrap.WRAP);
        FlexboxLayout.LayoutParams year1Lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        year1Lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
        year1Lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
        yearView.setLayoutParams(year1Lp);
        yearLayout.addView(yearView);

        FlexboxLayout.LayoutParams seekBarLp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        seekBarLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarLeftMargin);
        seekBarLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarRightMargin);
        seekBarLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarTopMargin);
        seekBarLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarBottomMargin);
        yearSlider.setLayoutParams(seekBarLp);
        // When stored values exist, the labels take the raw strings. If either string fails to
        // parse, the catch leaves minYear and maxYear as they were: 0 on a new activity, or only
        // minYear updated when just the max fails.
        CommonEntity.PublishTimeEntity publishTime = Settings2.GameStorage.getPublishTime();
        if (publishTime == null) {
            minYear = 1983;
            maxYear = 2018;
            minYearLabel = getString(R.string.before1983);
            maxYearLabel = getString(R.string.year2018);
        } else {
            minYearLabel = publishTime.getMinYear();
            maxYearLabel = publishTime.getMaxYear();
            try {
                minYear = Integer.parseInt(publishTime.getMinYear());
                maxYear = Integer.parseInt(publishTime.getMaxYear());
            } catch (NumberFormatException ignored) {
            }
        }
        yearSlider.setRange(minYear, maxYear, minYearLabel, maxYearLabel);
        yearSlider.setUnit(getResources().getString(R.string.year));
        yearLayout.addView(yearSlider);
        FlexboxLayout.LayoutParams year2Lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        year2Lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        yearLayout.setLayoutParams(year2Lp);
        filterLayout.addView(yearLayout);
        // Year text: a start at the minimum, or a start that differs from the end, shows the
        // start, a dash and the end through beforeSomeYear; equal thumbs show a single year. For
        // example, 1990–2000 gives "1990-" followed by beforeSomeYear(2000).
        yearSlider.setValueFormatter(new RangeFilterSeekBar.ValueFormatter() {
            @Override
            public String format(int start, int end) {
                if (start == yearSlider.getMinValue()) {
                    return start + "-" + getString(R.string.beforeSomeYear, end);
                }
                if (start == end) {
                    return getString(R.string.beforeSomeYear, start);
                }
                return start + "-" + getString(R.string.beforeSomeYear, end);
            }
        });
        // Restores the saved years; a null start or end goes into the array as null, and setValue
        // decides how to treat it.
        if (filterEvent != null) {
            try {
                Integer startYear = filterEvent.mStartDate == null ? null : filterEvent.mStartDate;
                Integer endYear = filterEvent.mEndDate == null ? null : filterEvent.mEndDate;
                yearSlider.setValue(new Integer[]{startYear, endYear});
            } catch (NumberFormatException ignored) {
            }

        }
        View hourView = layoutInflater.inflate(R.layout.filter_title, filterLayout, false);
        TextView hourTitle = hourView.findViewById(R.id.titleText);
        hourTitle.setText(R.string.estimateTime);
        FlexboxLayout.LayoutParams hourLp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        hourLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
        hourLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin);
        hourView.setLayoutParams(hourLp);
        hourSlider = new RangeFilterSeekBar(this);
        hourSlider.setUnit(getResources().getString(R.string.hour));
        FlexboxLayout hourLayout = new FlexboxLayout(this);
        hourLayout.setFlexWrap(FlexWrap.WRAP);
        hourLayout.setBackgroundColor(getResources().getColor(R.color.common_content_bg));
        // Fixed 0 to 50 range; unlike the year slider, these bounds do not come from storage.
        hourSlider.setRange(0, 50, getString(R.string.zero), getString(R.string.gt50));
        hourLayout.addView(hourView);
        FlexboxLayout.LayoutParams hourSlideLp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        hourSlideLp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarLeftMargin);
        hourSlideLp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarRightMargin);
        hourSlideLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarTopMargin);
        hourSlideLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.seekBarBottomMargin);
        hourSlider.setLayoutParams(hourSlideLp);
        hourLayout.addView(hourSlider);
        FlexboxLayout.LayoutParams hourLp1 = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        hourLp1.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.commonMargin9p6);
        hourLayout.setLayoutParams(hourLp1);
        filterLayout.addView(hourLayout);
        // Hour text: a max at the slider's top shows gtSomeTime with the lower value, so 10–50
        // gives gtSomeTime(10). Equal thumbs show a single value through beforeSomehour. Otherwise
        // it shows min, a dash, then beforeSomehour(max).
        hourSlider.setValueFormatter(new RangeFilterSeekBar.ValueFormatter() {
            @Override
            public String format(int min, int max) {
                if (max == hourSlider.getMaxValue()) {
                    return getString(R.string.gtSomeTime, min);
                }
                if (min == max) {
                    return getString(R.string.beforeSomehour, min);
                } else {
                    return min + "-" + getString(R.string.beforeSomehour, max);
                }
            }
        });
        // Hours are stored as strings in the event, so Integer.valueOf may throw
        // NumberFormatException; the catch then skips restoring the hour slider entirely.
        if (filterEvent != null) {
            try {
                Integer startHour = filterEvent.mStartTime == null ? null : Integer.valueOf(filterEvent.mStartTime);
                Integer endHour = filterEvent.mEndTime == null ? null : Integer.valueOf(filterEvent.mEndTime);
                hourSlider.setValue(new Integer[]{startHour, endHour});
            } catch (NumberFormatException ignored) {
            }
        }
        // The presenter reads stored labels and calls onResult before this returns, so the label
        // boxes are added to filterLayout here, after the hour section.
        presenter.fetchLabels(bindUntilEvent(ActivityEvent.DESTROY));
        // Posted so that focus is requested only after the view tree has been attached and laid
        // out.
        filterLayout.post(new Runnable() {
            @Override
            public void run() {
                titleView.requestFocus();
            }
        });
    }

    /**
     * Inflates one label checkbox and appends it to filterLayout. Its listener only copies the box
     * state into label.isChecked; onResult decides which labels exist and fills selectedLabels.
     */
    public void addLabelCheckBox(final LabelEntity label, boolean checked) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View labelItemView = layoutInflater.inflate(R.layout.platform_item_pure_text, filterLayout, false);
        CheckBox platformCb = labelItemView.findViewById(R.id.platformName);
        platformCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    label.isChecked = isChecked;
                } else {
                    label.isChecked = false;
                }

            }
        });

        // An empty or null name marks the placeholder: INVISIBLE keeps its space in the layout,
        // and it is tagged "1".
        if (TextUtils.isEmpty(label.labelName)) {
            labelItemView.setTag("1");
            labelItemView.setVisibility(View.INVISIBLE);
        }
        platformCb.setText(label.labelName);
        // The listener is already set, so checking here writes true to label.isChecked; passing
        // false to a fresh, unchecked box changes nothing and fires nothing, so the flag keeps its
        // earlier value.
        platformCb.setChecked(checked);
        labelBoxes.put(label, platformCb);
        FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) labelItemView.getLayoutParams();
        lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin);
        // The left margin reuses the bottom-margin value, whereas type boxes use commonMargin.
        lp.leftMargin = lp.bottomMargin;
        filterLayout.addView(labelItemView);
        filterLayout.invalidate();
    }

    @Override
    public void onResult(List<LabelEntity> result) {
        // oldSelectLabels becomes an alias of filterEvent.mLabelList, and entries are removed from
        // it below, so the event's list is empty once this method ends.
        List<LabelEntity> oldSelectLabels = new ArrayList<>();
        if (filterEvent != null && filterEvent.mLabelList != null) {
            oldSelectLabels = filterEvent.mLabelList;
        }

        // The invisible placeholder is added only when there are neither fetched nor previously
        // saved labels.
        if (result == null || result.isEmpty()) {
            if (oldSelectLabels.isEmpty()) {
                // no labels at all: add an invisible placeholder box
                addLabelCheckBox(new LabelEntity(), false);
            }
        }

        if (result != null) {
            for (LabelEntity entity : result) {
                // A fetched label equal to a saved one takes the saved isChecked flag and box
                // state, and the saved copy is removed so it is not shown twice. For example,
                // fetched [A, B] and saved [B checked, C] shows A unchecked, B checked, then C
                // with its own flag.
                if (oldSelectLabels.contains(entity)) {
                    LabelEntity oldItem = oldSelectLabels.get(oldSelectLabels.indexOf(entity));
                    entity.isChecked = oldItem.isChecked;
                    addLabelCheckBox(entity, oldItem.isChecked);
                    oldSelectLabels.remove(oldItem);
                    selectedLabels.add(entity);
                } else {
                    addLabelCheckBox(entity, false);
                    selectedLabels.add(entity);
                }
            }
        }
        // Saved labels that are not among the fetched ones are still shown, after the fetched
        // ones, and are kept in selectedLabels.
        Iterator iterator = oldSelectLabels.iterator();
        while (iterator.hasNext()) {
            LabelEntity entity = (LabelEntity) iterator.next();
            selectedLabels.add(entity);
            addLabelCheckBox(entity, entity.isChecked);
            iterator.remove();
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
