package com.netease.newapp.ui.filter.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.countevent.CountEventReporter;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.entity.filterresult.FilterImpressionsEntity;
import com.netease.newapp.common.entity.game.PlatformEntity;
import com.netease.newapp.common.storage.preference.GameStorage;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.textview.BaseTextView;
import com.netease.newapp.ui.gameplatform.GamePlatFormActivity;

import java.util.List;

import javax.inject.Inject;

public class FilterGameResultActivity extends BaseActivity implements FilterGameResultContract.View2<FilterImpressionsEntity> {

    @Inject
    FilterGameResultPresenter presenter;

    private FilterEvent filterEvent;
    private FilterResultFragment resultFragment;
    private FilterResultChooseType typeChooser;
    private FilterResultChooseImpression impressionChooser;
    private FilterResultChooseYear yearChooser;

    @BindView(R.id.filterResultText1)
    BaseTextView filterResultText1;
    @BindView(R.id.filterResultText2)
    BaseTextView filterResultText2;
    @BindView(R.id.filterResultText3)
    BaseTextView filterResultText3;
    @BindView(R.id.filterResultText4)
    BaseTextView filterResultText4;

    @BindView(R.id.filterResultImage1)
    ImageView filterResultImage1;
    @BindView(R.id.filterResultImage2)
    ImageView filterResultImage2;
    @BindView(R.id.filterResultImage3)
    ImageView filterResultImage3;
    @BindView(R.id.filterResultImage4)
    ImageView filterResultImage4;

    @BindView(R.id.filterResultText1_bg)
    LinearLayout filterResultText1_bg;
    @BindView(R.id.filterResultText2_bg)
    LinearLayout filterResultText2_bg;
    @BindView(R.id.filterResultText3_bg)
    LinearLayout filterResultText3_bg;

    @BindView(R.id.filterPlatformBtn)
    BaseTextView filterPlatformBtn;

    @BindView(R.id.navibarBg)
    NavigationBar mNavigationBar;

    private List<LabelEntity> typeLabels;
    private FilterImpressionsEntity impressions;

    @BindView(R.id.pop_background)
    View pop_background;
    @BindView(R.id.pop_background2)
    View pop_background2;

    public void showBackground2(){
        pop_background2.setVisibility(View.VISIBLE);
    }

    public void hideBackground2(){
        pop_background2.setVisibility(View.GONE);
    }

    public static void startWithPlatform(Context context, PlatformEntity entity) {
        Intent intent = new Intent(context, FilterGameResultActivity.class);
        FilterEvent filterEvent = new FilterEvent();
        filterEvent.mPlatformEntity = entity;
        intent.putExtra("filterEvent", filterEvent);
        context.startActivity(intent);
    }

    public static void startWithFilters(Context context, List<LabelEntity> typeLabels, List<LabelEntity> impressions) {
        Intent intent = new Intent(context, FilterGameResultActivity.class);
        FilterEvent filterEvent = new FilterEvent();
        filterEvent.mTypeList = typeLabels;
        filterEvent.mImpressionList = impressions;
        if (filterEvent.mImpressionList != null) {
            //设置为选中状态
            for(LabelEntity mLabel: filterEvent.mImpressionList) {
                mLabel.isChecked = true;
            }
        }
        if (filterEvent.mTypeList != null) {
            //设置为选中状态
            for (LabelEntity mLabel : filterEvent.mTypeList) {
                mLabel.isChecked = true;
            }
        }
        intent.putExtra("filterEvent", filterEvent);
        context.startActivity(intent);
    }

    public static void startWithEvent(Context context, FilterEvent filterEvent) {
        Intent intent = new Intent(context, FilterGameResultActivity.class);
        intent.putExtra("filterEvent", filterEvent);
        context.startActivity(intent);
    }

