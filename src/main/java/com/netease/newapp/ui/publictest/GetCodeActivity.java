/*
 * Shows the cdkey for the public test passed in the launch intent, along with its eligibility
 * rules and whether each one is met. onCreate closes the screen when the entity or its test is
 * missing. It then starts two independent requests: the rules through loadRules and showRules, and
 * a cdkey request only when the entity has none yet. Both run on the io scheduler, deliver on the
 * main thread and sit in one CompositeDisposable that onDestroy clears.
 */
package com.netease.newapp.ui.publictest;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.storage.preference.AppSettings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GetCodeActivity extends BaseActivity {
    private Repository repository;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView cdkeyText;
    private View copyButton;
    private TextView noQualificationText;
    private LinearLayout requirementsArea;
    /**
     * Its testEntity supplies both the existing cdkey and the publicTestId that both requests use.
     */
    private PublicTestDetailEntity detailEntity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * onCreate reads the entity back with getSerializableExtra under the same "testDetailEntity"
     * key.
     */
    public static void start(Context context, PublicTestDetailEntity detailEntity) {
        Intent intent = new Intent(context, GetCodeActivity.class);
        intent.putExtra("testDetailEntity", detailEntity);
        context.startActivity(intent);
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Outside day/night mode the status bar is switched to dark font. The null check reuses
        // the instance built in onCreate.
        if (!AppSettings.isDayNightMode()) {
            if (immersionBar == null) {
                immersionBar = ImmersionBar.with(this);
            }
            immersionBar.statusBarDarkFont(true, 0.3f).init();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing before super.onDestroy drops pending rules and cdkey results, so their
        // callbacks do not touch views of a finished screen.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is set up before super.onCreate and before the entity check, so it
        // applies even when the screen finishes at once.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.common_standard_split_bg).fitsSystemWindows(true).init();

        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            detailEntity = (PublicTestDetailEntity) getIntent().getSerializableExtra("testDetailEntity");
        }
        // Every later step dereferences detailEntity.testEntity, so a missing one closes the
        // screen before any layout is set.
        if (detailEntity == null || detailEntity.testEntity == null) {
            finish();
            return;
        }
        setContentView(R.layout.get_code_activity);
        statusIcon = findViewById(R.id.icon);
        statusText = findViewById(R.id.text);
        cdkeyText = findViewById(R.id.cdkey);
        copyButton = findViewById(R.id.copyBtn);
        noQualificationText = findViewById(R.id.noQualification);
        requirementsArea = findViewById(R.id.requirementsArea);
        // Shown up front. loadRules hides it on a failed request, a non-success response or an
        // empty rule list.
        requirementsArea.setVisibility(View.VISIBLE);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies whatever cdkeyText currently shows as plain text with a null label, then confirms
        // with a toast.
        copyButton.setOnClickListener(v -> {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, cdkeyText.getText().toString()));
            ToastUtil.showToastRes(R.string.copySuccessfully);
        });

        repository = MyApplication.getInstance().getAppComponent().getRepository();
        loadRules();
        // A cdkey already on the entity is shown at once with no request; otherwise one is fetched
        // by publicTestId.
        if (!TextUtils.isEmpty(detailEntity.testEntity.cdkey)) {
            cdkeyText.setText(detailEntity.testEntity.cdkey);
            statusIcon.setImageResource(R.drawable.get_code_successful);
            statusText.setText(R.string.getCodeSuccessfully);
            copyButton.setVisibility(View.VISIBLE);
        } else {
            // RxJava routes an exception thrown inside the success consumer to the error consumer
            // below. That is how failed and empty responses reach the failure state.
            disposables.add(repository.getCdkey((int) detailEntity.testEntity.publicTestId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResponse<String>>() {
                        @Override
                        public void accept(ApiResponse<String> stringApiResponse) throws Exception {
                            handleCodeResponse(stringApiResponse);
                        }
                        // A non-success response and a success with empty info both hide the copy
                        // button and throw with the server message. Only a non-empty code fills
                        // the views and sends the local broadcast, which carries no extras.
                        public void handleCodeResponse(ApiResponse<String> stringApiResponse) throws Exception {
                            if (!stringApiResponse.isSuccess()) {
                                copyButton.setVisibility(View.GONE);
                                throw new DataErrorException(stringApiResponse.message);
                            }
                            if (TextUtils.isEmpty(stringApiResponse.info)) {
                                copyButton.setVisibility(View.GONE);
                                throw new DataErrorException(stringApiResponse.message);
                            }
                            String code = stringApiResponse.info;
                            cdkeyText.setText(code);
                            statusIcon.setImageResource(R.drawable.get_code_successful);
                            statusText.setText(R.string.getCodeSuccessfully);
                            copyButton.setVisibility(View.VISIBLE);
                            LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.applyOrGetSuccess", null);
                        }
                    }, throwable -> {
                        // No toast is shown when the message is null or empty; the failed icon and
                        // the cannot-get-now text appear either way.
                        String msg = throwable.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showToast(msg);
                        }
                        copyButton.setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.get_code_failed);
                        statusText.setText(R.string.cannotGetNow);
                    }));
        }
    }

    /**
     * A non-success response hides the requirements area and then throws, which lands in the error
     * consumer that hides it again. Request errors take only that second path.
     */
    private void loadRules() {
        disposables.add(repository
                .getPublicTestRules(detailEntity.testEntity.publicTestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showRules(response.info);
                    } else {
                        requirementsArea.setVisibility(View.GONE);
                        throw new DataErrorException();
                    }
                }, throwable -> requirementsArea.setVisibility(View.GONE)));
    }

    /**
     * Rebuilds the area with one rule_item row per rule, its checkbox ticked when satisfied. The
     * no-qualification notice shows if any rule is unmet and hides when all are met: rules [met,
     * unmet] give one ticked row, one unticked row and a visible notice. A null or empty list
     * hides the area and leaves the notice as it was.
     */
    private void showRules(List<PublicTestDetailEntity.RuleEntity> rules) {
        if (rules == null || rules.isEmpty()) {
            requirementsArea.setVisibility(View.GONE);
            return;
        }
        requirementsArea.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        boolean allSatisfied = true;
        for (PublicTestDetailEntity.RuleEntity entity : rules) {
            // Inflated against the area without attaching, so the row gets LinearLayout params;
            // addView attaches it once it is filled.
            View child = inflater.inflate(R.layout.rule_item, requirementsArea, false);
            TextView requirement = child.findViewById(R.id.ruleText);
            requirement.setText(entity.rule);
            // 展示要求
            CheckBox icon = child.findViewById(R.id.requirementIcon);
            icon.setVisibility(View.VISIBLE);
            if (entity.satisfied) {
                icon.setChecked(true);
            } else {
                icon.setChecked(false);
                allSatisfied = false;
            }
            requirementsArea.addView(child);
        }
        if (!allSatisfied) {
            noQualificationText.setVisibility(View.VISIBLE);
        } else {
            noQualificationText.setVisibility(View.GONE);
        }
    }
}
