/*
 * Connects FilterResultChooseSaleOrNot to its inflated layout. It fills the two option texts and
 * the two check marks, and routes clicks on all three option ids to the popup's onClick. The
 * clickable views are kept in fields so unbind can detach their listeners. The third option gets
 * only a click route, so unSale3Text and unSale3Checked are not set here.
 */
package com.netease.newapp.ui.filter.result;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.newapp.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

public class FilterResultChooseSaleOrNot_ViewBinding implements Unbinder {
  private FilterResultChooseSaleOrNot target;

  private View alreadySaleView;

  private View unSaleView;

  private View unSale3View;

  @UiThread
  public FilterResultChooseSaleOrNot_ViewBinding(FilterResultChooseSaleOrNot target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so any layout this popup inflates must
    // contain all three option ids, sort_un_sale3 included.
    view = Utils.findRequiredView(source, R.id.sort_already_sale, "field 'sortAlreadySale' and method 'onClick'");
    target.sortAlreadySale = Utils.castView(view, R.id.sort_already_sale, "field 'sortAlreadySale'", BaseTextView.class);
    alreadySaleView = view;
    // ButterKnife's debouncing listener drops a click that follows another one too closely, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_un_sale, "field 'sortUnSale' and method 'onClick'");
    target.sortUnSale = Utils.castView(view, R.id.sort_un_sale, "field 'sortUnSale'", BaseTextView.class);
    unSaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.sortAlreadySaleChecked = Utils.findRequiredViewAsType(source, R.id.sort_already_sale_checked, "field 'sortAlreadySaleChecked'", ImageView.class);
    target.sortUnSaleChecked = Utils.findRequiredViewAsType(source, R.id.sort_un_sale_checked, "field 'sortUnSaleChecked'", ImageView.class);
    // This id has no field, only the click route, so its view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.sort_un_sale3, "method 'onClick'");
    unSale3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterResultChooseSaleOrNot target = this.target;
    // A second unbind throws; the target is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortAlreadySale = null;
    target.sortUnSale = null;
    target.sortAlreadySaleChecked = null;
    target.sortUnSaleChecked = null;

    // Removing the listeners means the views no longer reach the popup through their click
    // callbacks.
    alreadySaleView.setOnClickListener(null);
    alreadySaleView = null;
    unSaleView.setOnClickListener(null);
    unSaleView = null;
    unSale3View.setOnClickListener(null);
    unSale3View = null;
  }
}
