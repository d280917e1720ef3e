/*
 * Binds each invite-code entry to a row showing a title, a likeNum/totalNum ratio with the like
 * count highlighted, and either the code with a copy action or an empty-state label. The base
 * class calls onCreateItem and onBindItem, which pass on to the typed helpers
 * createItemViewHolder and bindViewHolder; the items come from getItemAt. One white
 * ForegroundColorSpan is created per adapter and set on the ratio text of every row.
 */
package com.netease.newapp.ui.authenticate.invitecode;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.helper.ClipboardUtils;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.authenticate.HorizontalPaddingSpan;

public class InviteCodeAdapter extends BaseHeaderFooterAdapter {

  private ForegroundColorSpan highlightSpan;

  @Override
  protected void onBindItem(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((InviteCodeViewHolder)holder, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }

  public InviteCodeAdapter(Context context) {
    super(context);
    highlightSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
  }

  protected InviteCodeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_invitecode, parent, false);
    return new InviteCodeViewHolder(view);
  }

  protected void bindViewHolder(InviteCodeViewHolder holder, int position) {
    // The item at this position must be an InviteCodeEntity; any other type throws
    // ClassCastException here.
    InviteCodeEntity entity = (InviteCodeEntity)getItemAt(position);
    // When the title is empty the view is cleared, so it does not keep the text from an earlier
    // bind of this holder.
    if(!TextUtils.isEmpty(entity.inviteTitle)) {
      holder.titleView.setText(entity.inviteTitle);
    } else {
      holder.titleView.setText("");
    }

    // Only the like count, the part before the slash, is highlighted: likeNum 100 and totalNum 200
    // give "100/200" with white on [0, 3).
    String text = entity.likeNum + "/" + entity.totalNum;
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(highlightSpan, 0, ("" + entity.likeNum).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    holder.percentView.setText(spannableString);

    // 邀请码的处理
    if(!TextUtils.isEmpty(entity.inviteCode)) {
      holder.copyView.setVisibility(View.VISIBLE);
      // The listener captures this bind's entity, so a recycled holder copies the code of the
      // entity it was last bound to.
      holder.copyView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClipboardUtils.copyToClipboard(context, entity.inviteCode);
        }
      });
      holder.emptyView.setVisibility(View.GONE);
      int length = entity.inviteCode.length();
      spannableString = new SpannableString(entity.inviteCode);
      // Runs length/4 - 1 times and tags the 4th, 8th, ... character with a
      // HorizontalPaddingSpan(10), but never the last full group: a 16-character code gets spans
      // at [3,4), [7,8) and [11,12), and a code shorter than 8 characters gets none.
      for (int i = 0; i < length / 4 - 1; i++) {
        spannableString.setSpan(new HorizontalPaddingSpan(10), (i + 1)*4 - 1, (i + 1)*4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      holder.codeView.setText(spannableString);
    } else {
      holder.copyView.setVisibility(View.GONE);
      holder.emptyView.setVisibility(View.VISIBLE);
    }

    if(!TextUtils.isEmpty(entity.inviteCode)) {
      int length = entity.inviteCode.length();
      spannableString = new SpannableString(entity.inviteCode);
      for (int i = 0; i < length / 4 - 1; i++) {
        spannableString.setSpan(new HorizontalPaddingSpan(10), (i + 1)*4 - 1, (i + 1)*4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      holder.codeView.setText(spannableString);
    } else {
      holder.codeView.setText("");
    }
  }

  static class InviteCodeViewHolder extends RecyclerView.ViewHolder {

    protected TextView titleView;
    protected TextView emptyView;
    protected TextView codeView;
    protected TextView percentView;
    protected TextView copyView;

    public InviteCodeViewHolder(View itemView) {
      super(itemView);
      titleView = (TextView)itemView.findViewById(R.id.tvGetLikeNum);
      emptyView = (TextView)itemView.findViewById(R.id.tvNoInvite);
      codeView = (TextView)itemView.findViewById(R.id.tvCodeNum);
      percentView = (TextView)itemView.findViewById(R.id.tvLikeNumPercent);
      copyView = (TextView)itemView.findViewById(R.id.tvCopy);
    }

  }

}