    public static void startWithReset(Context context, boolean reset){
        Intent intent = new Intent(context, FilterGameResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("reset", reset);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, FilterGameResultActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (resultFragment != null){
            resultFragment.setFilterActive(false);
        }
        if (intent != null){
            boolean reset = intent.getBooleanExtra("reset", false);
            if (reset){
                //复位
                filterEvent.reset();//筛选条件复位
                updateFilterLabels();
                resultFragment.setFilterEvent(filterEvent);
                if (typeChooser != null){
                    typeChooser.reset();//复位视图数据
                }
                if (impressionChooser != null){
                    impressionChooser.reset();//复位视图数据
                }
                if (yearChooser != null){
                    yearChooser.reset();//复位视图数据
                }
            }else{
                FilterEvent event = (FilterEvent) intent.getSerializableExtra("filterEvent");
                if (event != null){
                    filterEvent.copyFromOtherEvent(event);
                    resultFragment.setFilterEvent(filterEvent);
                    updateFilterLabels();
                }
            }
            refreshFragment();
        }
    }

    private void updateFilterLabels() {
        if (filterEvent != null ) {
            if (filterEvent.mTypeList != null && filterEvent.mTypeList.size() > 0) {
                StringBuilder labelBuilder = new StringBuilder(filterEvent.mTypeList.get(0).labelName);
                if (filterEvent.mTypeList.size() > 1){
                    labelBuilder.append("," + filterEvent.mTypeList.get(1).labelName);
                }
                if (filterEvent.mTypeList.size() > 2){
                    labelBuilder.append("," + filterEvent.mTypeList.get(2).labelName);
                }
                setFilterText(filterResultText1, labelBuilder.toString(), filterResultText1_bg, filterResultImage1);
            } else {
                filterResultText1.setText("");
            }

            if (filterEvent.mImpressionList != null && filterEvent.mImpressionList.size() > 0) {
                StringBuilder labelBuilder = new StringBuilder(filterEvent.mImpressionList.get(0).labelName);
                if (filterEvent.mImpressionList.size() > 1){
                    labelBuilder.append("," + filterEvent.mImpressionList.get(1).labelName);
                }
                if (filterEvent.mImpressionList.size() > 2){
                    labelBuilder.append("," + filterEvent.mImpressionList.get(2).labelName);
                }
                setFilterText(filterResultText2, labelBuilder.toString(), filterResultText2_bg, filterResultImage2);
            } else {
                filterResultText2.setText("");
            }

            if (filterEvent.mCacheStartDate != null){
                setFilterText(filterResultText3, filterEvent.mCacheStartDate + " - " + filterEvent.mCacheEndDate, filterResultText3_bg, filterResultImage3);
            }else if (filterEvent.mCacheEndDate != null){
                setFilterText(filterResultText3, "1950-" + filterEvent.mCacheEndDate, filterResultText3_bg, filterResultImage3);
            }else if (filterEvent.mStartTime != null){
                if (filterEvent.mEndTime != null){
                    setFilterText(filterResultText3, filterEvent.mStartTime + " - " + filterEvent.mEndTime, filterResultText3_bg, filterResultImage3);
                }else {
                    setFilterText(filterResultText3, filterEvent.mStartTime + " - 50", filterResultText3_bg, filterResultImage3);
                }

            }else if (filterEvent.mEndTime != null){
                setFilterText(filterResultText3, "0 - " + filterEvent.mEndTime, filterResultText3_bg, filterResultImage3);
            }else{
                filterResultText3.setText("");
            }

            isChineseChecked = filterEvent.getIsChinese() != null && filterEvent.getIsChinese() == FilterEvent.SUPPRT_CHINESE;
            if (isChineseChecked){
                filterResultImage4.setImageResource(R.drawable.icon_filter_result_tick);
            }else{
                filterResultImage4.setImageResource(R.drawable.icon_filter_result_untick);
            }

        } else {
            filterResultText1.setText("");
            filterResultText2.setText("");
            filterResultText3.setText("");
            filterResultImage4.setImageResource(R.drawable.icon_filter_result_untick);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_game_result);
        FilterGameResultComponentImpl.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .filterGameResultModule(new FilterGameResultModule(this))
                .build()
                .inject(this);
        ButterKnife.bind(this);

        if (getIntent() != null){
            filterEvent = (FilterEvent) getIntent().getSerializableExtra("filterEvent");
            updateFilterLabels();
        }

        if (filterEvent == null){
            filterEvent = new FilterEvent();
        }
        //获取平台信息
        if (filterEvent.mPlatformEntity == null){
            PlatformEntity entity = GameStorage.getPlatform();
            if (entity != null) {
                filterEvent.mPlatformEntity = entity;
                filterPlatformBtn.setText(entity.platformName);
            } else {
                filterPlatformBtn.setText("");
            }
        }else{
            GameStorage.savePlatform(filterEvent.mPlatformEntity);
            filterPlatformBtn.setText(filterEvent.mPlatformEntity.platformName);
        }

        if (savedInstanceState != null) {
            resultFragment = (FilterResultFragment) getSupportFragmentManager().findFragmentByTag("filterResultFragment");
        }
        if (resultFragment == null) {
            resultFragment = FilterResultFragment.newInstance(filterEvent);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, resultFragment, "filterResultFragment").commit();
        }
        initChoosers();
    }

