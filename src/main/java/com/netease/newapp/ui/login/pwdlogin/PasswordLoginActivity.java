/*
 * Shows the login screen for phone number and password, plus third-party options. onCreate first
 * builds the component and injects the presenter, then reads the intent extras, wires up the
 * inputs and fills the third-party row. Text watchers keep the login button enabled only while the
 * phone number passes a check and the password has at least six characters. A tap shows a loading
 * state and passes control to the presenter, whose View2 callbacks restore the button, show a
 * toast and record a tracking event. In bind-phone mode a successful password check returns result
 * 100 and closes the screen.
 */
package com.netease.newapp.ui.login.pwdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.widget.imageview.MaskImageView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.newapp.ui.login.neteaselogin.NeteaseLoginActivity;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class PasswordLoginActivity extends BaseActivity implements PasswordLoginContract.View2 {

    /**
     * Prefill value from the "extra_phone" extra; it is read after initViews and used inside a
     * posted runnable.
     */
    private String phoneNumber;
    private boolean isBindPhone;

    protected TextView loginText;
    protected ProgressBar loadingProgress;
    protected LinearLayout loginButton;
    protected EditText passwordInput;
    protected ImageView clearPasswordButton;
    protected ImageView clearPhoneButton;
    protected EditText phoneInput;
    protected FlexboxLayout thirdPartyLayout;

    /**
     * Read from "count_login_type" and defaults to the MOBILE ordinal; the tracking in
     * onLoginFailed and onLoginSuccess labels the channel with this field, not with the loginType
     * argument.
     */
    private int loginType;

    @Inject
    PasswordLoginPresenter presenter;

    /**
     * Puts no "is_bind_phone" or "count_login_type" extras, so the screen falls back to normal
     * login and the MOBILE ordinal.
     */
    public static void start(Activity activity, String phoneNumber) {
        Intent intent = new Intent();
        intent.setClass(activity, PasswordLoginActivity.class);
        intent.putExtra("extra_phone", phoneNumber);
        activity.startActivity(intent);
    }

    /**
     * Started for a result so that the bind-phone path can report back through setResult in
     * onPasswordVerified.
     */
    public static void startForResult(Activity activity, String phoneNumber, boolean isBindPhone, int requesetCode, int loginType) {
        Intent intent = new Intent();
        intent.putExtra("extra_phone", phoneNumber);
        intent.putExtra("is_bind_phone", isBindPhone);
        intent.putExtra("count_login_type", loginType);
        intent.setClass(activity, PasswordLoginActivity.class);
        activity.startActivityForResult(intent, requesetCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to finish before any listener can use presenter, so it runs before
        // setContentView and initViews.
        DaggerPasswordLoginComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .module(new PasswordLoginModule(this))
                .build()
                .inject(this);
        setContentView(R.layout.password_login_activity);
        // Read before initViews because the button label depends on it.
        isBindPhone = getIntent().getBooleanExtra("is_bind_phone", false);
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.common_status_bar_bg)
                .statusBarDarkFont(!AppSettings.isDayNightMode())
                .fitsSystemWindows(true).init();

        loginType = getIntent().getIntExtra("count_login_type", LoginType.MOBILE.ordinal());
        initViews();
        initThirdPartyLogins();
        phoneNumber = getIntent().getStringExtra("extra_phone");
        // The prefill is posted, so it runs after onCreate returns. Setting the text fires the
        // phone watcher, which updates the clear button and the login button. Focus then moves to
        // the password field, since the number is already filled in.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneInput.setText(phoneNumber);
                    passwordInput.requestFocus();
                    focusAndShowKeyboard(passwordInput);
                }
            }
        });
    }

    private void initViews() {
        loginText = ((TextView) findViewById(R.id.tvLogin));
        // Bind-phone mode changes only this label here; the click handler passes isBindPhone on to
        // the presenter.
        loginText.setText(isBindPhone ? R.string.bound_and_login : R.string.login);
        loadingProgress = ((ProgressBar) findViewById(R.id.pbLogining));
        loginButton = ((LinearLayout) findViewById(R.id.llLogin));
        passwordInput = ((EditText) findViewById(R.id.etInputPassword));
        clearPasswordButton = ((ImageView) findViewById(R.id.ivClearPassword));
        clearPhoneButton = ((ImageView) findViewById(R.id.ivClearPhone));
        phoneInput = (EditText) findViewById(R.id.etPhoneNum);
        thirdPartyLayout = (FlexboxLayout) findViewById(R.id.flexBoxLayout);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While typing, the clear button shows whenever the field has text; the focus
                // listener sets it again when focus changes.
                clearPhoneButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                updateLoginButton();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and not empty, so an
                // unfocused field never shows it.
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
                updateLoginButton();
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
        // The phone field gets focus first; the posted prefill later moves focus to the password
        // field when a number was passed in.
        phoneInput.requestFocus();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the spinner shown before the request, so further taps
                // are ignored until onLoginFailed or onLoginSuccess enables it again.
                loadingProgress.setVisibility(View.VISIBLE);
                loginButton.setEnabled(false);
                loginText.setTextColor(getResources().getColor(R.color.SNL_login_btn_loading_text_color));
                loginButton.setBackgroundResource(R.drawable.login_btn_forbid_shape);
                presenter.loginByPhone(bindToLifecycle(), phoneInput.getText().toString(), passwordInput.getText().toString(), isBindPhone);
            }
        });

    }

    private void initThirdPartyLogins() {
        // Cleared first so that calling this again does not add a second set of icons.
        thirdPartyLayout.removeAllViews();
        // Every icon shares this one params object, whose width is a quarter of that call's
        // result.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4, FlexboxLayout.LayoutParams.MATCH_PARENT);
        // Each third-party option appears only when its app is installed; the NetEase option below
        // is always added.
        if (NetworkUtils.isAppInstalled("com.tencent.mm")) {
            MaskImageView wx = new MaskImageView(this);
            wx.setScaleType(ImageView.ScaleType.CENTER);
            wx.setImageDrawable(getResources().getDrawable(R.drawable.img_wx));
            thirdPartyLayout.addView(wx, params);
            wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loginByOauth(bindToLifecycle(), AuthConfig.AuthChannel.WEIXIN);
                }
            });
        }
        if (NetworkUtils.isAppInstalled("com.tencent.mobileqq")) {
            MaskImageView qq = new MaskImageView(this);
            qq.setScaleType(ImageView.ScaleType.CENTER);
            qq.setImageDrawable(getResources().getDrawable(R.drawable.img_qq));
            thirdPartyLayout.addView(qq, params);
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loginByOauth(bindToLifecycle(), AuthConfig.AuthChannel.QQ);
                }
            });
        }
        if (NetworkUtils.isAppInstalled("com.sina.weibo")) {
            MaskImageView wb = new MaskImageView(this);
            wb.setScaleType(ImageView.ScaleType.CENTER);
            wb.setImageDrawable(getResources().getDrawable(R.drawable.img_wb));
            thirdPartyLayout.addView(wb, params);
            wb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loginByOauth(bindToLifecycle(), AuthConfig.AuthChannel.SINAWEIBO);
                }
            });
        }
        MaskImageView netease = new MaskImageView(this);
        netease.setScaleType(ImageView.ScaleType.CENTER);
        netease.setImageDrawable(getResources().getDrawable(R.drawable.img_netease));
        thirdPartyLayout.addView(netease, params);
        netease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NetEase login opens a separate activity instead of going through the presenter.
                NeteaseLoginActivity.start(PasswordLoginActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDataReceived(Object o) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    private void updateLoginButton() {
        // The phone number must pass that utility check. The password must be non-empty and at
        // least six characters long, so "12345" keeps the button disabled and "123456" enables it.
        boolean phoneInputFlag = com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneInput.getText().toString());
        boolean passwordInputFlag = !TextUtils.isEmpty(passwordInput.getText().toString()) &&
                passwordInput.getText().toString().length() >= 6 ? true : false;
        if (phoneInputFlag && passwordInputFlag) {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
            loginText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.login_btn_disable_shape);
            loginText.setTextColor(getResources().getColor(R.color.SNL_login_btn_text_color));
        }
    }

    @Override
    public void onLoginFailed(int code, int loginType) {
        // Restores the button to match the current input before reporting, so the user can try again.
        loginButton.setEnabled(true);
        loginButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
        loginText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        updateLoginButton();
        loadingProgress.setVisibility(View.GONE);
        final String message;
        // Only codes 413 and 420 get their own messages; any other code, including the presenter's
        // 10 for thrown errors, shows the default message.
        switch (code) {
            case 413:
                message = getString(R.string.error_password);
                break;
            case 420:
                message = getString(R.string.no_user);
                break;
            default:
                message = getString(R.string.error_default);
                break;
        }
        ToastUtil.showToast(message);
        //上报计数事件
        Map<String, String> map = new HashMap<>();
        // The tracked result is the same text the user sees in the toast.
        map.put("result", message);
        map.put("channel", LoginManager.getLoginTypeName(this.loginType));
        StatisticsTracker.getInstance().trackEvent("login", map);
    }

    @Override
    public void onAuthError(int code, int loginType) {
        //上报计数事件
        Map<String, String> map = new HashMap<>();
        // An auth failure only records a tracking event: no toast and no change to the button.
        // Here the channel comes from the loginType argument.
        map.put("result", "认证失败");
        map.put("channel", LoginManager.getLoginTypeName(loginType));
        StatisticsTracker.getInstance().trackEvent("login", map);
    }

    @Override
    public void onLoginSuccess(UserEntity data, int loginType, String loginName) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        loginButton.setEnabled(true);
        // Hides the spinner and enables the button again, but does not restore the background and
        // text color set on click.
        loadingProgress.setVisibility(View.GONE);

        //上报计数事件
        Map<String, String> map = new HashMap<>();
        map.put("result", "成功");
        map.put("channel", LoginManager.getLoginTypeName(this.loginType));
        StatisticsTracker.getInstance().trackEvent("login", map);
        // Receives the loginType and loginName arguments from the presenter, not the field.
        LoginManager.onLoginSuccess(this, data, loginType, loginName);
    }

    @Override
    public void onPasswordVerified() {
        // The presenter calls this in bind-phone mode after the password check succeeds, with no
        // server login. It returns result code 100 with an empty intent to the caller and closes
        // the screen.
        setResult(100, new Intent());
        finish();
    }
}
