/*
 * Screen where a user who arrived through another login type, given by the login_type and
 * login_username extras, attaches a phone number. Every edit that yields an accepted number sends
 * a server check through BoundPhonePresenter. Its result switches the layout between SMS-code mode
 * (currentMode 1, set in showSmsCodeMode), password-setting mode (currentMode 2), a
 * number-already-registered notice, or an idle state. The bound button opens SmsCodeFragment, and
 * the code typed there returns via onCodeEntered, which asks the presenter to verify or register
 * and then bind. The presenter answers through the View2 callbacks, which share currentMode,
 * loginType and the smsCodeFragment reference.
 */
package com.netease.newapp.ui.login.boundphone;

import android.content.Context;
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
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.newapp.ui.login.pwdlogin.PasswordLoginActivity;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.newapp.ui.login.sms.SmsCodeCooldown;
import com.netease.newapp.ui.login.sms.SmsCodeFragment;
import com.netease.newapp.ui.login.sms.SmsCodeInputListener;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * 绑定手机号页面
 */
public class BoundPhoneActivity extends BaseActivity implements BoundPhoneContract.View2, SmsCodeInputListener {

    /**
     * Package-visible so BoundPhoneActivity_MembersInjector can assign it. It is set in onCreate
     * before initViews attaches the listeners that call it.
     */
    @Inject
    BoundPhonePresenter presenter;

    protected TextView logoutText;
    protected LinearLayout loadingLayout;
    protected TextView phoneRegisteredText;
    protected TextView exitPhoneLoginText;
    protected TextView boundText;
    protected ProgressBar boundProgress;
    protected LinearLayout boundButton;
    protected EditText passwordEdit;
    protected ImageView clearPasswordIcon;
    protected ImageView clearPhoneIcon;
    protected EditText phoneEdit;
    protected TextView protocolText;
    protected TextView exitingText;
    protected TextView passwordBoundText;
    /**
     * 记录当前页面展示状态
     */
    private int currentMode;

    /**
     * 当前登录类型
     */
    private int loginType;
    /**
     * 进入页面时的登录类型
     */
    private int originalLoginType;

    /**
     * Passed unchanged to every presenter call and to LoginManager.onLoginSuccess. It is null when
     * the caller gave no login_username extra.
     */
    private String loginUsername;

    /**
     * The extra keys written here must match those read in onCreate.
     */
    public static void start(Context context, int loginType, String loginUsername) {
        Intent intent = new Intent(context, BoundPhoneActivity.class);
        intent.putExtra("login_type", loginType);
        intent.putExtra("login_username", loginUsername);
        context.startActivity(intent);
    }

    /**
     * Created lazily on the first bound-button tap, or looked up by tag after the activity is
     * recreated. Callbacks forward results to it only while its dialog is showing.
     */
    SmsCodeFragment smsCodeFragment;

    /**
     * Injection runs before setContentView and initViews because the listeners wired there call
     * presenter. The module receives this activity as the View2, so presenter callbacks land back
     * here. Views are bound before the extras are read and before showLoading(false) touches them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        DaggerBoundPhoneComponent
                .builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .boundPhoneModule(new BoundPhoneModule(BoundPhoneActivity.this))
                .build()
                .inject(this);


        super.setContentView(R.layout.bound_phone_activity);

        initViews();

        // Falls back to the MOBILE ordinal when the extra is absent. loginType can change later,
        // while originalLoginType keeps this starting value for tracking labels and for the
        // password-login screen.
        loginType = getIntent().getIntExtra("login_type", LoginType.MOBILE.ordinal());
        originalLoginType = loginType;
        loginUsername = getIntent().getStringExtra("login_username");


        // Starts in the idle layout: password field, bound button and protocol text hidden,
        // spinner off.
        showLoading(false);

        // After recreation the fragment manager restores the dialog under the same tag used when
        // showing it, so the field is re-pointed at it and result callbacks can still reach it.
        if (savedInstanceState != null) {
            smsCodeFragment = (SmsCodeFragment) getSupportFragmentManager().findFragmentByTag("SmsCodeFragment");
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_status_bar_bg)
                .statusBarDarkFont(!AppSettings.isNightMode())
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onFailure(Throwable error) {

    }

    /**
     * Hides every entry control, including the bound button, so no code can be requested. It shows
     * the registered message together with the link that logs out and moves to phone login.
     */
    @Override
    public void showPhoneRegistered(String phoneNum) {
        passwordEdit.setVisibility(View.GONE);
        clearPasswordIcon.setVisibility(View.GONE);
        boundButton.setVisibility(View.INVISIBLE);
        protocolText.setVisibility(View.INVISIBLE);
        exitingText.setVisibility(View.INVISIBLE);
        exitPhoneLoginText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        phoneRegisteredText.setVisibility(View.VISIBLE);

        phoneRegisteredText.setText(getResources().getString(R.string.phone_num_registered));
    }

