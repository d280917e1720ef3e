/*
 * Screen where the user types a 16-character code and sends it for verification. After every edit,
 * the text watcher hides the error line and enables the verify button only at exactly 16
 * characters. It also shows the clear icon for non-empty text and adds padding after every 4th
 * character, up to the 12th. Pressing verify locks the button, shows the progress bar and passes
 * the text to the injected presenter. The presenter later calls showVerifySuccess on success, which
 * swaps the input area for the success layout, or showError, which unlocks the button and may show
 * the warning.
 */
package com.netease.newapp.ui.authenticate.inputcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.ui.authenticate.HorizontalPaddingSpan;

import javax.inject.Inject;

public class InputCodeActivity extends BaseActivity implements InputCodeContract.View2{
    /**
     * Opens this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity,InputCodeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The component sets this in onCreate, so it is null until inject has run.
     */
    @Inject
    InputCodePresenter presenter;

    protected ImageView closeButton;
    protected TextView errorWarn;
    protected EditText inviteCodeInput;
    protected ImageView clearButton;
    protected TextView verifyText;
    protected ProgressBar progressBar;
    protected LinearLayout verifyButton;
    protected RelativeLayout inputContainer;
    protected ImageView successIcon;
    protected TextView successText;
    protected TextView shareQqText;
    protected TextView shareWxMomentsText;
    protected TextView shareWeiboText;
    protected LinearLayout successLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before the layout and listeners exist, so presenter is set before the
        // verify button can be clicked. The module passes this activity to the presenter as its
        // view.
        DaggerInputCodeComponent.builder()
                .setDependencies(MyApplication.getInstance().getAppComponent())
                .setModule(new InputCodeModule(this))
                .build().inject(this);
        super.setContentView(R.layout.input_code_activity);
        // Must come after setContentView, because initViews looks up views by id in the inflated
        // layout.
        initViews();
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onError(Throwable error) {

    }

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        errorWarn = findViewById(R.id.tvErrorWarn);
        inviteCodeInput = findViewById(R.id.etInvitedCode);
        clearButton = findViewById(R.id.ivClearCode);
        verifyText = findViewById(R.id.tvVerify);
        progressBar = findViewById(R.id.pbVerifying);
        verifyButton = findViewById(R.id.llVerify);
        inputContainer = findViewById(R.id.rlInputCode);
        successIcon = findViewById(R.id.ivVerifySuccess);
        successText = findViewById(R.id.tvVerifySuccess);
        shareQqText = findViewById(R.id.tvShareQQ);
        shareWxMomentsText = findViewById(R.id.tvShareWXPYQ);
        shareWeiboText = findViewById(R.id.tvShareWeibo);
        successLayout = findViewById(R.id.llAuthenSuccess);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the clear icon and
                // disables the verify button again.
                inviteCodeInput.setText("");
            }
        });

        inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the warning's space in the layout; any edit hides an earlier
                // error.
                errorWarn.setVisibility(View.INVISIBLE);
                // Runs before formatting, which only adds spans and never changes the length
                // checked here.
                updateVerifyButton();
                clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // formatCodeInput calls setText, which would fire this watcher again. Detaching it
                // first prevents endless recursion, and adding it back keeps later edits watched.
                inviteCodeInput.removeTextChangedListener(this);
                formatCodeInput();
                inviteCodeInput.addTextChangedListener(this);
            }
        });



        // Stays disabled until the text reaches 16 characters.
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the button for the whole request so a second tap cannot send the code
                // twice; showError or the switch to the success layout ends this state.
                verifyButton.setEnabled(false);
                verifyButton.setBackgroundResource(R.drawable.login_btn_forbid_shape);
                progressBar.setVisibility(View.VISIBLE);
                verifyText.setTextColor(getResources().getColor(R.color.color_222222_50));
                presenter.verifyCode(inviteCodeInput.getText().toString());
            }
        });

        shareQqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        shareWxMomentsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        shareWeiboText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void updateVerifyButton(){
        // Enabled only at exactly 16 characters: 15 or 17 characters disable it, and so does empty
        // text.
        boolean enable = !TextUtils.isEmpty(inviteCodeInput.getText().toString())
                && inviteCodeInput.getText().toString().length() == 16;
        if (enable){
            verifyButton.setEnabled(true);
            verifyButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
            verifyText.setTextColor(getResources().getColor(R.color.standard_content_bg));
        }else {
            verifyButton.setEnabled(false);
            verifyButton.setBackgroundResource(R.drawable.login_btn_disable_shape);
            verifyText.setTextColor(getResources().getColor(R.color.standard_unclickable));
        }
    }

    private void formatCodeInput(){
        String rawString = inviteCodeInput.getText().toString();
        SpannableString spannableString = new SpannableString(rawString);
        // One span for each complete group of 4 characters, at most 3, each placed on the group's
        // last character. For example, 16 characters give numParts 4, capped to spans at [3,4),
        // [7,8) and [11,12), so there is no padding after the last group; 10 characters give spans
        // at 3 and 7.
        int numParts = rawString.length() / 4;
        for (int i = 0; i < numParts && i < 3; i++) {
            spannableString.setSpan(new HorizontalPaddingSpan((int) getResources().getDimension(R.dimen.auth_edit_margin)), (i + 1) * 4 - 1,
                    (i + 1) * 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // setText replaces the old text together with its spans, so spans never pile up across
        // edits.
        inviteCodeInput.setText(spannableString);
        // setText resets the cursor, so it is moved back to the end; after an edit in the middle,
        // the cursor also ends up at the end.
        inviteCodeInput.setSelection(spannableString.length());
    }

    /**
     * Success callback from the presenter: shows the success layout and hides the input area.
     */
    @Override
    public void showVerifySuccess() {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        successLayout.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.GONE);
    }

    /**
     * Failure callback: hides the progress bar and restores the enabled verify button so the user
     * can retry. Only code 10, which the presenter sends on a stream error, shows the warning;
     * other codes just unlock the button.
     */
    @Override
    public void showError(int error) {
        progressBar.setVisibility(View.GONE);
        verifyButton.setEnabled(true);
        verifyButton.setBackgroundResource(R.drawable.login_btn_enable_shape);
        verifyText.setTextColor(getResources().getColor(R.color.standard_content_bg));

        switch (error){
            case 10:
                errorWarn.setVisibility(View.VISIBLE);
                break;
        }
    }
}
