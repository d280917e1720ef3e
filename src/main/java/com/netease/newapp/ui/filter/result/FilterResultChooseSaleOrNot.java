/*
 * A popup for choosing a sort option, with two layouts. In sale mode there are two options and the
 * choice is a boolean. Otherwise there are three options, and each one sets order strings, a label
 * text and a direction flag. A click restyles the rows, updates those fields and dismisses. The
 * dismiss listener is the only place results are reported, so closing by an outside touch also
 * reports the current state. isSaleMode is fixed in the constructor before initView, which uses it
 * to choose the layout and the default selection.
 */
package com.netease.newapp.ui.filter.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

/**
 * Choose sell mode or like mode for Filter result
 *
 * 用于展示 游戏筛选页面 排序字段选中后
 */
public class FilterResultChooseSaleOrNot extends FilterPopup {

    @BindView(R.id.sort_already_sale) BaseTextView sortAlreadySale;
    @BindView(R.id.sort_un_sale) BaseTextView sortUnSale;
    @BindView(R.id.sort_already_sale_checked) ImageView sortAlreadySaleChecked;
    @BindView(R.id.sort_un_sale_checked) ImageView sortUnSaleChecked;
    // 第三个选项, 只在非发售模式的布局中存在
    BaseTextView unSale3Text;
    /**
     * Both stay null in sale mode, because the lookup for them runs only in the other branch.
     */
    ImageView unSale3Checked;

    /**
     * Sale-mode choice: true for the first option, false for the second. It starts true, matching
     * the default that restoreSelection draws.
     */
    private boolean isAlreadySaleSelected = true;

    /**
     * Refreshed on every dismiss and reported with isAlreadySaleSelected; until the first dismiss
     * it holds the construction time.
     */
    private long dismissTime = System.currentTimeMillis();
    /**
     * Non-sale results. After a click exactly one of the two order fields is non-null:
     * alreadySaleOrder "desc" for the first option, unSaleOrder "desc" for the second and "asc"
     * for the third. The initial values match the first option.
     */
    private String alreadySaleOrder = "desc";
    private String unSaleOrder;
    private String checkedText;
    /**
     * True only while the first option is chosen; selectUnSale and selectUnSale3 set it to false.
     */
    private boolean isDescending = true;
    private boolean isSaleMode;

    public FilterResultChooseSaleOrNot(Context context, boolean isSaleMode, int width,
                                       int height) {
        this.context = context;
        this.isSaleMode = isSaleMode;

        setWidth( width );
        setHeight( height );

        initView();
    }

    @SuppressLint( "InflateParams" )
    private void initView () {
        fillScreenHeight = false;

        // Outside touches close the popup, which also fires the dismiss listener. PopupWindow
        // needs a background drawable on older Android versions for outside touches to dismiss it.
        setOutsideTouchable( true );
        setBackgroundDrawable(new BitmapDrawable( ));

        View v ;
        if (isSaleMode) {
            v = LayoutInflater.from( context ).inflate(
                    R.layout.filter_result_choose_sale_pop_window, null );
        } else {
            v = LayoutInflater.from( context ).inflate(
                    R.layout.filter_result_choose_like_pop_window, null );
            // Found directly rather than through ButterKnife; only this branch assigns them.
            unSale3Text = (BaseTextView) v.findViewById( R.id.sort_un_sale3 );
            unSale3Checked = (ImageView) v.findViewById(
                    R.id.sort_un_sale_checked3 );
        }

        setContentView( v );

        // Must come before restoreSelection, which styles the views bound here.
        ButterKnife.bind( this, v );

        //设置默认
        restoreSelection();

        // 排序条件移除后,回调给父布局 排序字段
        setOnDismissListener( () -> {
            dismissTime = System.currentTimeMillis();
            // In sale mode dateCallback is used when it is set. Otherwise sortCallback is used
            // when it is set, so at most one callback fires per dismiss.
            if (dateCallback != null && isSaleMode) {
                dateCallback.onDate( isAlreadySaleSelected, dismissTime );
            } else if (sortCallback != null) {
                sortCallback.onSort( alreadySaleOrder, unSaleOrder, checkedText,
                        isDescending );
            }
        } );
        // 默认选中项的文案
        checkedText = context.getResources().getString(
                R.string.filterCheckedText1 ) ;
    }

    private void restoreSelection () {
        if (isSaleMode) {
            selectAlreadySale();
        } else {
            selectAlreadySaleLike();
        }
    }

