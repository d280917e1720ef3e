/*
 * Builds a popup with two range seek bars, one for release year and one for estimated play hours,
 * and presets them from an optional earlier filter event. When the confirm view is tapped, the
 * chosen ranges become a new filter event, which goes to the inherited callback before the popup
 * dismisses. Year bounds come from stored publish-time settings when present, else a fixed 1983 to
 * 2018 range. reset empties the content container and clears the initialized flag, and rebuild
 * runs the whole construction again, so callers can use isInitialized to decide when to rebuild.
 */
package com.netease.newapp.ui.filter.result;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.config.CommonEntity;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.netease.newapp.ui.filter.RangeFilterSeekBar;

public class FilterResultChooseYear extends FilterPopup {

    @BindView(R.id.filterTypeSureTv)
    BaseTextView filterTypeSureTv;
    @BindView(R.id.filterYearContent)
    LinearLayout filterYearContent;

    /**
     * Earlier filter state, used only to preset both pickers; when null no preset is applied.
     */
    private FilterEvent filterEvent;

    private RangeFilterSeekBar hourPicker;
    private RangeFilterSeekBar yearPicker;

    /**
     * Numeric year bounds; if stored values fail to parse, each keeps its prior value, which is 0
     * on a first build.
     */
    private int minYear;
    private int maxYear;

    private String minYearLabel;
    private String maxYearLabel;

    /**
     * Set true only as the last step of initViews and cleared again by reset.
     */
    private boolean initialized = false;

    public FilterResultChooseYear(Context context, FilterEvent filterEvent) {
        this.filterEvent = filterEvent;
        // The inherited context field must be set before initViews, which reads it on nearly every
        // line.
        this.context = context;
        initViews();
    }

