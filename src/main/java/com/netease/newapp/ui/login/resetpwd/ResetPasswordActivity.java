/*
 * Screen for resetting a password. The user types a phone number and a new password, and the next
 * button turns active only when both pass their checks. Tapping the button opens an SMS code
 * dialog fragment, and once a code is entered, onCodeEntered hands the phone, password and code to
 * the injected presenter. onCreate has to inject, set the layout and bind the views in that order,
 * because bindViews looks up views in the inflated layout.
 */
package com.netease.newapp.ui.login.resetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.reg.BaseResultEntity;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.ui.login.sms.SmsCodeFragment;
import com.netease.newapp.ui.login.sms.SmsCodeInputListener;
import com.netease.newapp.ui.login.sms.SmsCodePresenter;

import javax.inject.Inject;

public class ResetPasswordActivity extends BaseActivity implements ResetPasswordContract.View2, SmsCodeInputListener {

    protected RelativeLayout nextButton;
    protected TextView nextText;
    protected ImageView clearPasswordButton;
    protected TextView areaCodeText;
    protected ImageView clearPhoneButton;
    protected ProgressBar loadingProgress;
    protected EditText passwordInput;
    protected EditText phoneInput;
    protected View intervalView;
    @Inject
    ResetPasswordPresenter presenter;
    /**
     * Kept across taps so that the dialog is created only once. After the activity is recreated,
     * the field is found again through the "SmsCodeFragment" tag, which must match the tag passed
     * to show().
     */
    SmsCodeFragment smsCodeFragment;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Both the AppComponent and the module holding this activity as View2 must be set, or
        // build() throws IllegalStateException. inject() fills the presenter field.
        DaggerResetPasswordComponent.builder()
                .setCommonComponent(MyApplication.getInstance().getAppComponent())
                .setResetPasswordModule(new ResetPasswordModule(this))
                .build()
                .inject(this);

        com.gyf.barlibrary.ImmersionBar.with(this)
                .statusBarColor(R.color.common_status_bar_bg)
                .statusBarDarkFont(false)
                .init();
        // The layout must be in place before bindViews. Otherwise findViewById returns null and
        // the listener setup throws.
        super.setContentView(R.layout.reset_password_activity);

        bindViews();
        // A non-null bundle means the activity was recreated and the fragment manager restored the
        // dialog. Pointing the field at it prevents a second dialog from being created.
        if (null != bundle) {
            smsCodeFragment =
                    (SmsCodeFragment) getSupportFragmentManager().findFragmentByTag("SmsCodeFragment");
        }
        initUrsSdk();
    }

    // Initializes the mob app with the login SDK when no app id is registered yet.
    private void initUrsSdk() {
        if (TextUtils.isEmpty(NEConfig.getId())) {
            // No callback is given here, so this screen does nothing with the result of
            // initialization.
            URSdk.customize(null).build().requestInitMobApp();
        }
    }

    @Override
    public void onResult(Object result) {
        ToastUtil.showToast(((BaseResultEntity) result).msg);
        finish();
    }

    /** Shows the server's message and closes the code dialog; Next opens it again for another try. */
    @Override
    public void onError(Throwable throwable) {
        ToastUtil.showToast(throwable.getMessage());
        smsCodeFragment.dismiss();
    }

    /**
     * Looks up every view and then wires both text fields the same way. Each clear icon shows
     * while its field has text, a focus change shows it only when the field is focused and
     * non-empty, and every text change rechecks the next button.
     */
    private void bindViews() {
        nextText = (TextView) findViewById(R.id.tvNext);
        loadingProgress = (ProgressBar) findViewById(R.id.pbLogining);
        nextButton = (RelativeLayout) findViewById(R.id.rlNext);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        clearPasswordButton = (ImageView) findViewById(R.id.ivClearPassword);
        areaCodeText = (TextView) findViewById(R.id.tvAreaCode);
        intervalView = findViewById(R.id.viewInterval);
        clearPhoneButton = (ImageView) findViewById(R.id.ivClearPhone);
        phoneInput = (EditText) findViewById(R.id.etPhoneNum);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPhoneButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                updateNextButton();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(phoneInput.getText().toString())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the icon and greys out
                // the next button.
                phoneInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPasswordButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                updateNextButton();
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordInput.getText().toString())) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });

        phoneInput.requestFocus();
        // Creates the SMS dialog on the first tap and shows it only when it is not already added,
        // so repeated taps do not stack dialogs.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == smsCodeFragment) {
                    smsCodeFragment = SmsCodeFragment.newInstance();
                }
                if (!smsCodeFragment.isAdded()) {
                    smsCodeFragment.initArguments(SmsCodePresenter.INTENT_RESET_PASSWORD, phoneInput.getText().toString());
                    smsCodeFragment.show(getSupportFragmentManager(), "SmsCodeFragment");
                }
            }
        });
        updateNextButton();
    }

    /**
     * Enables the button only when phoneEnable is true and the password has at least 8 characters.
     * For example, "abc12345" (8 characters) qualifies and "abc1234" (7) does not. Clickability,
     * background and text color always change together.
     */
    private void updateNextButton() {
        boolean phoneEnable = com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneInput.getText().toString());
        boolean passwordEnable = !TextUtils.isEmpty(passwordInput.getText().toString())
                && passwordInput.getText().toString().length() >= 8;
        if (phoneEnable && passwordEnable) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
            nextText.setTextColor(getResources().getColor((R.color.SNL_login_accent_color)));
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.login_btn_disable_shape);
            nextText.setTextColor(getResources().getColor((R.color.SNL_login_btn_text_color)));
        }
    }


    /**
     * SmsCodeInputListener callback. It reads the fields at the moment the code arrives, so their
     * current contents are what the presenter receives.
     */
    @Override
    public void onCodeEntered(String smsCode) {
        presenter.resetPassword(phoneInput.getText().toString(),
                passwordInput.getText().toString(),
                smsCode);
    }


}
