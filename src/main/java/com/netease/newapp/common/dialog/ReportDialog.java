/*
 * Builds a bottom-anchored list dialog of report options. create(items) builds it once, with one
 * centered text row per ReportItemEntity under an optional title, and caches it, so items passed
 * to later create() calls are ignored. Tapping a row passes its entity to the ReportItemListener
 * and then dismisses the dialog. The cancel view only dismisses.
 */
package com.netease.newapp.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.R;
import com.netease.newapp.tools.widget.textview.BaseTextView;

import java.util.List;

/**
 * 从下部弹出的举报选项dialog.
 */
public class ReportDialog extends Dialog {
    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ReportDialogBuilder builder(Context context) {
        return new ReportDialogBuilder(context);
    }


    public static class ReportDialogBuilder {
        private int themeResId = R.style.trans_dialog;
        private String title;
        /**
         * These view references are reassigned on every buildView() call and point at the most
         * recently inflated layout.
         */
        private TextView titleView;
        private TextView cancelView;
        private LinearLayout itemContainer;
        /**
         * No setter exists in this builder, so create() keeps the Dialog's default cancel
         * behaviour.
         */
        private boolean cancelable = true;
        private Context context;
        private ReportDialog dialog;
        ReportItemListener listener;

        public ReportDialogBuilder(Context context) {
            this.context = context;
        }

        public ReportDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReportDialogBuilder setListener(ReportItemListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * items must be non-null because buildView() calls size() on it; an empty list gives a
         * dialog with only the title and cancel views.
         */
        public ReportDialog create(List<ReportItemEntity> items) {
            if (dialog == null) {
                dialog = new ReportDialog(context, themeResId);
                dialog.setContentView(buildView(items));
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // BOTTOM gravity with full width and wrapped height pins the sheet to the bottom
                // edge of the screen.
                lp.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(lp);
                if (!cancelable) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
            return dialog;
        }

        public View buildView(List<ReportItemEntity> items) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.report_dialog, null, false);
            titleView = (TextView) contentView.findViewById(R.id.tvTitle);
            itemContainer = (LinearLayout) contentView.findViewById(R.id.llItemContainer);
            cancelView = (TextView) contentView.findViewById(R.id.tvCancel);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Each row has full width and a fixed height taken from report_item_height.
            final int count = items.size();
            for (int i = 0; i < count; i++) {
                final ReportItemEntity item = items.get(i);
                LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.report_item_height));
                BaseTextView tv = new BaseTextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.text);
                // A textColor of 1 uses the normal report colour, and any other value uses the
                // delete colour.
                tv.setTextColor(item.textColor == 1 ?
                        MyApplication.getAppContext().getResources().getColor(R.color.common_report_dialog_text_color)
                        : context.getResources().getColor(R.color.common_report_dialog_delete_color));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.fontSize_Strong_15));
                // Every row except the last gets the split-line background. With 3 items, rows 0
                // and 1 get it and row 2 does not.
                if (i != count - 1) {
                    tv.setBackgroundResource(R.drawable.report_splitline_bg);
                }
                itemContainer.addView(tv, tvLp);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, tapping a row does nothing, not even dismiss. The
                        // listener runs before dismiss(), so it still sees the dialog open.
                        if (listener != null) {
                            listener.onClick(item);
                            dialog.dismiss();
                        }
                    }
                });
            }
            return contentView;
        }
    }

    public interface ReportItemListener {
        void onClick(ReportItemEntity item);
    }

    /**
     * One selectable report row plus the ids that describe what is being reported. Only text and
     * textColor are read when rows are built.
     */
    public static class ReportItemEntity {
        /**
         * 1 为普通文字颜色，其他值为删除文字颜色
         */
        public int textColor = 1;
        public String text;
        public int reportReasonId;
        public int reportContentType;
        public long beReportedUserId;
        public long reportedContentId;

        public ReportItemEntity() {

        }

        /**
         * Sets only the reason id and label; textColor stays 1, the normal colour.
         */
        public ReportItemEntity(int reportReasonId, String text) {

            this.reportReasonId = reportReasonId;
            this.text = text;
        }
    }

}