    /**
     * 发售模式下选中第一项
     */
    private void selectAlreadySale () {
        sortAlreadySale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_selected ) );
        sortAlreadySale.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        sortUnSale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        sortUnSale.setTypeface( Typeface.DEFAULT );
        sortAlreadySaleChecked.setVisibility( View.VISIBLE );
        sortUnSaleChecked.setVisibility( View.INVISIBLE );
    }

    /**
     * Highlights the first row, clears rows two and three, and sets isDescending. It uses
     * unSale3Text, so it only works after the non-sale layout was inflated.
     */
    private void selectAlreadySaleLike () {
        sortAlreadySale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_selected ) );
        sortAlreadySale.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        sortUnSale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        sortUnSale.setTypeface( Typeface.DEFAULT );
        unSale3Text.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        unSale3Text.setTypeface( Typeface.DEFAULT );
        sortAlreadySaleChecked.setVisibility( View.VISIBLE );
        sortUnSaleChecked.setVisibility( View.INVISIBLE );
        unSale3Checked.setVisibility( View.INVISIBLE );
        isDescending = true;
    }

    /**
     * 非发售模式下选中第二项
     */
    private void selectUnSale () {
        sortAlreadySale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        sortAlreadySale.setTypeface( Typeface.DEFAULT );
        sortUnSale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_selected ) );
        sortUnSale.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        unSale3Text.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        unSale3Text.setTypeface( Typeface.DEFAULT );
        sortAlreadySaleChecked.setVisibility( View.INVISIBLE );
        sortUnSaleChecked.setVisibility( View.VISIBLE );
        unSale3Checked.setVisibility( View.INVISIBLE );
        isDescending = false;
    }

    /**
     * 非发售模式下选中第三项
     */
    private void selectUnSale3 () {
        sortAlreadySale.setTextColor( context.getResources().getColor(
                R.color.game_filter_result_sale_choose_unselected ) );
        sortAlreadySale.setTypeface( Typeface.DEFAULT );
        sortUnSale.setTextColor( context.getResources().getColor(
                R.color.game_filter_result_sale_choose_unselected ) );
        sortUnSale.setTypeface( Typeface.DEFAULT );
        unSale3Text.setTextColor( context.getResources().getColor(
                R.color.game_filter_result_sale_choose_selected ) );
        unSale3Text.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        sortAlreadySaleChecked.setVisibility( View.INVISIBLE );
        sortUnSaleChecked.setVisibility( View.INVISIBLE );
        unSale3Checked.setVisibility( View.VISIBLE );
        isDescending = false;
    }

    /**
     * Sale-mode version of selectUnSale: it styles only two rows and leaves isDescending
     * unchanged.
     */
    private void selectUnSaleOnly () {
        sortAlreadySale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_unselected ) );
        sortAlreadySale.setTypeface( Typeface.DEFAULT );
        sortUnSale.setTextColor( context.getResources()
                .getColor( R.color.game_filter_result_sale_choose_selected ) );
        sortUnSale.setTypeface( Typeface.DEFAULT_BOLD, 1 );
        sortAlreadySaleChecked.setVisibility( View.INVISIBLE );
        sortUnSaleChecked.setVisibility( View.VISIBLE );
    }

    /**
     * Each branch restyles the rows first and then updates the state, and every path ends in
     * dismiss so the listener reports the new values. For example, tapping the third option leaves
     * alreadySaleOrder null, unSaleOrder "asc" and isDescending false.
     */
    @OnClick( {R.id.sort_already_sale, R.id.sort_un_sale, R.id.sort_un_sale3} )
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.sort_already_sale:
                if (isSaleMode) {
                    selectAlreadySale();
                    isAlreadySaleSelected = true;
                } else {
                    selectAlreadySaleLike();
                    alreadySaleOrder = "desc";
                    unSaleOrder = null;
                    checkedText = context.getResources().getString(
                            R.string.filterCheckedText1 );
                }
                break;

            case R.id.sort_un_sale:
                // In sale mode only isAlreadySaleSelected changes; the order fields and
                // checkedText keep their earlier values.
                if (isSaleMode) {
                    isAlreadySaleSelected = false;
                    selectUnSaleOnly();
                } else {
                    selectUnSale();
                    alreadySaleOrder = null;
                    unSaleOrder = "desc";
                    checkedText = context.getResources().getString(
                            R.string.filterCheckedText2 );
                }
                break;

            case R.id.sort_un_sale3:
                selectUnSale3();
                alreadySaleOrder = null;
                unSaleOrder = "asc";
                checkedText = context.getResources().getString(
                        R.string.filterCheckedText3 );
                break;
            default:
                break;
        }

        dismiss();
    }
}
