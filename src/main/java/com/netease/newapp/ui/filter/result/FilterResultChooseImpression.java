/*
 * A popup for picking impression labels: a hot list is shown first, and an other list appears
 * after the expand row is tapped. Each list is drawn as a titled section with a divider and a
 * wrapping grid of three cells per row. Tapping a cell flips the LabelEntity's isChecked flag and
 * adds the entity to selectedLabels or removes it. The flags live on the entities, so a rebuilt
 * section shows the same choices. setOtherLabels must run before the expand row is tapped, and
 * setHotLabels both stores the hot list and draws its section; the confirm button passes
 * selectedLabels to labelCallback when it is set, then dismisses.
 */
package com.netease.newapp.ui.filter.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.newapp.R;
import com.netease.newapp.common.entity.filter.LabelEntity;
import com.netease.newapp.tools.util.DensityUtils;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose Impression for Filter result
 *
 * 用于展示 游戏筛选页面 热门印象 点击展示后
 */
public class FilterResultChooseImpression extends FilterPopup {

    @BindView(R.id.filterResultImpreLabelArea) LinearLayout filterResultImpreLabelArea;
    @BindView(R.id.filterChooseOpenAll) BaseTextView filterChooseOpenAll;
    @BindView(R.id.filterChooseOpenAllLL) LinearLayout filterChooseOpenAllLL;
    @BindView(R.id.filterTypeSureTv) BaseTextView filterTypeSureTv;
    @BindView(R.id.filterScrollView) ScrollView filterScrollView;
    /**
     * Selected entities, newest first, because each selection is inserted at index 0. This same
     * list object is passed to labelCallback and returned by getSelectedLabels, so a later reset,
     * which clears it, also empties what those callers received.
     */
    private List<LabelEntity> selectedLabels;

    /**
     * Only the first list passed to setHotLabels or setOtherLabels is stored; later calls leave
     * these fields unchanged.
     */
    private List<LabelEntity> hotLabels;
    private List<LabelEntity> otherLabels;

    public FilterResultChooseImpression(Context context) {
        this.context = context;

        initView();
    }

    /**
     * Inflates the layout with no parent and binds the views, then wires the expand and confirm
     * rows. The selection list is created here, before any label cell can exist.
     */
    private void initView () {
        setupPopup();

        @SuppressLint( "InflateParams" ) View v = LayoutInflater.from( context ).inflate(
                R.layout.filter_result_choose_impression, null );
        setContentView( v );

        // Binding must come after the layout is inflated, because the listeners below read the
        // bound fields.
        ButterKnife.bind( this, v );

        selectedLabels = new ArrayList<>();

        // The expand row becomes GONE, so it cannot be tapped twice. reset later reads that GONE
        // state to decide whether the other section has to be redrawn.
        filterChooseOpenAll.setOnClickListener( view -> {
            /* 展开所有其他印象 */
            filterChooseOpenAllLL.setVisibility( View.GONE );

            showOtherLabels();
        } );

        filterTypeSureTv.setOnClickListener( view -> {
            /* 回调合并之后的筛选状态 */
            if (labelCallback != null) {
                labelCallback.onLabels( selectedLabels );
            }

            dismiss();
        } );
    }

    public List<LabelEntity> getSelectedLabels () {
        return selectedLabels;
    }

    /* 真实创建标签Item */
    private void showOtherLabels () {
        addLabelSection( false );
    }

    /**
     * Each call appends one hot section to the area, built from the stored list, which is the
     * first list ever passed.
     */
    public void setHotLabels (List<LabelEntity> labels) {
        if (hotLabels == null) {
            hotLabels = labels;
        }

        addLabelSection( true );
    }