    /**
     * Whatever the argument, hides all mode-specific views, so showLoading(false) doubles as the
     * reset to idle and only the spinner depends on visible. currentMode keeps its last value.
     */
    @Override
    public void showLoading(boolean visible) {
        passwordEdit.setVisibility(View.GONE);
        boundButton.setVisibility(View.INVISIBLE);
        protocolText.setVisibility(View.INVISIBLE);
        exitPhoneLoginText.setVisibility(View.INVISIBLE);
        exitingText.setVisibility(View.INVISIBLE);
        phoneRegisteredText.setVisibility(View.INVISIBLE);

        passwordBoundText.setVisibility(View.GONE);
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Puts the screen in SMS-code mode (currentMode 1). The password is cleared only when arriving
     * from another mode, so a repeated result for the same mode keeps the field as it is. The
     * button is enabled directly instead of through updateButtonState, because that method
     * requires a six-character password and the password field is hidden in this mode.
     */
    @Override
    public void showSmsCodeMode() {

        if (!com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneEdit.getText().toString())) {
            return;
        }
        if (currentMode != 1) {
            //当前模式为1时就不需要刷新
            passwordEdit.setText("");
        }
        currentMode = 1;

        //隐藏密码框
        passwordEdit.setVisibility(View.GONE);
        clearPasswordIcon.setVisibility(View.GONE);

        boundButton.setVisibility(View.VISIBLE);
        protocolText.setVisibility(View.VISIBLE);

        exitPhoneLoginText.setVisibility(View.INVISIBLE);
        phoneRegisteredText.setVisibility(View.INVISIBLE);
        exitingText.setVisibility(View.INVISIBLE);
        passwordBoundText.setVisibility(View.VISIBLE);

        passwordBoundText.setEnabled(true);
        passwordBoundText.setTextColor(getResources().getColor(R.color.SNL_login_bound_usepsw));

        // The underline spans the whole bound_with_password string, from 0 to its length.
        SpannableString sContent = new SpannableString(getString(R.string.bound_with_password));
        sContent.setSpan(new UnderlineSpan(), 0, getString(R.string.bound_with_password).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        passwordBoundText.setText(sContent);

        loadingLayout.setVisibility(View.INVISIBLE);
        boundText.setText(R.string.get_sms_code);

        boundButton.setEnabled(true);
        boundButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
        boundText.setTextColor(
                getResources().getColor(R.color.SNL_login_register_and_bound_able));


    }

    /**
     * Puts the screen in password-setting mode (currentMode 2). Clearing the password on entry
     * fires the password watcher, whose updateButtonState disables the button until at least six
     * characters are typed.
     */
    @Override
    public void showPasswordMode() {
        if (!com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneEdit.getText().toString())) {
            return;
        }
        if (currentMode != 2) {
            //当前模式为2时就不需要刷新
            passwordEdit.setText("");
        }
        currentMode = 2;


        passwordEdit.setVisibility(View.VISIBLE);
        passwordEdit.setHint(R.string.please_set_password);

        boundButton.setVisibility(View.VISIBLE);
        protocolText.setVisibility(View.VISIBLE);

        exitPhoneLoginText.setVisibility(View.INVISIBLE);
        phoneRegisteredText.setVisibility(View.INVISIBLE);
        exitingText.setVisibility(View.INVISIBLE);
        passwordBoundText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.INVISIBLE);
        boundText.setText(R.string.register_and_bind);
    }

    /**
     * Stores the user, then switches loginType to the MOBILE ordinal for the LoginManager call.
     * Tracking still reports originalLoginType as the channel. If the code dialog is showing, its
     * success state stays up for 1000 ms before the same tracking and LoginManager call run.
     * Otherwise, as after a password-login bind, they run at once.
     */
    @Override
    public void onLoginSuccess(UserEntity userEntity) {

        LoginManager.saveUserEntity(userEntity);
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);

