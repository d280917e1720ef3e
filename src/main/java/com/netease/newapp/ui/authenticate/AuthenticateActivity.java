/*
 * Shows the user's authentication status. On creation it injects its presenter, binds views and
 * click handlers, then asks the presenter to load, and the presenter later calls
 * showAuthentication on the main thread. showAuthentication switches visibility, images and texts
 * between an activated and a not activated layout, and rebuilds the privilege rows from the
 * entity's list. onCreate must keep its order, because the presenter is null until injection and
 * the view fields are null until initViews runs.
 */
package com.netease.newapp.ui.authenticate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.entity.authenticate.AuthenticateEntity;
import com.netease.newapp.ui.authenticate.inputcode.InputCodeActivity;
import com.netease.newapp.ui.authenticate.invitecode.InviteCodeActivity;

import javax.inject.Inject;

public class AuthenticateActivity extends BaseActivity implements AuthenticateContract.AuthenticateView{

    protected ImageView closeButton;
    protected TextView myInviteCodeText;
    protected TextView seeAllPrivilegeText;
    protected TextView getPrivilegeText;
    protected TextView authenTimeText;
    protected TextView verifyTitle;
    protected LinearLayout privilegeList;
    protected LinearLayout authenLayout;
    protected LinearLayout verifyLayout;
    protected ProgressBar verifyingProgress;
    protected ImageView verifySuccessImage;

    protected LinearLayout applyContainer;
    protected TextView applyNowText;
    protected TextView haveInviteCodeText;
    @Inject
    AuthenticatePresenter presenter;

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static void start(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, AuthenticateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because only the component sets presenter; calling
        // loadAuthentication before it would throw NullPointerException.
        DaggerAuthenticateComponent.builder().appComponent(MyApplication.getInstance().getAppComponent()).setModule(
                new AuthenticateModule(this)).build().inject(this);
        // The layout must be set before initViews, or its findViewById calls return null
        // and setOnClickListener fails.
        super.setContentView(R.layout.authenticate_activity);
        initViews();
        presenter.loadAuthentication();
    }


    @Override
    public void onResult(Object data) {

    }

    @Override
    public void onFailure(Throwable e) {

    }