    /**
     * Each call inflates a fresh layout, rebinds the annotated views, replaces the popup content,
     * then appends the year section and the hour section to filterYearContent in that order.
     */
    private void initViews() {
        setupPopup();

        View view = LayoutInflater.from(context).inflate(R.layout.filter_result_choose_year, null);
        ButterKnife.bind(this, view);
        setContentView(view);

        // 年份选择
        BaseTextView filterYearTitle = new BaseTextView(context);
        filterYearTitle.setText(R.string.age);
        filterYearTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        filterYearTitle.setTextColor(context.getResources().getColor(R.color.game_filter_result_choose_year));

        yearPicker = new RangeFilterSeekBar(context);

        FlexboxLayout layoutYear = new FlexboxLayout(context);
        layoutYear.setBackgroundColor(context.getResources().getColor(R.color.common_content_bg));
        layoutYear.setFlexWrap(FlexWrap.WRAP);
        FlexboxLayout.LayoutParams lp1 = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.commonMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin), 0,
                context.getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin));
        filterYearTitle.setLayoutParams(lp1);
        layoutYear.addView(filterYearTitle);

        FlexboxLayout.LayoutParams lp2 = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);

        lp2.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.seekBarLeftMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarTopMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarRightMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarBottomMargin));
        yearPicker.setLayoutParams(lp2);

        CommonEntity.PublishTimeEntity publishTimeEntity = GameStorage.getPublishTime();

        // With no stored publish time the year bar falls back to a fixed 1983 to 2018 range with
        // labels from string resources.
        if (publishTimeEntity == null) {
            minYear = 1983;
            maxYear = 2018;
            minYearLabel = context.getString(R.string.before1983);
            maxYearLabel = context.getString(R.string.year2018);
        } else {
            // Labels take the raw stored strings, so they are set even when the numeric parse
            // below fails.
            minYearLabel = publishTimeEntity.getMinYear();
            maxYearLabel = publishTimeEntity.getMaxYear();
            try {
                minYear = Integer.parseInt(publishTimeEntity.getMinYear());
                maxYear = Integer.parseInt(publishTimeEntity.getMaxYear());
            } catch (NumberFormatException e) {
                // ignored
            }
        }

        yearPicker.setRange(minYear, maxYear, minYearLabel, maxYearLabel);

        yearPicker.setUnit(context.getString(R.string.year));
        layoutYear.addView(yearPicker);
        layoutYear.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
        filterYearContent.addView(layoutYear);
        // Example: start at the minimum 1983 with end 2000 gives "1983-" plus the beforeSomeYear
        // text for 2000; 2005 to 2005 gives only the beforeSomeYear text for 2005; other ranges
        // format like the first case.
        yearPicker.setValueFormatter((start, end) -> {
            if (start == yearPicker.getMinValue()) {
                return start + "-" + context.getString(R.string.beforeSomeYear, end);
            } else {
                if (start == end) {
                    return context.getString(R.string.beforeSomeYear, start);
                }
                return start + "-" + context.getString(R.string.beforeSomeYear, end);
            }
        });
        // Presets the year bar from the cached dates of the earlier event; a null entry is passed
        // through as null.
        if (filterEvent != null) {
            try {
                yearPicker.setValue(new Integer[]{
                        filterEvent.mCacheStartDate == null ? null : filterEvent.mCacheStartDate,
                        filterEvent.mCacheEndDate == null ? null : filterEvent.mCacheEndDate,
                });
            } catch (NumberFormatException e) {
                // ignored
            }
        }

        // 游戏时长选择
        BaseTextView filterHourTitle = new BaseTextView(context);
        filterHourTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        filterHourTitle.setTextColor(context.getResources().getColor(R.color.game_filter_result_choose_year));
        filterHourTitle.setText(R.string.estimateTime);
        lp1 = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp1.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.commonMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.commonMargin), 0,
                context.getResources().getDimensionPixelOffset(R.dimen.filterTagBottomMargin));
        filterHourTitle.setLayoutParams(lp1);

        hourPicker = new RangeFilterSeekBar(context);
        hourPicker.setUnit(context.getResources().getString(R.string.hour));
        FlexboxLayout layoutTime = new FlexboxLayout(context);
        layoutTime.setFlexWrap(FlexWrap.WRAP);
        layoutTime.setBackgroundColor(context.getResources().getColor(R.color.common_content_bg));
        // The hour bar always spans 0 to 50, with its end labels taken from the zero and gt50
        // resources.
        hourPicker.setRange(0, 50, context.getString(R.string.zero), context.getString(R.string.gt50));
        layoutTime.addView(filterHourTitle);
        lp2 = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(context.getResources().getDimensionPixelOffset(R.dimen.seekBarLeftMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarTopMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarRightMargin),
                context.getResources().getDimensionPixelOffset(R.dimen.seekBarBottomMargin));
        hourPicker.setLayoutParams(lp2);
        layoutTime.addView(hourPicker);
        layoutTime.setLayoutParams(new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.WRAP_CONTENT));
        filterYearContent.addView(layoutTime);
        // Builds a fresh event on each tap rather than changing the one passed to the constructor.
        filterTypeSureTv.setOnClickListener(v -> {
            FilterEvent newTypeFilterEvent = new FilterEvent();
            int startHour = hourPicker.getValue()[0];
            int endHour = hourPicker.getValue()[1];
            // A bar left at its full range sets no constraint, so both hour fields stay null.
            if (startHour == hourPicker.getMinValue() && endHour == hourPicker.getMaxValue()) {
                newTypeFilterEvent.mStartTime = null;
                newTypeFilterEvent.mEndTime = null;
            } else {
                // An hour range touching the top becomes open-ended: 10 to 50 gives start "10" and
                // end null, while 0 to 20 keeps both "0" and "20".
                if (startHour == hourPicker.getMinValue() || endHour == hourPicker.getMaxValue()) {
                    newTypeFilterEvent.mStartTime = String.valueOf(startHour);
                    newTypeFilterEvent.mEndTime = String.valueOf(endHour);
                    if (endHour == hourPicker.getMaxValue()) {
                        newTypeFilterEvent.mEndTime = null;
                    }
                } else {
                    newTypeFilterEvent.mStartTime = String.valueOf(startHour);
                    newTypeFilterEvent.mEndTime = String.valueOf(endHour);
                }
            }
            int startYear = yearPicker.getValue()[0];
            int endYear = yearPicker.getValue()[1];
            // Years use the opposite open end: a range touching the minimum drops the start date,
            // so 1983 to 2000 gives start null and end 2000, while 2005 to 2018 keeps both.
            if (startYear == yearPicker.getMinValue() && endYear == yearPicker.getMaxValue()) {
                newTypeFilterEvent.mStartDate = null;
                newTypeFilterEvent.mEndDate = null;
            } else {
                if (startYear == yearPicker.getMinValue() || endYear == yearPicker.getMaxValue()) {
                    newTypeFilterEvent.mStartDate = startYear;
                    newTypeFilterEvent.mEndDate = endYear;
                    if (startYear == yearPicker.getMinValue()) {
                        newTypeFilterEvent.mStartDate = null;
                    }
                } else {
                    newTypeFilterEvent.mStartDate = startYear;
                    newTypeFilterEvent.mEndDate = endYear;
                }
            }
            // With no callback set the choice is discarded, but the popup still dismisses.
            if (eventCallback != null) {
                eventCallback.onEvent(newTypeFilterEvent);
            }
            dismiss();
        });
        // Example: end at 50 with start 10 gives the gtSomeTime text for 10; 5 to 5 gives the
        // beforeSomehour text for 5; 5 to 20 gives "5-" plus the beforeSomehour text for 20.
        hourPicker.setValueFormatter((start, end) -> {
            if (end == hourPicker.getMaxValue()) {
                return context.getString(R.string.gtSomeTime, start);
            } else {
                if (start == end) {
                    return context.getString(R.string.beforeSomehour, start);
                }
                return start + "-" + context.getString(R.string.beforeSomehour, end);
            }
        });
        // Hours are kept as strings on the event, so they are parsed here; a non-numeric value
        // throws before setValue runs, leaving the hour bar unpreset.
        if (filterEvent != null) {
            try {
                hourPicker.setValue(new Integer[]{
                        filterEvent.mStartTime == null ? null : Integer.valueOf(filterEvent.mStartTime),
                        filterEvent.mEndTime == null ? null : Integer.valueOf(filterEvent.mEndTime),
                });
            } catch (NumberFormatException e) {
                // ignored
            }
        }
        initialized = true;
    }


    /**
     * Removing both sections lets a later rebuild add new ones without stacking duplicates; the
     * picker fields still point at the detached bars until then.
     */
    public void reset() {
        if (filterYearContent != null) {
            filterYearContent.removeAllViews();
        }
        initialized = false;
    }


    /**
     * Returns the bar from the most recent build, replaced on each rebuild.
     */
    public RangeFilterSeekBar getHourPicker() {
        return hourPicker;
    }

    public RangeFilterSeekBar getYearPicker() {
        return yearPicker;
    }


    /**
     * Reinflates and rebinds everything; call reset first, or the new sections are added after any
     * old ones still in the container.
     */
    public void rebuild() {
        initViews();
    }


    /**
     * False after reset until a rebuild completes.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