//此处设置为手机号登陆
        loginType = LoginType.MOBILE.ordinal();


        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.showSuccess();
            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("result", "成功");
                    paramsMap.put("channel", LoginManager.getLoginTypeName(originalLoginType));

                    StatisticsTracker.getInstance().trackEvent("login", paramsMap);
                    // Runs inside the delayed task, so it reads loginType at that moment, which
                    // the line above has already set to the MOBILE ordinal.
                    LoginManager.onLoginSuccess(BoundPhoneActivity.this, userEntity, loginType, loginUsername);
                }
            }, 1000);
        } else {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("result", "成功");
            paramsMap.put("channel", LoginManager.getLoginTypeName(originalLoginType));

            StatisticsTracker.getInstance().trackEvent("login", paramsMap);
            LoginManager.onLoginSuccess(BoundPhoneActivity.this, userEntity, loginType, loginUsername);
        }


    }

    /**
     * The parameter loginType shadows the field and sets the tracking channel. The error code
     * reaches the dialog only while it is showing, but the event is tracked either way.
     */
    @Override
    public void onVerifyCodeError(int code, int loginType) {
        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.onSmsError(code);
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "验证码错误");
        paramsMap.put("channel", LoginManager.getLoginTypeName(loginType));

        StatisticsTracker.getInstance().trackEvent("login", paramsMap);

    }

    /**
     * Same pattern as onVerifyCodeError: the code goes to the dialog only while it is showing, and
     * a register-failure event is always tracked.
     */
    @Override
    public void onRegisterError(int code, int loginType) {

        if (smsCodeFragment != null && smsCodeFragment.getDialog() != null && smsCodeFragment.getDialog().isShowing()) {
            smsCodeFragment.onSmsError(code);
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "注册失败");
        paramsMap.put("channel", LoginManager.getLoginTypeName(loginType));

        StatisticsTracker.getInstance().trackEvent("login", paramsMap);
    }

    /**
     * Undoes the in-progress state from onActivityResult by hiding the progress bar and
     * re-enabling the password-bound link in the accent colour. It also recomputes the button from
     * the current field contents.
     */
    @Override
    public void onBindError(int code, int loginType) {
        updateButtonState();
        boundProgress.setVisibility(View.GONE);
        passwordBoundText.setEnabled(true);
        passwordBoundText.setTextColor(getResources().getColor(R.color.SNL_login_accent_color));
        ToastUtil.showToast("绑定失败");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "绑定失败");
        paramsMap.put("channel", LoginManager.getLoginTypeName(loginType));

        StatisticsTracker.getInstance().trackEvent("login", paramsMap);
    }


    /**
     * Reads the phone and password fields as they are when the code arrives, so edits made while
     * the dialog is open change what is sent. Mode 2 registers with phone, password and code, mode
     * 1 verifies the code, and mode 0 ignores the code. Both paths end in presenter.bindPhone on
     * success.
     */
    @Override
    public void onCodeEntered(String code) {

        if (currentMode == 2) {
            presenter.registerMobile(bindToLifecycle(), phoneEdit.getText().toString(), passwordEdit.getText().toString(), loginType, loginUsername, code);
        } else if (currentMode == 1) {
            //验证码登陆
            presenter.verifySmsCode(bindToLifecycle(), phoneEdit.getText().toString(), loginType, loginUsername, code);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when both codes are 100. Request code 100 is the one passed when the
        // password-bound link opens PasswordLoginActivity. The bind request then goes out
        // directly, without an SMS code.
        if (requestCode == 100 && resultCode == 100) {
            boundProgress.setVisibility(View.VISIBLE);
            presenter.bindPhone(bindToLifecycle(), phoneEdit.getText().toString(), loginType, loginUsername);
        }

    }

    private void initViews() {
        logoutText = (TextView) findViewById(R.id.tvLogout);
        loadingLayout = (LinearLayout) findViewById(R.id.llLoading);
        phoneRegisteredText = (TextView) findViewById(R.id.tvPhoneRegistered);
        exitPhoneLoginText = (TextView) findViewById(R.id.tvExitForPhoneLogin);
        boundText = (TextView) findViewById(R.id.tvBound);
        exitingText = (TextView) findViewById(R.id.tvExiting);
        passwordBoundText = (TextView) findViewById(R.id.tvPasswordBound);
        boundProgress = (ProgressBar) findViewById(R.id.pbBounding);
        boundButton = (LinearLayout) findViewById(R.id.llBound);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        clearPasswordIcon = (ImageView) findViewById(R.id.ivClearPassword);
        clearPhoneIcon = (ImageView) findViewById(R.id.ivClearPhone);
        phoneEdit = (EditText) findViewById(R.id.etPhoneNum);
        protocolText = findViewById(R.id.tvBoundProtocal);

        passwordBoundText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 100 here must stay equal to the value checked in onActivityResult.
                // The typed phone and originalLoginType are handed to the password screen.
                PasswordLoginActivity.startForResult(BoundPhoneActivity.this, phoneEdit.getText().toString(), true, 100, originalLoginType);

            }
        });

        // The exit event is tracked as soon as the link is tapped, before the user chooses. The
        // left button logs out and closes the screen, while the right button has no listener and
        // only dismisses the dialog.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击退出，埋点
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("settag", "Other");
                StatisticsTracker.getInstance().trackEvent("exit", paramsMap);

                new CommonDialog.CommonDialogBuilder(BoundPhoneActivity.this)
                        .setMessage(R.string.more_save_to_bindphone)
                        .setLeftButton(R.string.not_bind, new CommonDialog.CommonDialogListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                LoginManager.logout();
                                BoundPhoneActivity.this.finish();
                            }
                        }).setRightButton(R.string.continue_bind, null)
                        .create()
                        .show();

            }
        });

        exitPhoneLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Logs out, reopens registration with the typed phone prefilled, tracks the exit and
        // closes this screen.
        exitPhoneLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.logout();
                RegisterLoginActivity.start(BoundPhoneActivity.this, phoneEdit.getText().toString());

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("settag", "Other");
                StatisticsTracker.getInstance().trackEvent("exit", paramsMap);
                BoundPhoneActivity.this.finish();
            }
        });

        // The local copy keeps currentMode only when it is 1 or 2 and otherwise passes 0 to the
        // fragment. The isAdded check keeps a fast second tap from showing the dialog twice. The
        // tag must match the lookup in onCreate.
        boundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentMode = 0;
                if (BoundPhoneActivity.this.currentMode == 2) {
                    currentMode = 2;
                } else if (BoundPhoneActivity.this.currentMode == 1) {
                    currentMode = 1;
                }

                if (smsCodeFragment == null) {
                    smsCodeFragment = SmsCodeFragment.newInstance();
                }

                if (!smsCodeFragment.isAdded()) {
                    smsCodeFragment.initArguments(currentMode, phoneEdit.getText().toString());
                    smsCodeFragment.show(getSupportFragmentManager(), "SmsCodeFragment");
                }
            }
        });


        // On every edit the clear icon follows emptiness and the button state is recomputed. Once
        // the text passes the check used by updateButtonState, the spinner is shown and a server
        // check is sent, one per qualifying edit. When the check fails, for example after deleting
        // a digit, the layout drops to idle and the SMS cooldown success time is cleared.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

                clearPhoneIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);

                updateButtonState();

                if (com.blankj.utilcode.util.RegexUtils.isMobileExact(editable.toString())) {
                    showLoading(true);
                    presenter.checkPhone(bindToLifecycle(), phoneEdit.getText().toString(), loginType);
                } else {
                    showLoading(false);
                    SmsCodeCooldown.clearSuccessTime();
                }

            }
        });

        // The clear icon appears only while the field has focus and is non-empty. It is hidden
        // when focus leaves.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Setting empty text also fires the phone watcher, which returns the layout to idle and
        // clears the cooldown.
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText("");
                showLoading(false);
            }
        });

        // Password edits only toggle the clear icon and recompute the button; they never trigger a
        // server call.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                clearPasswordIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.INVISIBLE : View.VISIBLE);

                updateButtonState();

            }
        });

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.INVISIBLE);
                }
            }
        });


        clearPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.setText("");
            }
        });

        // Focus starts on the phone field, so the user can type the number first.
        phoneEdit.requestFocus();

        // Without LinkMovementMethod, the ClickableSpans below would not receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        // Links are placed by offset from the end of the layout's protocol text: characters from
        // length-14 up to length-7, and the last five. For text of length 30 that is 16 to 23 and
        // 25 to 30. Changing the string resource shifts what is linked, and text shorter than 14
        // characters makes setSpan throw IndexOutOfBoundsException.
        String text = protocolText.getText().toString();
        SpannableString ss = new SpannableString(text);
        {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.startWebViewWithShadow(
                            BoundPhoneActivity.this,
                            true,
                            "http://play.portal.example/special/up_exemption_white/"
                    );
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    // A transparent background together with the transparent highlight colour set
                    // below leaves no coloured block behind a tapped link.
                    ds.bgColor = Color.TRANSPARENT;
                }
            }, text.length() - 14, text.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebViewActivity.startWebViewWithShadow(
                            BoundPhoneActivity.this,
                            true,
                            "https://reg.portal.example/agreement_mobile_ysbh_wap.shtml");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.bgColor = Color.TRANSPARENT;
                }
            }, text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolText.setText(ss);
        protocolText.setHighlightColor(Color.TRANSPARENT);


    }

    /**
     * The button is enabled only when the phone passes the check and the password has at least six
     * characters. For example, a valid phone with password "abc12" stays disabled, and "abc123"
     * enables it.
     */
    private void updateButtonState() {

        boolean phoneValid = com.blankj.utilcode.util.RegexUtils.isMobileExact(phoneEdit.getText().toString());
        boolean passwordValid = (!TextUtils.isEmpty(passwordEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6);
        if (phoneValid && passwordValid) {
            boundButton.setEnabled(true);
            boundButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
            boundText.setTextColor(
                    getResources().getColor(R.color.SNL_login_register_and_bound_able));
        } else {
            boundButton.setEnabled(false);
            boundButton.setBackgroundResource(R.drawable.login_btn_disable_shape);
            boundText.setTextColor(getResources().getColor(R.color.SNL_login_btn_text_color));
        }

    }

}
