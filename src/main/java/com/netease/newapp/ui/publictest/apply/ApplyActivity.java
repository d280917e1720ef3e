/*
 * Lets the user apply for a public test. It reads the test detail passed to start and shows the
 * game title and a tappable guide link. It loads the test's rules from Repository and enables the
 * text box and submit button only when every rule is satisfied. On submit it shows
 * ApplyPublishingFragment while Repository.applyPublicTest runs on the io scheduler, and the
 * result comes back on the main thread. Success closes this screen, broadcasts
 * "com.netease.newsapp.applyOrGetSuccess" and opens PublishSuccessActivity, while failure shows a
 * toast and dismisses the dialog.
 */
package com.netease.newapp.ui.publictest.apply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.NavigationBar;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.entity.publictest.PublicTestDetailEntity;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.network.retrofit.ApiResponse;
import com.netease.newapp.common.util.LocalBroadcastHelper;
import com.netease.newapp.common.util.SoftInputAdjuster;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.ui.web.ArticleDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ApplyActivity extends BaseActivity {

    /**
     * Puts the entity in the intent as a Serializable extra under "testDetailEntity", the key
     * onCreate reads back. The entity must carry testEntity and testEntity.game, or the screen
     * closes at once.
     */
    public static void start(Context context, PublicTestDetailEntity testDetail) {
        Intent intent = new Intent(context, ApplyActivity.class);
        intent.putExtra("testDetailEntity", testDetail);
        context.startActivity(intent);
    }

    NavigationBar navigationBar;

    EditText contentEdit;

    TextView submitButton;

    TextView emptyView;

    TextView wordsNumText;

    TextView applyGuideText;

    TextView noQualificationText;

    LinearLayout requirementsArea;

    private Repository repository;
    private PublicTestDetailEntity testDetail;
    /**
     * Created lazily by showPublishing and then reused for every later submit, so one dialog
     * instance serves all attempts.
     */
    private ApplyPublishingFragment publishingFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later steps dereference testEntity.game, so a missing extra or a missing nested object
        // ends the activity before any layout is set.
        if (getIntent() != null) {
            testDetail = (PublicTestDetailEntity) getIntent().getSerializableExtra("testDetailEntity");
        }
        if (testDetail == null || testDetail.testEntity == null || testDetail.testEntity.game == null) {
            finish();
            return;
        }

        setContentView(R.layout.apply_activity);
        SoftInputAdjuster.attach(this).adjustResize();

        navigationBar = findViewById(R.id.navigationBar);
        emptyView = findViewById(R.id.emptyView);
        wordsNumText = findViewById(R.id.wordsNum);
        applyGuideText = findViewById(R.id.applyGuide);
        noQualificationText = findViewById(R.id.noQualification);

        // Adds " — " and the first platform's name only when the platform list has entries. A null
        // or empty list leaves just the game name in book-title marks.
        if(testDetail.testEntity.game.platformList != null && !testDetail.testEntity.game.platformList.isEmpty()) {
            navigationBar.setSecondTitle("《" + testDetail.testEntity.game.gameName + "》" + " — " + testDetail.testEntity.game.platformList.get(0).platformName);
        } else {
            navigationBar.setSecondTitle("《" + testDetail.testEntity.game.gameName + "》");
        }

        requirementsArea = findViewById(R.id.requirementsArea);
        repository = MyApplication.getInstance().getAppComponent().getRepository();
        contentEdit = findViewById(R.id.applyContent);

        SpannableString spannableString = new SpannableString(getString(R.string.applyGuide));
        // The span runs from 0 to the full length of the guide string, so a tap anywhere on that
        // text opens the article. updateDrawState underlines it, clears its background and colors
        // it from a fixed resource.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.bgColor= Color.TRANSPARENT;
                ds.setColor(getResources().getColor(R.color.up_public_detail_2_no_time_text_color));
            }

            @Override
            public void onClick(View widget) {
                ArticleDetailActivity.start(ApplyActivity.this, 53);
            }
        }, 0, getString(R.string.applyGuide).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // A transparent highlight stops the tapped text from showing a selection background.
        // LinkMovementMethod, set below, is what lets the ClickableSpan receive taps at all.
        applyGuideText.setHighlightColor(getResources().getColor(R.color.common_transparent));
        applyGuideText.setText(spannableString);
        applyGuideText.setMovementMethod(LinkMovementMethod.getInstance());

        submitButton = findViewById(R.id.submit);
        // Each tap shows the dialog and sends a new request with the current text, including its
        // forced trailing newline, and publicTestId narrowed to int.
        submitButton.setOnClickListener((View view) -> {
            showPublishing();
            repository.applyPublicTest(
                    contentEdit.getText().toString(),
                    (int)testDetail.testEntity.publicTestId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if(apiResponse.isSuccess()) {
                            onApplySuccess();
                        } else {
                            showApplyError(apiResponse.code);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Throwable e = throwable;
                        e.printStackTrace();
                        // Integer.MIN_VALUE matches neither -1 nor -201 in showApplyError, so any
                        // thrown error always ends with the generic submitFailed toast.
                        showApplyError(Integer.MIN_VALUE);
                    }
                });
        });

        // The counter starts at 0, and submit stays disabled until loadRules finds the user
        // qualified.
        wordsNumText.setText(getString(R.string.wordsNum, 0));
        submitButton.setEnabled(false);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the text does not end in a newline, this appends one and restores the
                // earlier selection so the caret does not jump. The insert fires afterTextChanged
                // again, but that second pass finds the newline and skips the insert, so it does
                // not recurse further.
                if (!editable.toString().endsWith("\n")) {
                    int start = contentEdit.getSelectionStart();
                    int end = contentEdit.getSelectionEnd();
                    editable.insert(editable.length(), "\n");
                    contentEdit.setSelection(start, end);
                }

                // The counted length leaves out the trailing newline. For example, typing "abc"
                // gives "abc\n" with length 4, and the counter shows 3.
                int length = editable.toString().length();
                if (editable.toString().endsWith("\n")) {
                    length = length - 1;
                }
                wordsNumText.setText(getString(R.string.wordsNum, length));
            }
        });

        loadRules();
    }

    /**
     * A non-success response is turned into DataErrorException so it reaches the error consumer.
     * That consumer finishes the activity, so any failure to load the rules closes this screen.
     */
    private void loadRules() {
        repository.getPublicTestRules(testDetail.testEntity.publicTestId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse<List<PublicTestDetailEntity.RuleEntity>>>() {
                    @Override
                    public void accept(ApiResponse<List<PublicTestDetailEntity.RuleEntity>> response) throws Exception {
                        if(response.isSuccess()) {
                            showRules(response.info);
                            updateViewState(checkQualified(response.info));
                        } else {
                            throw new DataErrorException();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        finish();
                    }
                });
    }

    /**
     * Switches between two states: the input state, and the not-qualified state in which emptyView
     * and noQualificationText show and submit is disabled.
     */
    private void updateViewState(boolean canApply) {
        if (canApply) {
            emptyView.setVisibility(View.GONE);
            contentEdit.setVisibility(View.VISIBLE);
            noQualificationText.setVisibility(View.GONE);
            wordsNumText.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            contentEdit.setVisibility(View.GONE);
            noQualificationText.setVisibility(View.VISIBLE);
            wordsNumText.setVisibility(View.GONE);
            submitButton.setEnabled(false);
        }
    }

    /**
     * A null or empty rule list counts as qualified. Otherwise the first unsatisfied rule returns
     * false; for example, satisfied flags true, false, true stop at the second rule with false.
     */
    private boolean checkQualified(List<PublicTestDetailEntity.RuleEntity> rules) {
        if (rules == null || rules.isEmpty()) {
            return true;
        }

        for (PublicTestDetailEntity.RuleEntity rule : rules) {
            if (!rule.satisfied) {
                return false;
            }
        }

        return true;
    }

    /**
     * Inflates one rule_item per rule and appends it to requirementsArea without clearing existing
     * rows. loadRules calls this once per onCreate.
     */
    private void showRules(List<PublicTestDetailEntity.RuleEntity> rules) {
        if (rules == null || rules.isEmpty()) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (PublicTestDetailEntity.RuleEntity rule : rules) {
            View ruleView = layoutInflater.inflate(R.layout.rule_item, requirementsArea, false);
            TextView ruleText = ruleView.findViewById(R.id.ruleText);
            ruleText.setText(rule.rule);
            CheckBox icon = ruleView.findViewById(R.id.requirementIcon);
            icon.setVisibility(View.VISIBLE);
            // The checkbox always reflects rule.satisfied, checked for true and unchecked for
            // false.
            if (rule.satisfied) {
                icon.setChecked(true);
            } else {
                icon.setChecked(false);
            }
            requirementsArea.addView(ruleView);
        }
    }

    /**
     * Dismisses the dialog only if it is showing, then finishes. It then sends the broadcast that
     * makes PublicTestDetailActivity reload its detail, and starts the success screen with this
     * activity as the context.
     */
    private void onApplySuccess() {
        if (publishingFragment != null && publishingFragment.isVisible()) {
            publishingFragment.dismiss();
        }
        finish();
        LocalBroadcastHelper.sendLocalBroadcast("com.netease.newsapp.applyOrGetSuccess", null);
        PublishSuccessActivity.start(this);
    }

    /**
     * Maps error codes to messages: -1 shows applyOverTime, -201 shows alreadyApply, and any other
     * code shows submitFailed. The toast appears before the dialog is dismissed.
     */
    private void showApplyError(int code) {
        ToastUtil.showToastRes(code == -1 ?
                R.string.applyOverTime :
                code == -201 ? R.string.alreadyApply : R.string.submitFailed);
        if (publishingFragment != null && publishingFragment.isVisible()) {
            publishingFragment.dismiss();
        }
    }

    /**
     * The isAdded check stops a second show while the dialog is already attached, for example
     * after a quick double tap on submit.
     */
    private void showPublishing() {
        if (publishingFragment == null) {
            publishingFragment = ApplyPublishingFragment.newInstance();
        }
        if (!publishingFragment.isAdded()) {
            publishingFragment.show(getSupportFragmentManager(), "APPLY_PUBLISHING_FRAGMENT");
        }
    }
}