    /**
     * Binds every view field from the layout and sets the click handlers. showAuthentication later
     * relies on all of these fields being non-null.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        myInviteCodeText = (TextView) findViewById(R.id.tvMyInviteCode);
        seeAllPrivilegeText = (TextView) findViewById(R.id.tvSeeAllPrivilege);
        getPrivilegeText = (TextView) findViewById(R.id.tvGetPrivilege);
        authenTimeText = (TextView) findViewById(R.id.tvAuthenTime);
        privilegeList = (LinearLayout) findViewById(R.id.llPrivilegeList);
        authenLayout = (LinearLayout) findViewById(R.id.llAuthen);
        verifyingProgress = (ProgressBar) findViewById(R.id.pbVerifying);
        verifyLayout = (LinearLayout) findViewById(R.id.llVerify);
        verifyTitle = (TextView) findViewById(R.id.tvVerifyTitle);
        verifySuccessImage = (ImageView) findViewById(R.id.ivVerifySuccess);

        applyNowText = (TextView) findViewById(R.id.tvApplyRightNow);
        haveInviteCodeText = (TextView) findViewById(R.id.tvHaveInviteCode);
        applyContainer = (LinearLayout) findViewById(R.id.llApplyContainer);

        // Apply now only shows a toast. The invite code link opens InputCodeActivity, close
        // finishes this activity, and my invite code opens InviteCodeActivity.
        applyNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast("立即申请");
            }
        });

        haveInviteCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputCodeActivity.start(AuthenticateActivity.this);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myInviteCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCodeActivity.start(AuthenticateActivity.this);
            }
        });
    }

    /**
     * The outer layout is shown even for a null entity. In that case nothing else changes, and the
     * views keep their layout defaults.
     */
    @Override
    public void showAuthentication(AuthenticateEntity entity) {
        authenLayout.setVisibility(View.VISIBLE);
        if(entity != null){
            // Activated users lose the apply buttons and see the time, privilege and invite code
            // links. Other users get the apply buttons and a centered notice in getPrivilegeText,
            // with those three links hidden.
            if(entity.isActivate()){
                applyContainer.setVisibility(View.GONE);
                verifySuccessImage.setImageResource(R.drawable.img_verify_passion);
                authenTimeText.setVisibility(View.VISIBLE);
                seeAllPrivilegeText.setVisibility(View.VISIBLE);
                myInviteCodeText.setVisibility(View.VISIBLE);
            }else {
                applyContainer.setVisibility(View.VISIBLE);
                verifySuccessImage.setImageResource(R.drawable.img_no);
                getPrivilegeText.setVisibility(View.VISIBLE);
                getPrivilegeText.setGravity(Gravity.CENTER);
                getPrivilegeText.setText(R.string.only_very_user_can_appreciate);
                authenTimeText.setVisibility(View.GONE);
                seeAllPrivilegeText.setVisibility(View.GONE);
                myInviteCodeText.setVisibility(View.GONE);
            }
            verifyTitle.setText(entity.authenTitle);
            // An empty time leaves the text as it was, so an earlier value or the layout default
            // stays visible.
            if(!TextUtils.isEmpty(entity.authenTime)){
                authenTimeText.setText(String.format(getResources().getString(R.string.auth_time),entity.authenTime));
            }
            if(entity.authenList != null && entity.authenList.size() > 0){
                privilegeList.setVisibility(View.VISIBLE);
                // Clearing first keeps repeated calls from stacking duplicate rows.
                privilegeList.removeAllViews();
                int size = entity.authenList.size();
                for(int i = 0;i < size;i++){
                    // Each row is a full-width TextView with a fixed height from
                    // authen_ability_height. It has a circle drawable on the left, a check icon on
                    // the right, 13sp text and vertical centering; for example, a list of 3
                    // strings gives 3 rows in list order.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.authen_ability_height));
                    TextView privilegeButton = new TextView(this);
                    privilegeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_circle_646464,0,
                            R.drawable.requirements_icon_checked, 0);
                    privilegeButton.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.privilege_circle_padding));
                    privilegeButton.setTextColor(getResources().getColor(R.color.white_80));
                    privilegeButton.setTextSize(13);

                    privilegeButton.setText(entity.authenList.get(i));
                    privilegeButton.setGravity(Gravity.CENTER_VERTICAL);
                    privilegeList.addView(privilegeButton, params);
                }

                // These branches run only when the list is non-empty. Codes 2 and 3 show the get
                // privilege text left-aligned and relabel seeAllPrivilegeText, and code 1 hides
                // getPrivilegeText. Any other code keeps what the activation branch set, including
                // any listener left from an earlier call.
                if(entity.authenCode == 2 || entity.authenCode == 3){
                    getPrivilegeText.setVisibility(View.VISIBLE);
                    getPrivilegeText.setGravity(Gravity.NO_GRAVITY);
                    getPrivilegeText.setText(R.string.authen_get_privilege);

                    seeAllPrivilegeText.setVisibility(View.VISIBLE);
                    seeAllPrivilegeText.setText(R.string.get_invite_code_way);
                    seeAllPrivilegeText.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast("查看鉴赏认证所有特权");
                        }
                    });
                }else if(entity.authenCode == 1){
                    getPrivilegeText.setVisibility(View.GONE);
                    seeAllPrivilegeText.setVisibility(View.VISIBLE);
                    seeAllPrivilegeText.setText(R.string.be_super_appreciater);
                    seeAllPrivilegeText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ToastUtil.showToast("成为鉴赏达人，获得更多特权");
                        }
                    });
                }
            }else {
                // A null or empty list hides the rows and skips the authenCode handling entirely.
                privilegeList.setVisibility(View.GONE);
            }
        }
    }

}
