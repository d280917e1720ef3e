/*
 * Full-screen dialog that asks for a six-character SMS code. A hidden EditText holds the real
 * text, and the TextView children of the input container mirror it one character each. In onCreate
 * it builds its component with itself as the view, so the injected presenter reports back through
 * onSmsSent and onSmsError. The host activity, if it implements SmsCodeInputListener, receives the
 * finished code. When the views are bound it either requests a code or resumes the 60-second
 * resend countdown from SmsCodeCooldown. One Handler drives both the countdown ticks and the
 * delayed reset after a wrong code.
 */
package com.netease.newapp.ui.login.sms;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseDialogFragment;
import com.netease.newapp.common.util.ToastUtil;

import javax.inject.Inject;

public class SmsCodeFragment extends BaseDialogFragment implements SmsCodeContract.View2 {

    @Inject
    SmsCodePresenter presenter;

    protected LinearLayout smsInputContainer;

    protected TextView phoneHintView, retryView;

    protected LinearLayout loadingView;

    protected ImageView successIcon, closeIcon;

    private String mobileNum;

    protected EditText codeInput;

    private int smsIntent;

    private Handler handler = new Handler();

    private int elapsedSeconds;

    public static SmsCodeFragment newInstance() {
        return new SmsCodeFragment();
    }

    /**
     * Call before onCreate runs, or smsIntent stays 0 and mobileNum stays null. The number is
     * stored with putSerializable but read back with getString, which works because the stored
     * object is a String.
     */
    public void initArguments(int smsIntent, String mobileNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("sms_intent", smsIntent);
        bundle.putSerializable("mobile_num", mobileNum);

        setArguments(bundle);
    }

    SmsCodeInputListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Without a listener, the finished code is not delivered anywhere, and requestSmsCode
        // shows loading but never calls the presenter.
        if (activity instanceof SmsCodeInputListener) {
            listener = (SmsCodeInputListener) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Passing this into SmsCodeModule makes the fragment itself the presenter's view, so every
        // result callback lands back on this instance.
        SmsCodeComponentImpl.newBuilder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .module(new SmsCodeModule(this))
                .build()
                .inject(this);

        if (getArguments() != null) {
            mobileNum = getArguments().getString("mobile_num");
            smsIntent = getArguments().getInt("sms_intent");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_code_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onSuccess(Object o) {

    }

    @Override
    public void onError(Throwable e) {

    }

    private void bindViews(View view) {

        smsInputContainer = (LinearLayout) view.findViewById(R.id.llInputSms);

        loadingView = (LinearLayout) view.findViewById(R.id.llLoading);

        phoneHintView = (TextView) view.findViewById(R.id.tvSmsToPhone);

        retryView = (TextView) view.findViewById(R.id.tvRetry);

        successIcon = (ImageView) view.findViewById(R.id.ivLoadSuccess);

        closeIcon = (ImageView) view.findViewById(R.id.ivCloseSms);

        codeInput = (EditText) view.findViewById(R.id.etRealInput);

        // Deferred with post so that focus and the keyboard are requested after the view has been
        // built, not while it is still being inflated.
        codeInput.post(new Runnable() {
            @Override
            public void run() {
                codeInput.requestFocus();
                com.blankj.utilcode.util.KeyboardUtils.showSoftInput(codeInput);
            }
        });

        //Input模拟，不处理输入输出不处理长按事件
        final int childCount = smsInputContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final TextView childAt = (TextView) smsInputContainer.getChildAt(i);
            childAt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Tapping any cell refocuses the hidden input. The keyboard is shown only while the
            // input is enabled, so after resetInput(false) for errors 411 and 412, taps bring up
            // no keyboard.
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeInput.requestFocus();
                    if (codeInput.isEnabled()) {
                        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(codeInput);
                    }
                }
            });
        }

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String realText = s.toString();
                int length = realText.length();
                // Any typed character restores the normal cell and hint styling, which clears the
                // red look left by error 413. Empty text leaves the styling as it is.
                if (length > 0) {
                    showSentHint();
                }
                int childCount = smsInputContainer.getChildCount();
                // Example with six cells and text "12": cells 0 and 1 show "1" and "2", and cells
                // 2 to 5 are blanked, so deleting characters clears their cells too.
                for (int i = 0; i < childCount; i++) {
                    TextView codeDisplayView = (TextView) smsInputContainer.getChildAt(i);
                    if (i < length) {
                        codeDisplayView.setText(realText.substring(i, i + 1));
                    } else {
                        codeDisplayView.setText("");
                    }
                }
                checkInputComplete();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(codeInput);
                dismiss();
            }
        });

        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        // Zero means never sent, or sent over a minute ago, so a new code is requested. Otherwise
        // the countdown resumes from the elapsed seconds; for example, a send 25 s ago restarts
        // the display at 35.
        if (SmsCodeCooldown.remainingSeconds() == 0) {
            requestSmsCode();
        } else {
            startCountdown(SmsCodeCooldown.remainingSeconds());
        }
    }

    private void requestSmsCode() {
        showLoading();

        if (listener != null) {
            presenter.requestSmsCode(smsIntent, mobileNum);
        }
    }

    private void checkInputComplete() {
        // Fires at exactly six characters. The loading state then stays until something else
        // changes the views, such as onSmsError or showSuccess.
        if (6 == codeInput.getText().length()) {
            if (listener != null) {
                listener.onCodeEntered(codeInput.getText().toString());
            }

            showLoading();
        }
    }

    @Override
    public void onSmsSent() {
        // Recording the time first lets a recreated fragment resume this countdown through
        // SmsCodeCooldown instead of sending again.
        SmsCodeCooldown.recordSuccessTime();
        startCountdown(0);

        showSentHint();
    }

    public void startCountdown(int elapsedSeconds) {
        // Clearing the handler first keeps only one countdown loop alive, and it also cancels any
        // pending reset posted for error 413.
        handler.removeCallbacksAndMessages(null);

        this.elapsedSeconds = elapsedSeconds;
        handler.post(countdownRunnable);

        phoneHintView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        retryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting before updating keeps a steady one-second rhythm. The loop never stops by
            // itself: it keeps rewriting the retry text after zero until the handler is cleared.
            handler.postDelayed(this, 1000);
            updateCountdownText();
            elapsedSeconds++;
        }
    };

    private void updateCountdownText() {
        // Example: elapsed 25 gives 35 seconds, formatted into the waiting text, with the retry
        // view unclickable. Elapsed 60 or more switches to the clickable retry text.
        int leftSeconds = 60 - elapsedSeconds;
        if (leftSeconds <= 0) {
            retryView.setText(getResources().getString(R.string.restart_sms));

            retryView.setClickable(true);
            retryView.setTextColor(getResources().getColor(R.color.SNL_login_accent_color));
        } else if (leftSeconds >= 0) {
            String formateRestartStr = getResources().getString(R.string.restart_sms_left);
            String leftTimeStr = String.format(formateRestartStr, 60 - elapsedSeconds);
            retryView.setText(leftTimeStr);

            retryView.setClickable(false);
            retryView.setTextColor(getResources().getColor(R.color.SNL_login_up_service_text_color));
        }
        phoneHintView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.INVISIBLE);
        successIcon.setVisibility(View.INVISIBLE);
    }

    public void showSuccess() {
        // Clearing the handler ends the countdown and cancels a pending 413 reset, so the input is
        // not cleared and re-enabled after success is shown.
        handler.removeCallbacksAndMessages(null);

        phoneHintView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);

        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(codeInput);
    }

    @Override
    public void onSmsError(int errorCode) {
        // Codes come from URSdk's ret value or from the parsed repository result. A 0 from a
        // failed repository call falls to default and changes nothing, so loading stays visible.
        switch (errorCode) {
            case 401:
                ToastUtil.showToast("参数错误");
                dismiss();
                break;
            case 461:
                // Clearing the recorded time means the next dialog built requests a code at once
                // instead of resuming a countdown. Codes 411 and 412 do the same.
                SmsCodeCooldown.clearSuccessTime();
                ToastUtil.showToast("密码过于简单");
                dismiss();
                break;
            case 411://超过发送次数
                SmsCodeCooldown.clearSuccessTime();

                // The countdown has to stop here. Otherwise its next tick would overwrite this
                // error text on the retry view and make it clickable again at zero.
                handler.removeCallbacksAndMessages(null);

                resetInput(false);
                retryView.setVisibility(View.VISIBLE);
                retryView.setText(getString(R.string.get_smscode_too_much));
                retryView.setTextColor(getResources().getColor(R.color.SNL_login_sms_error_color));
                retryView.setClickable(false);
                phoneHintView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                break;
            case 412://超过验证次数
                SmsCodeCooldown.clearSuccessTime();

                handler.removeCallbacksAndMessages(null);

                resetInput(false);
                phoneHintView.setVisibility(View.INVISIBLE);
                loadingView.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.VISIBLE);
                retryView.setText(getString(R.string.input_smscode_error_overtime));
                retryView.setTextColor(getResources().getColor(R.color.SNL_login_sms_error_color));
                retryView.setClickable(false);
                break;
            case 413://验证码错误
                // The countdown keeps running in this case, so the retry view becomes usable once
                // its time is up.
                markInputError();
                phoneHintView.setTextColor(getResources().getColor(R.color.SNL_login_sms_error_color));
                phoneHintView.setText(getResources().getString(R.string.smscode_error));

                loadingView.setVisibility(View.INVISIBLE);
                retryView.setVisibility(View.VISIBLE);

                // After one second the text is cleared, the cells return to their normal color,
                // and input is re-enabled. The hint keeps its error text until the user types
                // again, when afterTextChanged calls showSentHint.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetInput(true);

                    }
                }, 1000);
                break;
            case 604:
                ToastUtil.showToast("手机号已存在");
                // Only loading is hidden; the retry view stays invisible, as showLoading left it.
                loadingView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void markInputError() {
        for (int i = 0, childCount = smsInputContainer.getChildCount(); i < childCount; i++) {
            TextView codeDisplayView = (TextView) smsInputContainer.getChildAt(i);
            codeDisplayView.setTextColor(getResources().getColor(R.color.SNL_login_sms_error_color));
        }
    }

    private void resetInput(boolean enable) {
        for (int i = smsInputContainer.getChildCount() - 1; i >= 0; i--) {
            TextView codeDisplayView = (TextView) smsInputContainer.getChildAt(i);
            codeDisplayView.setTextColor(getResources().getColor(R.color.SNL_login_text_color));
            codeDisplayView.setBackgroundResource(R.drawable.edit_endline_normal_shape);
        }
        // Clearing the text runs afterTextChanged, which blanks every cell, so the mirror matches
        // the empty input.
        codeInput.setText("");
        codeInput.setEnabled(enable);
    }

    private void showSentHint() {
        for (int i = 0, childCount = smsInputContainer.getChildCount(); i < childCount; i++) {
            TextView child = (TextView) smsInputContainer.getChildAt(i);
            child.setTextColor(getResources().getColor(R.color.SNL_login_text_color));
            child.setBackgroundResource(R.drawable.edit_endline_normal_shape);
        }
        phoneHintView.setTextColor(getResources().getColor(R.color.SNL_login_sms_text_color));
        // Used by onSmsSent and by the first keystroke after an error. It undoes the styling set
        // by markInputError and the 413 hint.
        phoneHintView.setText(getResources().getString(R.string.sms_already_to_phone));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the input before dismissing drops any partly typed code. This also runs the
        // text watcher once more.
        codeInput.setText("");
        super.onDismiss(dialog);
    }
}
