/*
 * Drives a phone-number sign-in screen that switches between SMS-code login and registration.
 * Edits to the phone field feed the injected RegisterPresenter, which answers through the
 * RegisterView callbacks. showSmsLogin or showRegister picks the mode, and the shared field mode
 * then tells onCodeEntered whether a code from SmsCodeFragment completes a registration or an SMS
 * login. The channel icons and the password-login link offer other routes, and onLoginSuccess
 * passes the result to LoginManager. Injection in onCreate must set presenter before any listener
 * installed by initViews can fire.
 */
package com.netease.newapp.ui.login.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.netease.analytics.StatisticsTracker;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.newapp.R;
import com.netease.newapp.common.InterestEvent;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.widget.imageview.MaskImageView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.neteaselogin.NeteaseLoginActivity;
import com.netease.newapp.ui.login.pwdlogin.PasswordLoginActivity;
import com.netease.newapp.ui.login.sms.SmsCodeCooldown;
import com.netease.newapp.ui.login.sms.SmsCodeFragment;
import com.netease.newapp.ui.login.sms.SmsCodeInputListener;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RegisterLoginActivity extends BaseActivity implements RegisterContract.RegisterView, SmsCodeInputListener {

    /**
     * Takes an optional phone number to prefill. onCreate reads it back under the same
     * "extra_phone" key, so the two keys must match.
     */
    public static void start(Activity activity, String initialPhone) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterLoginActivity.class);
        intent.putExtra("extra_phone", initialPhone);
        activity.startActivity(intent);
    }

    protected NavigationBar navigationBar;
    protected TextView registerText;
    protected ProgressBar registeringProgress;
    protected LinearLayout registerButtonLayout;
    protected LinearLayout loadingLayout;
    protected EditText passwordEdit;
    protected ImageView clearPasswordIcon;
    protected TextView areaCodeText;
    protected ImageView clearPhoneIcon;
    protected EditText phoneNumEdit;
    protected TextView protocolText;
    protected TextView loginByPasswordText;
    protected FlexboxLayout loginChannelLayout;

    /**
     * Set by DaggerRegisterComponent in onCreate and null before that.
     */
    @Inject
    RegisterPresenter presenter;

    /**
     * Created lazily by the register button listeners and then reused, or recovered by its
     * "SmsCodeFragment" tag after recreation. It stays null until one of these happens, which is
     * why every caller checks it.
     */
    SmsCodeFragment smsCodeFragment;

    // 1：短信登录，2：注册
    private int mode;
    /**
     * Phone number passed to start. It may be null, in which case the field is not prefilled.
     */
    private String initialPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews so that presenter is already set when the listeners installed
        // there can fire.
        DaggerRegisterComponent.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new RegisterModule(this))
                .build().inject(this);
        super.setContentView(R.layout.register_login_activity);
        com.gyf.barlibrary.ImmersionBar.with(this)
                .statusBarColor(R.color.common_status_bar_bg)
                .statusBarDarkFont(!AppSettings.isDayNightMode())
                .fitsSystemWindows(true)
                .init();
        initViews();
        // After recreation the fragment manager has already restored the dialog. Taking it back by
        // tag lets callbacks such as updateCountdown reach that dialog rather than a new instance.
        if (savedInstanceState != null) {
            smsCodeFragment = (SmsCodeFragment) getSupportFragmentManager()
                    .findFragmentByTag("SmsCodeFragment");
        }
        initialPhone = getIntent().getStringExtra("extra_phone");
        setupLoginChannels();
        initUrsSdk();
        // Hides the form views until the presenter chooses a mode through showSmsLogin or
        // showRegister.
        showLoading(false);

        // 注册广播接收器
        LocalBroadcastHelper.registerLocalReceiver(getViewContext(), "com.neatese.newapp.ACTION_LOGIN", new LocalBroadcastHelper.BroadcastCallback<String>() {
            @Override
            public void onBroadcast(Intent intent, String data) {
                // Any broadcast with this action closes the screen. The action string must match
                // the sender's exactly.
                finish();
            }
        }, new TypeToken<String>() {
        });
        // Posted so the prefill runs after onCreate returns. setText then triggers the phone
        // watcher, which may start presenter.checkAccount for that number.
        phoneNumEdit.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(initialPhone)) {
                    phoneNumEdit.setText(initialPhone);
                }
            }
        });
    }

    private void initUrsSdk() {
        // Requests URS app initialisation only while NEConfig has no id, so later visits skip it
        // once an id is held.
        if (TextUtils.isEmpty(NEConfig.getId())) {
            URSdk.customize(null).build().requestInitMobApp();
        }
    }

    private void setupLoginChannels() {
        // Removes earlier icons so that calling this again does not duplicate them.
        loginChannelLayout.removeAllViews();
        // One params object is shared by every icon: width is a quarter of the helper's value, and
        // height matches the parent.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(com.blankj.utilcode.util.ScreenUtils.getScreenWidth() / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each third-party channel icon is added only when its app package is installed. A click
        // shows the loading row and starts presenter.oauthLogin for that channel.
        if (NetworkUtils.isAppInstalled("com.tencent.mm")) {
            MaskImageView wxIV = new MaskImageView(this);
            wxIV.setScaleType(ImageView.ScaleType.CENTER);
            wxIV.setImageDrawable(getResources().getDrawable(R.drawable.img_wx));
            loginChannelLayout.addView(wxIV, layoutParams);
            wxIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(true);
                    presenter.oauthLogin(getViewContext(), AuthConfig.AuthChannel.WEIXIN);
                }
            });
        }
        if (NetworkUtils.isAppInstalled("com.tencent.mobileqq")) {
            MaskImageView qqIV = new MaskImageView(this);
            qqIV.setScaleType(ImageView.ScaleType.CENTER);
            qqIV.setImageDrawable(getResources().getDrawable(R.drawable.img_qq));
            loginChannelLayout.addView(qqIV, layoutParams);
            qqIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(true);
                    presenter.oauthLogin(getViewContext(), AuthConfig.AuthChannel.QQ);
                }
            });
        }
        if (NetworkUtils.isAppInstalled("com.sina.weibo")) {
            MaskImageView wbIV = new MaskImageView(this);
            wbIV.setScaleType(ImageView.ScaleType.CENTER);
            wbIV.setImageDrawable(getResources().getDrawable(R.drawable.img_wb));
            loginChannelLayout.addView(wbIV, layoutParams);
            wbIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(true);
                    presenter.oauthLogin(getViewContext(), AuthConfig.AuthChannel.SINAWEIBO);
                }
            });
        }
        // The neteaseIV entry is always added, after any others. It opens NeteaseLoginActivity
        // without showing the loading row.
        ImageView neteaseIV = new ImageView(this);
        neteaseIV.setScaleType(ImageView.ScaleType.CENTER);
        neteaseIV.setImageDrawable(getResources().getDrawable(R.drawable.img_netease));
        loginChannelLayout.addView(neteaseIV, layoutParams);
        neteaseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeteaseLoginActivity.start(RegisterLoginActivity.this);
            }
        });
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onError(Throwable e) {

    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.mNavigationBar);
        registerText = (TextView) findViewById(R.id.tvRegister);
        registeringProgress = (ProgressBar) findViewById(R.id.pbRegistering);
        registerButtonLayout = (LinearLayout) findViewById(R.id.llRegister);
        loadingLayout = (LinearLayout) findViewById(R.id.llLoading);
        passwordEdit = (EditText) findViewById(R.id.etSetPassword);
        clearPasswordIcon = (ImageView) findViewById(R.id.ivClearPassword);
        areaCodeText = (TextView) findViewById(R.id.tvAreaCode);
        clearPhoneIcon = (ImageView) findViewById(R.id.ivClearPhone);
        phoneNumEdit = (EditText) findViewById(R.id.etPhoneNum);
        protocolText = (TextView) findViewById(R.id.tvUpProtocal);
        loginByPasswordText = (TextView) findViewById(R.id.tvLoginByPassword);
        // Underlines the password-login link by setting the paint flags directly, which replaces
        // any flags the paint already had.
        loginByPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginChannelLayout = (FlexboxLayout) findViewById(R.id.flexBoxLayout);

        navigationBar.setOnClickBackListener(new NavigationBar.BackClickListener() {
            @Override
            public void onBackClick() {
                // Back on the navigation bar passes a new InterestEvent on and finishes the
                // activity, as the hardware back key in onKeyDown does.
                InterestEvent event = new InterestEvent();
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                finish();
            }
        });
        // 手机号输入框监听
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon tracks the text: it is hidden when the field is empty and shown
                // otherwise.
                clearPhoneIcon.setVisibility(
                        TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                refreshLoginButton();
                // When the helper check on the new text passes, the presenter looks up the
                // account, and its reply picks the mode. Any other text hides the form again and
                // calls SmsCodeCooldown.clearSuccessTime.
                if (com.blankj.utilcode.util.RegexUtils.isMobileExact(s.toString())) {
                    presenter.checkAccount(getViewContext(), phoneNumEdit.getText().toString());
                } else {
                    showLoading(false);
                    SmsCodeCooldown.clearSuccessTime();
                }
            }
        });
        phoneNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and holds text.
                if (hasFocus && !TextUtils.isEmpty(phoneNumEdit.getText().toString())) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumEdit.setText("");
                showLoading(false);
            }
        });
        // 设置密码输入框监听
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearPasswordIcon.setVisibility(
                        TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                // Password edits only re-evaluate the register button and never reach the
                // presenter.
                refreshLoginButton();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        phoneNumEdit.requestFocus();

        loginByPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the current phone text, which may be empty, over to the password login
                // screen.
                PasswordLoginActivity.start(RegisterLoginActivity.this, phoneNumEdit.getText().toString());
            }
        });

        // The ClickableSpans below receive taps only with LinkMovementMethod set.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        String beforeProtocol = protocolText.getText().toString();
        SpannableString newSpan = new SpannableString(beforeProtocol);
        // Both links are placed by counting back from the end of the layout text. The first covers
        // the 7 characters from length-14 to length-7, and the second covers the last 5. For a
        // 40-character text these are indices 26 to 33 and 35 to 40. The text must end with the
        // link words and be at least 14 characters long, otherwise setSpan receives a negative
        // start and throws.
        newSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.startWebViewWithShadow(RegisterLoginActivity.this,
                        true, "http://play.example/special/up_exemption_white/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Each link is drawn underlined on a transparent background, so no fill appears
                // behind it.
                ds.setUnderlineText(true);
                ds.bgColor = Color.TRANSPARENT;
            }
        }, beforeProtocol.length() - 14, beforeProtocol.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.startWebViewWithShadow(RegisterLoginActivity.this,
                        true, "https://reg.example/agreement_mobile_ysbh_wap.shtml");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.bgColor = Color.TRANSPARENT;
            }
        }, beforeProtocol.length() - 5, beforeProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(newSpan);
        // A transparent highlight stops a tap on a link from flashing a coloured selection.
        protocolText.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Enables the register button only when the phone text passes the helper check and the
     * password has at least 6 characters. For example, a 5-character password keeps it disabled
     * whatever the phone field holds. showSmsLogin overrides this, but the next text change runs
     * it again.
     */
    private void refreshLoginButton() {
        boolean phoneOk = com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneNumEdit.getText().toString());
        boolean passwordOk = !(TextUtils.isEmpty(passwordEdit.getText().toString())
                || passwordEdit.getText().toString().length() < 6);
        if (phoneOk && passwordOk) {
            registerButtonLayout.setEnabled(true);
            registerButtonLayout.setBackgroundResource(R.drawable.login_btn_enable_shape);
            registerText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        } else {
            registerButtonLayout.setEnabled(false);
            registerButtonLayout.setBackgroundResource(R.drawable.login_btn_disable_shape);
            registerText.setTextColor(getResources().getColor(R.color.SNL_login_btn_text_color));
        }
    }

    @Override
    public void onCodeEntered(String smsCode) {
        // Mode 2 registers with phone, password and code, and mode 1 verifies the code alone.
        // While mode is still 0, before the presenter has chosen, the code is ignored.
        if (mode == 2) {
            presenter.registerMobile(getViewContext(),
                    phoneNumEdit.getText().toString(), passwordEdit.getText().toString(), smsCode);
        } else if (mode == 1) {
            presenter.verifySmsCode(getViewContext(),
                    phoneNumEdit.getText().toString(), smsCode);
        }
    }

    @Override
    public void updateCountdown(int restSeconds) {
        // Forwarded only while the code dialog is on screen; otherwise the value is dropped.
        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.onSmsError(restSeconds);
        }
    }

    @Override
    public void onLoginSuccess(final UserEntity userEntity, final int type, final String username) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        // Re-enables the button and hides the progress spinner before the handoff below.
        registerButtonLayout.setEnabled(true);
        registeringProgress.setVisibility(View.GONE);
        // With the code dialog open, its success state is shown first, and tracking plus
        // LoginManager.onLoginSuccess wait 1000 ms so that state stays visible. Otherwise both run
        // at once. In either branch the "login" event carries the result and the channel name from
        // LoginManager.getLoginTypeName(type).
        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.showSuccess();
            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> loginTrackingData = new HashMap<>();
                    loginTrackingData.put("result", "成功");
                    loginTrackingData.put("channel", LoginManager.getLoginTypeName(type));
                    StatisticsTracker.getInstance().track("login", loginTrackingData);
                    LoginManager.onLoginSuccess(RegisterLoginActivity.this, userEntity, type, username);
                }
            }, 1000L);
        } else {
            Map<String, String> loginTrackingData = new HashMap<>();
            loginTrackingData.put("result", "成功");
            loginTrackingData.put("channel", LoginManager.getLoginTypeName(type));
            StatisticsTracker.getInstance().track("login", loginTrackingData);
            LoginManager.onLoginSuccess(RegisterLoginActivity.this, userEntity, type, username);
        }
    }

    @Override
    public void onLoginFailed(int responseCode, int type) {
        // The response code reaches the dialog only while it is showing, but the failure is
        // tracked every time.
        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.onSmsError(responseCode);
        }
        Map<String, String> loginTrackingData = new HashMap<>();
        loginTrackingData.put("result", "登录失败");
        loginTrackingData.put("channel", LoginManager.getLoginTypeName(type));
        StatisticsTracker.getInstance().track("login", loginTrackingData);
    }

    @Override
    public void showLoading(boolean show) {
        // Every call hides the form views whatever show is; only the loading row follows the
        // argument. So showLoading(false) leaves a blank form until showSmsLogin or showRegister
        // restores the views for its mode.
        passwordEdit.setVisibility(View.GONE);
        registerButtonLayout.setVisibility(View.INVISIBLE);
        protocolText.setVisibility(View.INVISIBLE);
        loginByPasswordText.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAuthFailed(int responseCode, int type) {
        // Only the loading row is hidden. The form stays as showLoading left it until a mode is
        // chosen again.
        loadingLayout.setVisibility(View.INVISIBLE);
        Map<String, String> loginTrackingData = new HashMap<>();
        loginTrackingData.put("result", "认证失败");
        loginTrackingData.put("channel", LoginManager.getLoginTypeName(type));
        StatisticsTracker.getInstance().track("login", loginTrackingData);
    }

    @Override
    public void showSmsLogin() {
        // The password is cleared only when switching into SMS mode. That clear re-runs
        // refreshLoginButton through the password watcher, and the settings below then override
        // its result.
        if (mode != 1) {
            passwordEdit.setText("");
        }
        mode = 1;
        registerButtonLayout.setVisibility(View.VISIBLE);
        registerText.setText(getResources().getString(R.string.sms_login));
        // Enabled without checks because SMS login needs no password, and refreshLoginButton would
        // otherwise block it.
        registerButtonLayout.setEnabled(true);
        registerButtonLayout.setBackgroundResource(R.drawable.login_btn_enable_shape);
        registerText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        loginByPasswordText.setVisibility(View.VISIBLE);
        protocolText.setVisibility(View.INVISIBLE);
        passwordEdit.setVisibility(View.GONE);
        clearPasswordIcon.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);
        // Replaces any listener set by showRegister. The dialog is reused and shown only if not
        // yet added, so repeated taps never add it twice. Before showing, it receives mode 1 and
        // the current phone text.
        registerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsCodeFragment == null) {
                    smsCodeFragment = SmsCodeFragment.newInstance();
                }
                if (!smsCodeFragment.isAdded()) {
                    smsCodeFragment.initArguments(1, phoneNumEdit.getText().toString());
                    smsCodeFragment.show(
                            getSupportFragmentManager(), "SmsCodeFragment");
                }
            }
        });
    }

    @Override
    public void showRegister() {
        // Clearing the password on entry into register mode fires the password watcher, which
        // disables the button until 6 or more characters are typed.
        if (mode != 2) {
            passwordEdit.setText("");
        }
        mode = 2;
        registerButtonLayout.setVisibility(View.VISIBLE);
        registerText.setText(getResources().getString(R.string.register));
        loginByPasswordText.setVisibility(View.INVISIBLE);
        protocolText.setVisibility(View.VISIBLE);
        passwordEdit.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        // Follows the same reuse rule as showSmsLogin, but passes mode 2 to the dialog.
        registerButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsCodeFragment == null) {
                    smsCodeFragment = SmsCodeFragment.newInstance();
                }
                if (!smsCodeFragment.isAdded()) {
                    smsCodeFragment.initArguments(2, phoneNumEdit.getText().toString());
                    smsCodeFragment.show(
                            getSupportFragmentManager(), "SmsCodeFragment");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is also handed to URSOauth.
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key passes an InterestEvent on and finishes the activity directly
        // instead of giving the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InterestEvent interestEvent = new InterestEvent();
            org.greenrobot.eventbus.EventBus.getDefault().post(interestEvent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
