/*
 * Screen for finishing a profile after login by choosing a nickname and, optionally, an avatar.
 * Injection supplies an AddHeadPresenter wired back to this activity as its view. A picked photo
 * arrives through ChoosePhotoCallback and is uploaded; the presenter then reports through
 * showHeadPic or onUploadHeadPicFailed. The nickname is limited while typing. The confirm button
 * sends the nickname and any uploaded avatar URL; the reply either restores the button with an
 * error message or saves the profile, broadcasts the login and closes the screen after one second.
 */
package com.netease.newapp.ui.login.addhead;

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
import com.netease.analytics.StatisticsTracker;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.tools.widget.imageview.RoundCornerImageView;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoCallback;
import com.netease.newapp.ui.login.choosephoto.ChoosePhotoFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class AddHeadActivity extends BaseActivity implements AddHeadContract.View2, ChoosePhotoCallback {
    /**
     * Set by injection in onCreate; null before that call.
     */
    @Inject
    AddHeadPresenter presenter;
    protected TextView logoutText, nickLengthText, nickForbidText, sureText, nickNameText;
    protected RoundCornerImageView avatarView;
    protected ImageView successIcon, clearNickNameButton, cameraButton;
    protected EditText nickNameInput;
    protected ProgressBar sureProgress;
    protected LinearLayout sureButton;
    /**
     * URL from the last successful avatar upload. While none exists, an empty string is sent
     * instead.
     */
    private String headPicUrl;
    private ChoosePhotoFragment choosePhotoFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, AddHeadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of presenter. The module passes this activity in as
        // the presenter's view.
        AddHeadComponentImpl.builder()
                .setAppComponent(MyApplication.getInstance().getAppComponent())
                .setModule(new AddHeadModule(this))
                .build()
                .inject(this);
        super.setContentView(R.layout.add_head_activity);
        ImmersionBar.with(this).statusBarColor(R.color.common_status_bar_bg).statusBarDarkFont(!AppSettings.isDayNightMode())
                .fitsSystemWindows(true).init();
        initViews();

        // After recreation the fragment manager restores a dialog that was showing. Looking it up
        // by tag keeps that one instance instead of creating a second on the next tap.
        if (savedInstanceState != null) {
            choosePhotoFragment = (ChoosePhotoFragment) getSupportFragmentManager().findFragmentByTag("ChoosePhotoFragment");
        }
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFailure(Throwable t) {

    }

    private void initViews() {
        this.logoutText = (TextView) findViewById(R.id.tvLogout);
        this.avatarView = (RoundCornerImageView) findViewById(R.id.ivHeadPic);
        this.avatarView.setCircle(true);
        this.successIcon = (ImageView) findViewById(R.id.ivSuccess);
        this.cameraButton = (ImageView) findViewById(R.id.ivCameraPic);
        this.clearNickNameButton = (ImageView) findViewById(R.id.ivClearNickName);
        this.nickNameInput = (EditText) findViewById(R.id.etNickName);
        this.nickLengthText = (TextView) findViewById(R.id.tvNickLength);
        this.nickForbidText = (TextView) findViewById(R.id.tvNickNameForbid);
        this.sureText = (TextView) findViewById(R.id.tvSure);
        this.nickNameText = (TextView) findViewById(R.id.tvNickName);
        this.sureProgress = (ProgressBar) findViewById(R.id.pbSure);
        this.sureButton = (LinearLayout) findViewById(R.id.llSure);
        this.logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoutClicked();
            }
        });
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choosePhotoFragment == null) {
                    choosePhotoFragment = ChoosePhotoFragment.newInstance(true);
                }
                // isAdded stops the same fragment from being shown twice.
                if (!choosePhotoFragment.isAdded()) {
                    choosePhotoFragment.show(getSupportFragmentManager(), "ChoosePhotoFragment");
                }
            }
        });
        this.clearNickNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameInput.setText("");
            }
        });
        this.nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //这块控制不要回调的输出字数超出控制范围
                nickNameInput.removeTextChangedListener(this);

                int len = limitNickLength(16);
                String nick = s.toString();
                clearNickNameButton.setVisibility(TextUtils.isEmpty(nick) ? View.INVISIBLE : View.VISIBLE);
                // The counter shows len / 2, so 16 units display as 8, the number of Chinese
                // characters that fit.
                nickLengthText.setText(String.format(getResources().getString(R.string.nickname_length), len / 2));
                updateSureButton(len);

                //这块控制不要回调的输出字数超出控制范围
                nickNameInput.addTextChangedListener(this);

                //输入变化时，错误信息消失
                nickForbidText.setVisibility(View.INVISIBLE);
            }
        });
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled and shows loading until the presenter replies, so one
                // tap sends one request. showNickNameError enables it again.
                sureButton.setEnabled(false);
                sureButton.setBackgroundResource(R.drawable.login_btn_forbid_shape);
                sureProgress.setVisibility(View.VISIBLE);
                nickForbidText.setVisibility(View.INVISIBLE);
                sureText.setTextColor(getResources().getColor(R.color.SNL_login_btn_loading_text_color));
                sureText.setText(getString(R.string.nickname_confirming));

                setSoftInputVisible(false);
                // An empty avatar URL and an empty gender are sent when none is set.
                presenter.updateNickname(bindToLifecycle(), nickNameInput.getText().toString(), TextUtils.isEmpty(headPicUrl) ? "" : headPicUrl, "");
            }
        });

        // Starts disabled until the text watcher finds a long enough nickname.
        this.sureButton.setEnabled(false); //默认sure按钮disable
    }

    /**
     * 限制输入昵称的最大长度，汉字计2个字节
     *
     * @param maxLength 最大字节长度
     * @return 输出可用长度
     */
    private int limitNickLength(int maxLength) {
        // Characters from U+4E00 to U+9FA5 cost 2 units and all others cost 1. At the first
        // character that would pass the limit, the text is cut there and the cursor moves to the
        // end. Example with 16: eight Chinese characters use 16 units, so a ninth is cut. Seven
        // Chinese characters use 14 units, so a first letter makes 15, a second 16, and a third
        // letter is cut.
        int len = 0, textLength = 0;
        int limit = maxLength;
        String text = nickNameInput.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            textLength = text.length();
            for (int i = 0; i < textLength; i++) {
                char c = text.charAt(i);
                if (c >= 0x4e00 && c <= 0x9fa5) {
                    if (len + 2 > limit) {
                        nickNameInput.setText(text.substring(0, i));
                        nickNameInput.setSelection(i);
                        break;
                    }
                    len += 2;
                } else {
                    if (len + 1 > limit) {
                        nickNameInput.setText(text.substring(0, i));
                        nickNameInput.setSelection(i);
                        break;
                    }
                    len++;
                }
            }
        }
        // The count covers only the characters that were kept.
        return len;
    }

    private void updateSureButton(int len) {
        // Enabled from 4 units, such as two Chinese characters or four letters.
        if (len >= 2 * 2) {
            sureButton.setEnabled(true);
            sureButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
            sureText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        } else {
            sureButton.setEnabled(false);
            sureButton.setBackgroundResource(R.drawable.login_btn_disable_shape);
            sureText.setTextColor(getResources().getColor(R.color.SNL_login_btn_text_color));
        }
    }

    @Override
    public void showNickNameError(int error) {
        sureProgress.setVisibility(View.GONE);
        sureButton.setEnabled(true);
        sureButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
        sureText.setTextColor(getResources().getColor(R.color.SNL_login_btn_ensure_color));
        sureText.setText(getString(R.string.nickname_confirm));
        // -111 shows the nickname-taken message and -1 the illegal-nickname message. Any other
        // code, including the 10 the presenter sends when a request fails, only restores the
        // button.
        switch (error) {
            case -111:
                nickForbidText.setText(R.string.nickanme_exist);
                nickForbidText.setVisibility(View.VISIBLE);
                break;
            case -1:
                nickForbidText.setText(R.string.nickname_illegal);
                nickForbidText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showHeadPic(String headPicUrl) {
        // Kept so the confirm request sends this URL as the new avatar.
        this.headPicUrl = headPicUrl;
        ImageLoader3.getInstance().showImageNoCrop(headPicUrl, avatarView);
        ToastUtil.showToast("头像上传成功");
    }

    @Override
    public void onUploadHeadPicFailed() {
        ToastUtil.showToast("头像上传失败");
    }

    @Override
    public void onUpdateSuccess(String nickname, String headPicUrl) {
        saveUserInfo(nickname, headPicUrl);
        LoginManager.sendLoginBroadcast();
        // Logout is blocked during the one-second success display before the screen finishes.
        logoutText.setClickable(false);
        showNickNameResult();
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    /**
     * With no stored record, nothing is changed and null is written back.
     */
    private void saveUserInfo(String nickname, String headPicUrl) {
        UserEntity userEntity = LoginManager.getUserEntity();
        if (userEntity != null) {
            userEntity.nickname = nickname;
            userEntity.headpicUrl = headPicUrl;
        }

        LoginManager.saveUserEntity(userEntity);
    }

    /**
     * Replaces the editing views with the confirmed nickname and a success icon.
     */
    private void showNickNameResult() {
        successIcon.setVisibility(View.VISIBLE);
        nickNameText.setVisibility(View.VISIBLE);
        nickNameText.setText(nickNameInput.getText().toString());
        sureButton.setVisibility(View.INVISIBLE);
        cameraButton.setVisibility(View.INVISIBLE);
        nickNameInput.setVisibility(View.INVISIBLE);
        nickLengthText.setVisibility(View.INVISIBLE);
        clearNickNameButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Records an exit event tagged with this screen's name while the dialog opens.
     */
    private void onLogoutClicked() {
        LoginManager.showLogoutDialog(this);
        Map<String, String> event = new HashMap<>();
        event.put("settag", "创建昵称");
        StatisticsTracker.getInstance().trackEvent("exit",event);
    }

    @Override
    public void onFileChosen(File file) {
        // Called through ChoosePhotoCallback with the picked file. The result comes back through
        // showHeadPic or onUploadHeadPicFailed.
        presenter.uploadHeadPic(bindToLifecycle(), file);
    }
}
