/*
 * Shows the account settings screen: the bound phone number, rows for the mail account, phone, QQ,
 * WX and Weibo bindings, and a change-password link. onCreate injects the presenter through the
 * Dagger component, then initViews looks up every view and initRows sets the click
 * listeners and initial texts. That order matters because initRows dereferences fields
 * that initViews assigns. A click either starts a binding flow through the presenter, opens an
 * unbind dialog when that row's bound flag is set, or routes phone and password changes through
 * openBindPage; results come back through the View2 callbacks and onActivityResult.
 */
package com.netease.newapp.ui.setting.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.LoginType;
import com.netease.newapp.ui.login.neteaselogin.NeteaseLoginActivity;
import com.netease.oauth.URSOauth;
import com.netease.oauth.expose.AuthConfig;

import javax.inject.Inject;

/**
 * ================================================
 * <p>
 * 设置账户的
 * <p>
 * ================================================
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, AccountContract.View2 {

    /**
     * Explicit-intent launcher with no extras; the phone number is read from LoginManager after
     * creation.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    private TextView changePwdText;
    private RelativeLayout phoneArea;
    private RelativeLayout emailArea;
    private RelativeLayout qqArea;
    private RelativeLayout wxArea;
    private RelativeLayout wbArea;
    private TextView phoneNumberText;
    private TextView emailBoundText;
    private TextView qqBoundText;
    private TextView wbBoundText;
    private TextView wxBoundText;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView qqIcon;
    private ImageView wbIcon;
    private ImageView wxIcon;

    /**
     * The bound flags start false and are only set true, by onBindSuccess; nothing in this class
     * sets them back to false.
     */
    private boolean qqBound;
    private boolean wxBound;
    private boolean wbBound;
    /**
     * Kept from the logged-in user so that the non-mobile path of openBindPage can pass it on; it
     * stays null when LoginManager has no user entity.
     */
    private String phoneNumber;
    /**
     * Cached no_bound string, used as the placeholder text of every unbound social row.
     */
    private String noBoundText;

    @Inject
    AccountSettingPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any click can reach presenter; the module hands this
        // activity to the graph as the AccountContract.View2.
        DaggerAccountSettingComponent.builder().
                appComponent(MyApplication.getInstance().getAppComponent()).
                accountModule(new AccountSettingModule(this)).
                build().inject(this);
        setContentView(R.layout.account_setting_activity);
        // Loaded before initRows, which writes it into the unbound rows.
        noBoundText = getResources().getString(R.string.no_bound);
        initViews();
        initRows();
    }

    private void initRows() {
        phoneArea.setOnClickListener(this);
        emailArea.setOnClickListener(this);
        qqArea.setOnClickListener(this);
        wbArea.setOnClickListener(this);
        wxArea.setOnClickListener(this);
        changePwdText.setOnClickListener(this);
        // The phone text is only filled when a user entity exists; otherwise the layout's own text
        // stays.
        UserEntity userEntity = LoginManager.getUserEntity();
        if (userEntity != null) {
            phoneNumber = userEntity.getPhoneNumber();
            phoneNumberText.setText(getResources().getString(R.string.phone_number, userEntity.getPhoneNumber()));
        }
        // On a fresh screen all three flags are false, so all three rows show the no_bound text.
        if (!qqBound) {
            qqBoundText.setText(noBoundText);
        }
        if (!wbBound) {
            wbBoundText.setText(noBoundText);
        }
        if (!wxBound) {
            wxBoundText.setText(noBoundText);
        }
    }

    private void initViews() {
        phoneArea = (RelativeLayout) findViewById(R.id.areaPhone);
        emailArea = (RelativeLayout) findViewById(R.id.areaEmail);
        qqArea = (RelativeLayout) findViewById(R.id.areaQQ);
        wbArea = (RelativeLayout) findViewById(R.id.areaWb);
        wxArea = (RelativeLayout) findViewById(R.id.areaWX);
        emailIcon = (ImageView) findViewById(R.id.ivEmail);
        phoneIcon = (ImageView) findViewById(R.id.ivPhone);
        wbIcon = (ImageView) findViewById(R.id.ivWb);
        wxIcon = (ImageView) findViewById(R.id.ivWx);
        qqIcon = (ImageView) findViewById(R.id.ivQQ);
        phoneNumberText = (TextView) findViewById(R.id.tvPhoneNumber);
        emailBoundText = (TextView) findViewById(R.id.tvWYBound);
        qqBoundText = (TextView) findViewById(R.id.tvQQBound);
        wbBoundText = (TextView) findViewById(R.id.tvWBBound);
        wxBoundText = (TextView) findViewById(R.id.tvWXBound);
        changePwdText = (TextView) findViewById(R.id.tvChangePwd);
    }


    @Override
    public void onSuccess(Object entity) {
    }

    @Override
    public void onFailure(Throwable e) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areaEmail:
                // The mail row always opens NeteaseLoginActivity in bound mode, whatever its
                // current state.
                NeteaseLoginActivity.startWithBound(AccountSettingActivity.this, true);
                break;
            case R.id.areaPhone:
                openBindPage("https://account.example/yd/appin?module=accountChange", "https://account.example/yd/appin?module=offAccountChange");
                break;
            case R.id.areaQQ:
                if (qqBound) {
                    showUnbindDialog(getResources().getString(R.string.QQ));
                } else {
                    // An unbound QQ row starts authorization directly through the presenter with
                    // the QQ channel.
                    presenter.authorize(bindToLifecycle(), AuthConfig.AuthChannel.QQ);
                }
                break;
            case R.id.areaWX:
                if (wxBound) {
                    showUnbindDialog(getResources().getString(R.string.wx));
                } else {
                    // Only the WX row checks for the installed app; without it a toast is shown
                    // and no authorization starts.
                    if (!NetworkUtils.isAppInstalled("com.tencent.mm")) {
                        ToastUtil.showToast(getResources().getString(R.string.no_wx));
                        return;
                    }
                    presenter.authorize(bindToLifecycle(), AuthConfig.AuthChannel.WEIXIN);
                }
                break;
            case R.id.areaWb:
                if (wbBound) {
                    showUnbindDialog(getResources().getString(R.string.wb));
                } else {
                    presenter.authorize(bindToLifecycle(), AuthConfig.AuthChannel.SINAWEIBO);
                }
                break;
            case R.id.tvChangePwd:
                // Password change uses the same login-mode split as the phone row, with its own
                // pair of addresses.
                openBindPage("https://account.example/yd/appin?module=passwordSet", "https://account.example/yd/appin?module=offlinePasswordFind");
                break;
            default:

        }
    }

    /**
     * @param onUrl  当手机号登录的时候
     * @param offUrl 当邮箱登录的时候
     */
    private void openBindPage(String onUrl, String offUrl) {
        // Nothing further happens unless checkLoginOrRedirect reports a logged-in user.
        if (LoginManager.checkLoginOrRedirect()) {
            // On a mobile login, the address is built from onUrl, the NEConfig id and the token
            // encrypted by TokenEncryptor, and the presenter is asked for a web ticket; an empty
            // token stops here with no request.
            if (AppSettings.isMobileLogin()) {
                String token = AppSettings.getUrsToken();
                if (!TextUtils.isEmpty(token)) {
                    // onUrl already carries a query string, so the id and params pairs are
                    // appended with "&".
                    String requestUrl = onUrl + "&id=" + NEConfig.getId() + "&params=" + TokenEncryptor.encrypt(token);
                    presenter.getWebTicket(requestUrl, token);
                }
            } else {
                // On any other login, offUrl is passed as host, and NeteaseToSaveActivity appends
                // the id itself before opening it.
                NeteaseToSaveActivity.start(AccountSettingActivity.this, phoneNumber, offUrl);
            }
        }
    }

    @Override
    public void onBindSuccess(String name, int loginType) {
        // A null or empty name is normalised to "" before it is shown.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        // loginType is matched against LoginType ordinals: QQ.ordinal() marks QQ bound, WX.ordinal()
        // marks WX bound, and any other value, not only the Weibo one, marks Weibo bound.
        if (loginType == LoginType.QQ.ordinal()) {
            qqBound = true;
            qqBoundText.setText(name);
        } else if (loginType == LoginType.WX.ordinal()) {
            wxBound = true;
            wxBoundText.setText(name);
        } else {
            wbBound = true;
            wbBoundText.setText(name);
        }
        ToastUtil.showToast(getResources().getString(R.string.bingSuccess));
    }

    @Override
    public void onBindFailed(int code) {
    }

    @Override
    public void showWebPage(String url) {
        // View2 callback that opens the given address in WebViewActivity through
        // startWebViewWithMore.
        WebViewActivity.startWebViewWithMore(this, url, false);
    }

    private void showUnbindDialog(String where) {
        // The row name, such as the QQ string resource, fills the format argument of unbindNum to
        // build the dialog title.
        String title = getResources().getString(R.string.unbindNum, where);
        CommonDialog.builder(this)
                .setTitle(title)
                .setMessage(getString(R.string.unbindEnableLogin))
                .setPositiveButton(R.string.unbind, (dialogInterface) -> dialogInterface.dismiss())
                .setNegativeButton(R.string.cancel, (dialogInterface) -> dialogInterface.dismiss())
                .create()
                .show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the URSOauth instance, so authorization flows started
        // through the presenter's authorize can receive results delivered to this activity.
        URSOauth.obtain().onActivityResult(requestCode, resultCode, data);
    }
}
