/*
 * Runs the email-and-password login screen. onCreate injects a LoginPresenter that holds this
 * activity as its view, then finds the fields and attaches watchers that toggle the clear icons,
 * enable the login control and offer domain completions through EmailPatternAdapter. A tap on the
 * login control locks it and shows progress, and outside bound mode it hands the typed credentials
 * to the presenter. The presenter reports back through showLoginSuccess or showLoginError, which
 * unlock the control, hide the progress bar and record a "login" statistics event.
 */
package com.netease.newapp.ui.login.neteaselogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class NeteaseLoginActivity extends BaseActivity implements LoginContract.LoginView {
    protected TextView loginButton;//登录
    protected TextView titleView;

    protected ProgressBar progressBar;
    protected LinearLayout loginLayout;
    //email地址
    protected EditText emailEdit;
    protected ImageView clearEmailButton;
    //密码
    protected EditText passwordEdit;
    protected ImageView clearPasswordButton;

    protected RecyclerView patternRecycler;
    /**
     * Holds the domain completions for the text typed so far; afterTextChanged fills it, and a tap
     * on a row completes the address.
     */
    protected EmailPatternAdapter patternAdapter;

    public static void start(Activity activity) {
        Intent starter = new Intent();
        starter.setClass(activity, NeteaseLoginActivity.class);
        activity.startActivity(starter);
    }

    /**
     * Passing true relabels the title and the login control with the bound strings, and the click
     * handler then skips presenter.login.
     */
    public static void startWithBound(Context context, boolean bound){
        Intent starter = new Intent();
        starter.setClass(context, NeteaseLoginActivity.class);
        starter.putExtra("bound", bound);
        context.startActivity(starter);
    }

    private boolean bound;
    private boolean loggingIn;
    @Inject
    LoginPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so that presenter is set before the click handler can use it;
        // LoginModule gives this activity to the presenter as its LoginView.
        DaggerNeteaseLoginComponent.builder()
                .appComponent(MyApplication.getInstance().getAppComponent())
                .loginModule(new LoginModule(this))
                .build()
                .inject(this);
        setContentView(R.layout.netease_login_activity);
        // bound must be read before initViews, which picks the labels from it; a missing
        // extra counts as false.
        if(getIntent()!=null) {
            bound = getIntent().getBooleanExtra("bound", false);
        }
        ImmersionBar.with(this)
                .statusBarColor(R.color.common_status_bar_bg)
                .statusBarDarkFont(!Settings2.isDayNightMode())
                .fitsSystemWindows(true)
                .init();
        // Needs setContentView above, since it finds every view by id and attaches all field,
        // button and list listeners.
        initViews();
    }

    @Override
    public void onDataReceived(Object data) {

    }

    @Override
    public void onLoadError(Throwable t) {

    }

    /**
     * Applies the bound labels, then wires both fields, their clear icons, the login control and
     * the suggestion list; patternRecycler and patternAdapter are assigned at the end of this
     * method.
     */
    private void initViews() {
        loginButton = (TextView) findViewById(R.id.tvLogin);
        titleView = (TextView) findViewById(R.id.netease_title);
        if(bound){
            loginButton.setText(getResources().getString(R.string.bound));
            titleView.setText(getResources().getString(R.string.boundNetease));
        }

        progressBar = (ProgressBar) findViewById(R.id.pbLogining);
        loginLayout = (LinearLayout) findViewById(R.id.llLogin);
        //密码
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        clearPasswordButton = (ImageView) findViewById(R.id.ivClearPassword);
        //邮箱地址
        emailEdit = (EditText) findViewById(R.id.etEmail);
        clearEmailButton = (ImageView) findViewById(R.id.ivClearEmail);

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks and greys the control so a second tap cannot start another login while one
                // is running; showLoginSuccess and showLoginError enable it again.
                progressBar.setVisibility(View.VISIBLE);
                loginLayout.setEnabled(false);
                loginLayout.setBackgroundResource(R.drawable.login_btn_forbid_shape);
                loginButton.setTextColor(getResources().getColor(R.color.SNL_login_btn_loading_text_color));

                if(!bound) {
                    loggingIn = true;
                    presenter.login(bindToLifecycle(), NeteaseLoginActivity.this.emailEdit.getText().toString(), passwordEdit.getText().toString());
                }
            }
        });
        // Starts disabled; updateLoginButton enables it once both fields hold acceptable input.
        loginLayout.setEnabled(false);
        //邮箱
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                clearEmailButton.setVisibility(TextUtils.isEmpty(value) ? View.INVISIBLE : View.VISIBLE);
                // Re-checks both fields on every email edit so the login control follows the
                // current text.
                updateLoginButton();
                patternRecycler.setVisibility(View.VISIBLE);
                // For example, "ab@1" keeps the three suffixes that begin with "@1". Text with no
                // "@" gets all eight, and empty text gets none, which hides the list.
                List<String> suffixes = filterEmailSuffixes(value);
                if(suffixes.isEmpty()) {
                    patternRecycler.setVisibility(View.GONE);
                }else{
                    patternRecycler.setVisibility(View.VISIBLE);
                    int position = value.indexOf("@");
                    // Only the part before the first "@" goes to the adapter, because every
                    // suggestion already starts with "@".
                    String email = position < 0 ? value : value.substring(0, position);
                    patternAdapter.updateSuggestions(suffixes, email);
                }
            }
        });

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and is not empty.
                if(hasFocus && !TextUtils.isEmpty(NeteaseLoginActivity.this.emailEdit.getText().toString())){
                    clearEmailButton.setVisibility(View.VISIBLE);
                }else{
                    clearEmailButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, which hides the icon and disables login;
                // because the text is now empty, it also hides the suggestions.
                NeteaseLoginActivity.this.emailEdit.setText("");
            }
        });

        //密码
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same pattern as the email field, but only the clear icon and the
                // login control depend on the password.
                clearPasswordButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                updateLoginButton();
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(NeteaseLoginActivity.this.passwordEdit.getText().toString())){
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NeteaseLoginActivity.this.passwordEdit.setText("");
            }
        });

        emailEdit.requestFocus();

        patternRecycler = (RecyclerView) findViewById(R.id.recyclerViewPattern);
        patternAdapter = new EmailPatternAdapter(this);
        patternRecycler.setAdapter(patternAdapter);
        // Not fixed size, because the list height changes with the number of matching suffixes, up
        // to the four rows EmailLinearLayoutManager allows.
        patternRecycler.setHasFixedSize(false);
        patternRecycler.setLayoutManager(new EmailLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        patternAdapter.setOnItemClickListener(new BaseHeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Keeps the text before the first "@" and appends the tapped suffix, so "ab@1"
                // with a tapped suffix "@1xx" becomes "ab@1xx".
                String item = (String) patternAdapter.getItemAt(position);
                String value = emailEdit.getText().toString();
                int index = value.indexOf("@");
                value = index < 0 ? value : value.substring(0, index);
                emailEdit.setText(value + item);
                passwordEdit.requestFocus();
                // Must come after setText, whose afterTextChanged makes the list visible again
                // with the chosen suffix as its only match.
                patternRecycler.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds a fresh list on every call; its fixed order is also the order in which suggestions
     * appear.
     */
    private List<String> getEmailSuffixes(){
        List<String> stringList = new ArrayList<>();
        stringList.add("@163.com");
        stringList.add("@126.com");
        stringList.add("@yeah.net");
        stringList.add("@vip.163.com");
        stringList.add("@vip.126.com");
        stringList.add("@popo.163.com");
        stringList.add("@188.com");
        stringList.add("@vip.188.com");

        return stringList;
    }

    private List<String> filterEmailSuffixes(String email){
        List<String> result = new ArrayList<>();
        if(!TextUtils.isEmpty(email)){
            List<String> emailSuffixes = getEmailSuffixes();
            int len = emailSuffixes.size();

            int splitIndex = email.indexOf("@");
            if(splitIndex < 0){
                return emailSuffixes;
            }
            String filterSuffix = email.substring(splitIndex, email.length());

            for(int i=0; i<len; i++){
                if(emailSuffixes.get(i).startsWith(filterSuffix)){
                    result.add(emailSuffixes.get(i));
                }
            }
        }

        return result;
    }

    /**
     * The email only has to be non-empty and the password needs at least six characters, so a
     * five-character password keeps login disabled; each state also sets its own background and
     * text colour.
     */
    private void updateLoginButton() {
        if (loggingIn) {
            return;
        }
        boolean isEmailValid = !TextUtils.isEmpty(emailEdit.getText().toString());
        boolean isPasswordValid = !TextUtils.isEmpty(passwordEdit.getText().toString()) && passwordEdit.getText().toString().length() >= 6;

        if (isEmailValid && isPasswordValid) {
            loginLayout.setEnabled(true);
            loginLayout.setBackgroundResource(R.drawable.login_btn_enable_shape);
            loginButton.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        } else {
            loginLayout.setEnabled(false);
            loginLayout.setBackgroundResource(R.drawable.login_btn_disable_shape);
            loginButton.setTextColor(getResources().getColor(R.color.SNL_login_btn_text_color));
        }
    }

    @Override
    public void showLoginSuccess(UserEntity userEntity,  String token) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(NeteaseLoginActivity.this);
        // Unlocks the control and hides progress before recording the event and passing the user
        // and token to LoginManager under LoginType.NETEASE.
        loggingIn = false;
        loginLayout.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        Map<String, String> properties = new HashMap<>();
        properties.put("result", "成功");
        properties.put("channel", "网易邮箱");
        StatisticsTracker.getInstance().trackEvent("login", properties);
        LoginManager.onLoginSuccess(this, userEntity, LoginType.NETEASE.ordinal(), token);
    }

    @Override
    public void showLoginError(int code) {
        // Starts as the no-user string, so code 420 needs no assignment. Code 460 maps to the
        // password error, and any other code, including the 10 sent for a failed fetch, maps to
        // the default error.
        int result = R.string.no_user;//420
        loggingIn = false;
        loginLayout.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        loginLayout.setBackgroundResource(R.drawable.login_btn_enable_shape);
        loginButton.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        updateLoginButton();
        switch (code) {
            case 420:
                ToastUtil.showToastRes(R.string.no_user);
                break;
            case 460:
                ToastUtil.showToastRes(R.string.error_password);
                result = R.string.error_password;
                break;
            default:
                ToastUtil.showToastRes(R.string.error_default);
                result = R.string.error_default;
                break;
        }

        Map<String, String> properties = new HashMap<>();
        // The event records the same message string that the toast showed.
        properties.put("result", getString(result));
        properties.put("channel", LoginManager.getLoginTypeName(LoginType.NETEASE.ordinal()));
        StatisticsTracker.getInstance().trackEvent("login", properties);
    }

}