    /* 热门印象 || 其他印象上的 Section */
    private void addLabelSection (boolean isHot) {
        BaseTextView textView = new BaseTextView( context );
        textView.setLayoutParams( new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ) );
        textView.setTextColor( context.getResources().getColor( R.color
                .game_filter_result_impression_sub_title ) );
        textView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 12 );
        textView.setPadding(
                DensityUtils.dpToPx( 15.0 ),
                DensityUtils.dpToPx( 20.0 ),
                0,
                DensityUtils.dpToPx( 10.0 ) );

        if (isHot) {
            textView.setText( "热门印象" );

            // With 29 or more hot labels the scroll view is stretched to fill the free height. The
            // other section instead uses the combined count against 25; for example, 15 hot plus
            // 10 other is enough.
            if (hotLabels.size() > 28) {
                enlargeScrollView();
            }
        } else {
            textView.setText( "其他印象" );

            if (hotLabels.size() + otherLabels.size() >= 25) {
                enlargeScrollView();
            }
        }

        filterResultImpreLabelArea.addView( textView );

        /* 分割线 Section */

        View line = new View( context );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx( 0.25 ) );
        line.setBackgroundColor( context.getResources().getColor( R.color
                .game_filter_result_impression_bg_line ) );
        line.setLayoutParams( params );
        filterResultImpreLabelArea.addView( line );

        /* 具体标签 Section */

        FlexboxLayout flexboxLayout = new FlexboxLayout( context );
        flexboxLayout.setLayoutParams( new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ) );
        // Rows wrap and pack at the top, so cells with a one-third flex basis line up three to a
        // row.
        flexboxLayout.setAlignContent( AlignContent.FLEX_START );
        flexboxLayout.setAlignItems( AlignItems.FLEX_START );
        flexboxLayout.setFlexWrap( FlexWrap.WRAP );

        if (isHot) {
            for (int i = 0; i < hotLabels.size(); i++) {
                LabelEntity e = hotLabels.get( i );

                // i is the position within this section alone and picks the cell's background
                // variant.
                View v = createLabelView( e.labelName, e, i );
                flexboxLayout.addView( v );
            }
        } else {
            for (int i = 0; i < otherLabels.size(); i++) {
                LabelEntity e = otherLabels.get( i );

                View v = createLabelView( e.labelName, e, i );
                flexboxLayout.addView( v );
            }
        }

        filterResultImpreLabelArea.addView( flexboxLayout );
    }

    /**
     * Builds one label cell 46 dp high with a one-third flex basis. Its click listener flips
     * entity.isChecked and restyles the cell through selectTextUI or unSelectTextUI, and those two
     * also keep selectedLabels in step with the flag.
     */
    private View createLabelView (String labelText, LabelEntity entity, int i) {
        @SuppressLint( "InflateParams" ) View view =
                LayoutInflater.from( context )
                        .inflate( R.layout.item_filter_impression_text, null );

        LinearLayout linearLayout = (LinearLayout) view.findViewById( R.id.itemFilterImpressionTextLL );

        BaseTextView textView = (BaseTextView) view.findViewById( R.id.itemFilterImpressionText );
        textView.setText( labelText );

        FlexboxLayout.LayoutParams textParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx( 46.0 ) );
        textParams.setFlexBasisPercent( 0.333333f );
        linearLayout.setLayoutParams( textParams );

        linearLayout.setOnClickListener( v -> {
            /* 标签的选中操作 */
            if (entity.isChecked) {
                entity.isChecked = false;

                unSelectTextUI( textView, linearLayout, entity, i );
            } else {
                entity.isChecked = true;

                selectTextUI( textView, linearLayout, entity, i );
            }
        } );

        // Indices where i % 3 is 0 (0, 3, 6, …) get one background and every other index gets the
        // second; for example, i = 4 gives 4 % 3 = 1, so it takes the second. selectTextUI and
        // unSelectTextUI use the same split.
        if (i == 0 || i % 3 == 0) {
            linearLayout.setBackgroundResource( R.drawable.item_impression_unchecked_copy2_bg );
        } else {
            linearLayout.setBackgroundResource( R.drawable.item_impression_unchecked_copy_bg );
        }

        // An entity that is already checked, such as one preset in the supplied list, is drawn
        // selected and added to selectedLabels if it is not there yet.
        if (entity.isChecked) {
            selectTextUI( textView, linearLayout, entity, i );
        }

        return view;
    }

    /* 文字选中样式, 包含背景, 字体颜色, 粗体 */
    private void selectTextUI (
            BaseTextView textView, LinearLayout linearLayout,
            LabelEntity entity, int i) {
        // Bold is set in two ways, through the typeface style and through the paint's fake-bold
        // flag; unSelectTextUI clears both.
        textView.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        textView.getPaint().setFakeBoldText( true );
        textView.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_impression_text_checked ) );

        // The contains check stops an entity from being listed twice when an already checked cell
        // is drawn again.
        if (!selectedLabels.contains( entity )) {
            selectedLabels.add( 0, entity );
        }

        if (i == 0 || i % 3 == 0) {
            linearLayout.setBackgroundResource( R.drawable.item_impression_checked_copy2_bg );
        } else {
            linearLayout.setBackgroundResource( R.drawable.item_impression_checked_copy_bg );
        }
    }

    /* 未选中文字颜色 */
    private void unSelectTextUI (
            BaseTextView textView, LinearLayout linearLayout,
            LabelEntity entity, int i) {
        textView.setTypeface( Typeface.DEFAULT );
        textView.getPaint().setFakeBoldText( false );
        textView.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_impression_text_unchecked ) );

        // The entity is matched with the same equality test that contains used when it was added.
        if (selectedLabels.contains( entity )) {
            selectedLabels.remove( entity );
        }

        if (i == 0 || i % 3 == 0) {
            linearLayout.setBackgroundResource( R.drawable.item_impression_unchecked_copy2_bg );
        } else {
            linearLayout.setBackgroundResource(
                    R.drawable.item_impression_unchecked_copy_bg );
        }
    }

    /* 如果标签量很多, 那么就需要放大 ScrollView */
    private void enlargeScrollView () {
        LinearLayout.LayoutParams svParams = (LinearLayout.LayoutParams)
                filterScrollView.getLayoutParams();
        svParams.weight = 1;
        svParams.height = 0;

        filterScrollView.setLayoutParams( svParams );
    }

    /**
     * Only stores the list. Its section is drawn when the expand row is tapped, or by reset once
     * that row is GONE.
     */
    public void setOtherLabels (List<LabelEntity> labels) {
        if (otherLabels == null) {
            this.otherLabels = labels;
        }
    }

    /**
     * Clears every flag and the selection, then rebuilds the area from scratch. The hot section is
     * always redrawn and the other section only if it had been expanded. hotLabels must be set,
     * because addLabelSection(true) reads it.
     */
    public void reset () {
        if (hotLabels != null) {
            for (LabelEntity entity : hotLabels) {
                if (entity.isChecked) {
                    entity.isChecked = false;
                }
            }
        }

        if (otherLabels != null) {
            for (LabelEntity entity : otherLabels) {
                if (entity.isChecked) {
                    entity.isChecked = false;
                }
            }
        }

        if (selectedLabels != null) {
            selectedLabels.clear();
        }

        filterResultImpreLabelArea.removeAllViews();

        addLabelSection( true );

        if (filterChooseOpenAllLL.getVisibility() == View.GONE) {
            addLabelSection( false );
        }
    }
}