    private void refreshFragment() {
        resultFragment.startRefresh();
    }

    private void resetTypeArrow(){
        filterResultImage1.setImageResource(R.drawable.icon_filter_result_down);
        filterResultText1.setTextColor(getResources().getColor(R.color.game_filter_result_type_text));
        filterResultText1.setBoldRightNow(false);
    }

    private void resetImpressionArrow(){
        filterResultImage2.setImageResource(R.drawable.icon_filter_result_down);
        filterResultText2.setTextColor(getResources().getColor(R.color.game_filter_result_type_text));
        filterResultText2.setBoldRightNow(false);
    }

    private void resetYearArrow(){
        filterResultImage3.setImageResource(R.drawable.icon_filter_result_down);
        filterResultText3.setTextColor(getResources().getColor(R.color.game_filter_result_type_text));
        filterResultText3.setBoldRightNow(false);
    }


    /**
     * 构建窗口试图
     */
    private void initChoosers(){
        typeChooser = new FilterResultChooseType(this);
        typeChooser.setLabelCallback(labels -> hidePopBackground());
        impressionChooser = new FilterResultChooseImpression(this);
        impressionChooser.setLabelCallback(labels -> hidePopBackground());
        yearChooser = new FilterResultChooseYear(this, filterEvent);
        yearChooser.setEventCallback(mLabels -> hidePopBackground());

        typeChooser.setOnDismissListener(() -> {
            resetTypeArrow();
            //更新选择的标签
            filterEvent.mTypeList = typeChooser.getSelectedLabels();
            resultFragment.setFilterEvent(filterEvent);
            updateFilterLabels();
            refreshFragment();
        });

        impressionChooser.setOnDismissListener(() -> {
            resetImpressionArrow();
            //更新选择的自定义印象
            filterEvent.mImpressionList = impressionChooser.getSelectedLabels();
            resultFragment.setFilterEvent(filterEvent);
            updateFilterLabels();
            refreshFragment();
        });

        yearChooser.setOnDismissListener(()->{
            //更新选中日期
            int hourStart = yearChooser.getHourPicker().getValue()[0];
            int hourEnd = yearChooser.getHourPicker().getValue()[1];
            if (hourStart == yearChooser.getHourPicker().getMinValue()
                    && hourEnd == yearChooser.getHourPicker().getMaxValue()){
                filterEvent.mStartTime = null;
                filterEvent.mEndTime = null;
            }else if (hourStart != yearChooser.getHourPicker().getMinValue()
                    && hourEnd != yearChooser.getHourPicker().getMaxValue()){
                filterEvent.mStartTime = String.valueOf(hourStart);
                filterEvent.mEndTime = String.valueOf(hourEnd);
            }else{
                filterEvent.mStartTime = String.valueOf(hourStart);
                filterEvent.mEndTime = String.valueOf(hourEnd);
                if (hourEnd == yearChooser.getHourPicker().getMaxValue()){
                    filterEvent.mEndTime = null;
                }
            }
            int yearStart = yearChooser.getYearPicker().getValue()[0];
            int yearEnd = yearChooser.getYearPicker().getValue()[1];
            if (yearStart == yearChooser.getYearPicker().getMinValue()
                    && yearEnd == yearChooser.getYearPicker().getMaxValue()){
                filterEvent.mCacheStartDate = null;
                filterEvent.mCacheEndDate = null;
            }else if (yearStart != yearChooser.getYearPicker().getMinValue()
                    && yearEnd != yearChooser.getYearPicker().getMaxValue()){
                filterEvent.mCacheStartDate = yearStart;
                filterEvent.mCacheEndDate = yearEnd;
            }else{
                filterEvent.mCacheStartDate = yearStart;
                filterEvent.mCacheEndDate = yearEnd;
                if (yearStart == yearChooser.getYearPicker().getMinValue()){
                    filterEvent.mCacheStartDate = null;
                }
            }
            resultFragment.setFilterEvent(filterEvent);
            resetYearArrow();
            updateFilterLabels();
            refreshFragment();
        });

        //游戏类型
        typeLabels = GameStorage.getTypeLabels();
        if (typeLabels != null) {
            if (typeLabels.size() >= 12){
               LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeChooser.getScrollView().getLayoutParams();
                params.height = DensityUtils.dpToPx(240.0);
                typeChooser.getScrollView().setLayoutParams(params);
            }

            //更新已选择type标签
            if (filterEvent.mTypeList != null && filterEvent.mTypeList.size() > 0) {
                for (LabelEntity typeItem : filterEvent.mTypeList) {
                    for (LabelEntity mLabel : typeLabels) {
                        if (mLabel.labelId == typeItem.labelId && mLabel.labelName.equals(typeItem.labelName)) {
                            //设置为选中状态
                            mLabel.isChecked = true;
                            break;
                        }
                    }
                }
            }
            typeChooser.setLabels(typeLabels);
        }

        //自定义印象
        impressions = GameStorage.getImpressions();
        if (impressions != null) {
            //更新已选择impression标签
            if (filterEvent.mImpressionList != null && filterEvent.mImpressionList.size() > 0){
                for (LabelEntity impressionItem : filterEvent.mImpressionList) {
                    boolean isChecked = false;
                    for (LabelEntity mLabel : impressions.hotImpressLabel) {
                        if (mLabel.labelId == impressionItem.labelId && mLabel.labelName.equals(impressionItem.labelName)) {
                            isChecked = true;
                            //设置为选中状态
                            mLabel.isChecked = true;
                            break;
                        }
                    }

                    if (!isChecked){
                        for (LabelEntity mLabel : impressions.remainImpressLabel) {
                            if (mLabel.labelId == impressionItem.labelId && mLabel.labelName.equals(impressionItem.labelName)) {
                                //设置为选中状态
                                mLabel.isChecked = true;
                                break;
                            }
                        }
                    }
                }
            }
            impressionChooser.setHotLabels(impressions.hotImpressLabel);
            impressionChooser.setOtherLabels(impressions.remainImpressLabel);
        }

        if (impressions == null){
            presenter.loadImpressions(getLifecycleProvider());
        }
    }

