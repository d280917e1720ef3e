/*
 * Builds a centered modal dialog with a title, a scrollable message and up to two buttons. The
 * fluent CommonDialogBuilder records text, button labels and click listeners. create() then builds
 * the dialog once through buildView() and caches it, so setter calls made after the first create()
 * have no effect on it. The button click handlers read the builder's dialog field when clicked, so
 * they depend on create() having stored a dialog before buildView's view is shown.
 */
package com.netease.newapp.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.common.R;

/**
 * Plain Dialog subclass; every configuration step lives in CommonDialogBuilder.
 */
public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The handler receives the dialog itself, so a button with a listener stays open unless the
     * listener dismisses it.
     */
    public interface CommonDialogListener {
        void onClick(CommonDialog dialog);
    }

    public static CommonDialogBuilder builder(Context context) {
        return new CommonDialogBuilder(context);
    }

    public static class CommonDialogBuilder {
        private int themeResId = R.style.common_dialog;
        /**
         * A null or empty title or message hides its TextView in buildView().
         */
        private CharSequence title = "", message = "";
        private String extraText = "", leftText = "", rightText = "";
        private boolean cancelable = true, messageCentered = true;
        /**
         * Both start false, so a button stays GONE unless one of the matching button setters was
         * called.
         */
        private boolean leftVisible, rightVisible;
        private Context context;
        private CommonDialog dialog;
        private CommonDialogListener leftListener, rightListener;
        /**
         * buildView() hides the right button last whenever this is false, after its background has
         * already been chosen.
         */
        private boolean rightEnabled = true;

        /**
         * When false, buildView() adds side margins to the message and may change its gravity; the
         * default is true.
         */
        public CommonDialogBuilder setMessageCentered(boolean messageCentered) {
            this.messageCentered = messageCentered;
            return this;
        }

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setTitle(int id) {
            // The string is resolved at call time, so the resource must exist when the setter
            // runs, not when the dialog is built.
            title = context.getString(id);
            return this;
        }

        public CommonDialogBuilder setTitle(CharSequence text) {
            this.title = text;
            return this;
        }

        public CommonDialogBuilder setMessage(int id) {
            message = context.getString(id);
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence text) {
            this.message = text;
            return this;
        }

        //defaultListener就是cancel
        public CommonDialogBuilder setLeftButton(int textId, CommonDialogListener listener) {
            return setLeftButton(context.getString(textId), listener);
        }

        /**
         * Makes the left button visible; a null listener means a click only dismisses the dialog.
         */
        public CommonDialogBuilder setLeftButton(String text, CommonDialogListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            this.leftVisible = true;
            return this;
        }

        public CommonDialogBuilder setRightButton(int textId, CommonDialogListener listener) {
            return setRightButton(context.getString(textId), listener);
        }

        /**
         * Makes the right button visible; calling it again replaces the earlier text and listener,
         * because positive and right share the same fields.
         */
        public CommonDialogBuilder setRightButton(String text, CommonDialogListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            this.rightVisible = true;
            return this;
        }

        /**
         * Positive is an alias for the right button and negative for the left, so
         * setPositiveButton followed by setRightButton overwrites the first call.
         */
        public CommonDialogBuilder setPositiveButton(int textId, CommonDialogListener listener) {
            return setRightButton(textId, listener);
        }

        public CommonDialogBuilder setPositiveButton(String text, CommonDialogListener listener) {
            return setRightButton(text, listener);
        }

        public CommonDialogBuilder setNegativeButton(int textId, CommonDialogListener listener) {
            return setLeftButton(textId, listener);
        }

        public CommonDialogBuilder setNegativeButton(String text, CommonDialogListener listener) {
            return setLeftButton(text, listener);
        }

        /**
         * Only the first call builds anything; later calls return the cached dialog unchanged,
         * even if the builder was modified in between.
         */
        public CommonDialog create() {
            if (dialog == null) {
                dialog = new CommonDialog(context, themeResId);
                View view = buildView();
                dialog.setContentView(view);
                // The window attributes are edited after setContentView, giving the window full
                // width, wrapped height and centered placement.
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                // Back presses and outside taps never close this dialog, so it closes only through
                // the buttons or through caller code.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }

        /**
         * Inflates a fresh layout on every call and fills it from the builder's current fields.
         * Visibility and backgrounds are set before click handlers, so the background choice sees
         * the final visibility of both buttons.
         */
        public View buildView() {
            View view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null, false);
            TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
            TextView contentTextView = (TextView) view.findViewById(R.id.dialog_content);
            //设置内容View可以滚动
            contentTextView.setMovementMethod(new ScrollingMovementMethod());
            // TextUtils.isEmpty treats null and "" alike, so either value hides the title instead
            // of showing blank space.
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                contentTextView.setText(message);
            } else {
                contentTextView.setVisibility(View.GONE);
            }
            // The non-centered path adds the commonMargin dimension to both sides, then checks
            // whether the message has more than one non-blank line.
            if (!messageCentered) {
                LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) contentTextView.getLayoutParams();
                tvLp.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.commonMargin);
                tvLp.rightMargin = tvLp.leftMargin;
                // Only lines after the first are checked, and only spaces are removed. "A\nB"
                // gives ["A","B"], and "B" is non-empty, so the gravity is set. "A\n   " gives a
                // blank second line, so the gravity stays as inflated. split also drops trailing
                // empty strings.
                if (!TextUtils.isEmpty(message)) {
                    String str = message.toString();
                    String[] texts = str.split("\n");
                    for (int i = 1; i < texts.length; i++) {
                        String line = texts[i].replaceAll(" ", "");
                        if (!TextUtils.isEmpty(line)) {
                            contentTextView.setGravity(Gravity.AXIS_PULL_BEFORE);
                            break;
                        }
                    }
                }
                // The edited params are set back on the view so the new margins take effect at
                // layout.
                contentTextView.setLayoutParams(tvLp);
            }
            Button rightButton = (Button) view.findViewById(R.id.dialogbtn_right);
            Button leftButton = (Button) view.findViewById(R.id.dialogbtn_left);

            if (leftVisible) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
            if (rightVisible) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            // Both buttons visible gives each its own side background. Only the left visible gives
            // it the cornered version, and only the right visible gives the right one its cornered
            // version. If both are GONE, the first else-if matches and the hidden left button gets
            // the cornered background.
            if (rightButton.getVisibility() == View.VISIBLE
                    && leftButton.getVisibility() == View.VISIBLE) {
                leftButton.setBackground(context.getResources().getDrawable(R.drawable.common_dialog_leftbtn_bg));
                rightButton.setBackground(context.getResources().getDrawable(R.drawable.common_dialog_rightbtn_bg));
            }else if (rightButton.getVisibility() == View.GONE) {
                leftButton.setBackground(context.getResources().getDrawable(R.drawable.common_dialog_leftbtn_bg_corner));
            }else if(leftButton.getVisibility() ==View.GONE){
                rightButton.setBackground(context.getResources().getDrawable(R.drawable.common_dialog_rightbtn_bg_corner));
            }

            rightButton.setText(rightText);
            // With no listener the click falls back to dismiss(). The dialog field is read at
            // click time, so it must have been set by create().
            rightButton.setOnClickListener(v -> {
                if (rightListener != null) {
                    rightListener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            leftButton.setText(leftText);
            leftButton.setOnClickListener(v -> {
                if (leftListener != null) {
                    leftListener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });

            if(!rightEnabled){
                rightButton.setVisibility(View.GONE);
            }
            return view;
        }

    }
}
