/*
 * A popup that lists game types in a four-column wrapping grid; each cell shows a name and a
 * checkbox image whose URI encodes the theme, the type id and the checked state. Tapping a
 * checkbox flips the entity's isChecked, updates selectedLabels and loads the matching image. The
 * confirm button passes selectedLabels to labelCallback when it is set, then dismisses. setLabels
 * must run before reset, because both rebuild the grid from the stored list.
 */
package com.netease.newapp.ui.filter.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose Type for Filter Result
 *
 * 展示游戏筛选页面 游戏类型
 */
public class FilterResultChooseType extends FilterPopup {

    @BindView(R.id.filterResultTypeLabelArea) FlexboxLayout filterResultTypeLabelArea;
    @BindView(R.id.filterTypeSureTv) BaseTextView filterTypeSureTv;
    @BindView(R.id.filterResultSV) ScrollView filterScrollView;

    /**
     * Only the first list given to setLabels is stored.
     */
    private List<LabelEntity> labels;
    private List<LabelEntity> selectedLabels;

    public FilterResultChooseType(Context context) {
        this.context = context;

        initView();
    }

    private void initView () {
        setupPopup();

        @SuppressLint( "InflateParams" ) View view = LayoutInflater.from( context )
                .inflate( R.layout.filter_result_choose_type, null );
        setContentView( view );

        ButterKnife.bind( this, view );

        selectedLabels = new ArrayList<>();

        /*
         * 1. 合并已选中状态
         * 2. 告知筛选页面框架更改显示的筛选类型
         * 3. 消失popup
         * */
        filterTypeSureTv.setOnClickListener( v -> {
            if (labelCallback != null) {
                labelCallback.onLabels( selectedLabels );
            }

            dismiss();
        } );
    }

    public void setLabels (List<LabelEntity> list) {
        // Clearing first means a repeated call redraws the grid instead of adding a second copy.
        filterResultTypeLabelArea.removeAllViews();

        if (labels == null) {
            this.labels = list;
        }

        addTypeItems();
    }

    // 根据数据源创建每一个游戏类型
    @SuppressLint( "InflateParams" )
    private void addTypeItems () {
        for (int i = 0; i < labels.size(); i++) {
            View view = LayoutInflater.from( context )
                    .inflate( R.layout.item_filter_type, null );
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT );
            // Each cell takes a quarter of the row, so four types fit per row.
            params.setFlexBasisPercent( 0.25f );
            view.setLayoutParams( params );

            BaseTextView typeText = (BaseTextView) view.findViewById( R.id
                    .itemFilterTypeText );
            typeText.setText( labels.get( i ).labelName );

            ImageView checkBox = (ImageView) view.findViewById( R.id.filterTypeCheckbox );

            LabelEntity entity = labels.get( i );

            // New selections go to the front of selectedLabels, while entities already checked
            // when the grid is built are appended at the end. The image is then reloaded to match
            // the new flag.
            checkBox.setOnClickListener( v -> {
                if (entity.isChecked) {
                    entity.isChecked = false;

                    if (selectedLabels.contains( entity )) {
                        selectedLabels.remove( entity );
                    }
                } else {
                    entity.isChecked = true;

                    if (!selectedLabels.contains( entity )) {
                        selectedLabels.add( 0, entity );
                    }
                }

                String updatedUri = buildImageUri( entity, entity.isChecked );
                ImageLoader3.getInstance().showImageNoCrop( updatedUri, checkBox );
            } );

            // 如果有默认选中的, 即存在于分类数据中, 就也加到已选中数据中
            if (entity.isChecked && !selectedLabels.contains( entity )) {
                selectedLabels.add( entity );
            }

            filterResultTypeLabelArea.addView( view );

            String imageUri = buildImageUri( entity, entity.isChecked );
            ImageLoader3.getInstance().showImageNoCrop( imageUri, checkBox );
        }
    }

    /**
     * Fills the {Theme}, {gameTypeId} and {selected} placeholders of the filterTypeImageUri string
     * resource. For example, a checked type with labelId 7 in day-night mode gets night, 7 and
     * selected, and an unchecked one outside that mode gets white and unselected.
     */
    public String buildImageUri (LabelEntity entity, boolean isChecked) {
        String updatedUri = context.getString( R.string.filterTypeImageUri );
        String replacedTheme = AppSettings.isDayNightMode() ? "night" : "white";
        String replacedSelected = isChecked ? "selected" : "unselected";

        updatedUri = updatedUri.replace( "{Theme}", replacedTheme );
        updatedUri = updatedUri.replace( "{gameTypeId}", entity.labelId + "" );
        updatedUri = updatedUri.replace( "{selected}", replacedSelected );

        return updatedUri;
    }

    /**
     *  取消所有选中状态
     */
    public void reset () {
        // Flags and the selection are cleared before the rebuild, so addTypeItems finds no checked
        // entity to add back. labels must already be set.
        if (labels != null) {
            for (LabelEntity e : labels) {
                if (e.isChecked) {
                    e.isChecked = false;
                }
            }
        }

        if (selectedLabels != null) {
            selectedLabels.clear();
        }

        filterResultTypeLabelArea.removeAllViews();

        addTypeItems();
    }

    public List<LabelEntity> getSelectedLabels () {
        return selectedLabels;
    }

    public ScrollView getScrollView () {
        return filterScrollView;
    }
}