    /**
     * 弹出其中一个窗口，消失其他弹出窗
     */
    public void onFollowSuccess(int type) {
        switch (type) {
            case 0:
                if (yearChooser.isShowing()) {
                    yearChooser.dismiss();
                }
                if (impressionChooser.isShowing()) {
                    impressionChooser.dismiss();
                }
                break;
            case 1:
                if (yearChooser.isShowing()) {
                    yearChooser.dismiss();
                }
                if (typeChooser.isShowing()) {
                    typeChooser.dismiss();
                }
                break;
            case 2:
                if (typeChooser.isShowing()) {
                    typeChooser.dismiss();
                }
                if (impressionChooser.isShowing()) {
                    impressionChooser.dismiss();
                }
                break;
        }
    }

    private boolean isChineseChecked = false;

    @OnClick({R.id.filterPlatformBtn, R.id.filterResultText1_bg, R.id.filterResultText2_bg, R.id.filterResultText3_bg, R.id.commen_china_bg, R.id.navibarBg, R.id.pop_background})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.pop_background:
            case R.id.navibarBg: {
                if (typeChooser.isShowing()) {
                    typeChooser.dismiss();
                }
                if (impressionChooser.isShowing()) {
                    impressionChooser.dismiss();
                }
                if (yearChooser.isShowing()) {
                    yearChooser.dismiss();
                }
                hidePopBackground();
                break;
            }
            case R.id.commen_china_bg: {
                if (!isChineseChecked){
                    isChineseChecked = true;
                    filterResultImage4.setImageResource(R.drawable.icon_filter_result_tick);
                    filterEvent.setIsChinese(FilterEvent.SUPPRT_CHINESE);
                    resultFragment.setFilterEvent(filterEvent);
                    refreshFragment();
                }else{
                    isChineseChecked = false;
                    filterResultImage4.setImageResource(R.drawable.icon_filter_result_untick);
                    filterEvent.setIsChinese(null);
                    resultFragment.setFilterEvent(filterEvent);
                    refreshFragment();
                }

                if (typeChooser.isShowing()) {
                    typeChooser.dismiss();
                }
                if (impressionChooser.isShowing()) {
                    impressionChooser.dismiss();
                }
                if (yearChooser.isShowing()) {
                    yearChooser.dismiss();
                }
                hidePopBackground();
                break;
            }
            case R.id.filterPlatformBtn: {
                if (typeChooser.isShowing()) {
                    typeChooser.dismiss();
                }
                if (impressionChooser.isShowing()) {
                    impressionChooser.dismiss();
                }
                if (yearChooser.isShowing()) {
                    yearChooser.dismiss();
                }
                hidePopBackground();
                GamePlatFormActivity.startForResult(this, filterEvent, 22);
                CountEventReporter.report(new String[]{});
                break;
            }
            case R.id.filterResultText1_bg: {
                if (typeLabels != null) {
                    if (!typeChooser.isShowing()) {
                        setArrowUp(filterResultImage1);
                        onFollowSuccess(0);
                        showPopBackground();
                        typeChooser.showAsDropDown(findViewById(R.id.filterResultText1));
                        filterResultText1.setTextColor(getResources().getColor(R.color.game_filter_result_title_checked));
                        filterResultText1.setBoldRightNow(true);
                    } else {
                        typeChooser.dismiss();
                        hidePopBackground();
                    }
                } else {
                    ToastUtil.showToast("");
                }
                break;
            }
            case R.id.filterResultText2_bg: {
                if (impressions != null) {
                    if (!impressionChooser.isShowing()) {
                        setArrowUp(filterResultImage2);
                        onFollowSuccess(1);
                        showPopBackground();
                        impressionChooser.showAsDropDown(findViewById(R.id.filterResultText2));
                        filterResultText2.setTextColor(getResources().getColor(R.color.game_filter_result_title_checked));
                        filterResultText2.setBoldRightNow(true);
                    } else {
                        impressionChooser.dismiss();
                        hidePopBackground();
                    }
                } else {
                    ToastUtil.showToast("");
                }
                break;
            }
            case R.id.filterResultText3_bg: {
                setArrowUp(filterResultImage3);
                onFollowSuccess(2);
                if (!yearChooser.isShowing()) {
                    showPopBackground();
                    if (yearChooser.isInitialized()){
                        yearChooser.showAsDropDown(findViewById(R.id.filterResultText3));
                    }else {
                        yearChooser.rebuild();
                        yearChooser.showAsDropDown(findViewById(R.id.filterResultText3));
                    }
                    filterResultText3.setTextColor(getResources().getColor(R.color.game_filter_result_title_checked));
                    filterResultText3.setBoldRightNow(true);
                } else {
                    yearChooser.dismiss();
                    hidePopBackground();
                }
                break;
            }
            default:
                break;
        }
    }

    public void setArrowUp(ImageView v){
        v.setImageResource(R.drawable.icon_filter_result_up);
    }


    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onSuccess(FilterImpressionsEntity impressions) {
        this.impressions = impressions;
        if (this.impressions != null) {
            impressionChooser.setHotLabels(impressions.hotImpressLabel);
            impressionChooser.setOtherLabels(impressions.remainImpressLabel);
        }
    }

    @Override
    protected void onDestroy() {
        if (yearChooser.isShowing()) {
            yearChooser.dismiss();
        }
        if (typeChooser.isShowing()) {
            typeChooser.dismiss();
        }
        if (impressionChooser.isShowing()) {
            impressionChooser.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22 && resultCode == 18){
            PlatformEntity entity = (PlatformEntity) data.getSerializableExtra("gamePlatform");
            filterPlatformBtn.setText(entity.platformName);
            //更新平台信息
            filterEvent.mPlatformEntity = entity;
            GameStorage.savePlatform(entity);
            refreshFragment();
        }
    }

    public void setFilterText(BaseTextView textView, String text, LinearLayout mFilterLL, ImageView mImage) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * ( 14 + 6 ));
        if (paint.measureText(text) > DensityUtils.dpToPx(100.0) - textView.getPaddingLeft() - textView.getPaddingRight()) {
            while (paint.measureText(text) >= DensityUtils.dpToPx(100.0) - textView.getPaddingLeft() - textView.getPaddingRight() - paint.measureText("...")) {
                if (text.length() != 0){
                    text = text.substring(0, text.length() - 1);
                }else{
                    break;
                }
            }
            text += "...";
        }
        textView.setText(text);
    }

    public void showPopBackground(){
        if (pop_background.getVisibility() == View.GONE){
            pop_background.setVisibility(View.VISIBLE);
            pop_background.setAlpha(0f);
            ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(pop_background, "alpha", 0f, 1f);
            backgroundAnimator.setDuration(400);
            backgroundAnimator.start();
        }
    }

    public void hidePopBackground(){
        if (pop_background.getVisibility() == View.VISIBLE){
            ObjectAnimator backgroundAnimator = ObjectAnimator.ofFloat(pop_background, "alpha", 1f, 0f);
            backgroundAnimator.setDuration(400);
            backgroundAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pop_background.setVisibility(View.GONE);
                }
            });
            backgroundAnimator.start();
        }
    }
}
