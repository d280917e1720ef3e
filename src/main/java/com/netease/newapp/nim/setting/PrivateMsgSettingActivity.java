/*
 * Settings screen for a one-to-one chat, opened through start() with the contact id as an extra.
 * onCreate shows the contact's avatar and name and seeds the mute and block checkboxes from the
 * NIM friend service. Each toggle is then pushed to the server, with the box disabled and a
 * progress dialog shown until the callback returns. A failed call restores the box without firing
 * its listener again. The screen also offers a confirmed history clear and a report dialog whose
 * choice is posted through the repository, and it hides the action and report areas when the
 * contact is the logged-in user.
 */
package com.netease.newapp.nim.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.data.Repository;
import com.netease.newapp.common.dialog.CommonDialog;
import com.netease.newapp.common.dialog.ReportDialog;
import com.netease.newapp.common.exception.DataErrorException;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.common.util.ReportItems;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.nim.R;
import com.netease.newapp.nim.session.NimSessionHelper;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.nim.uikit.common.ui.dialog.EasyProgressDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PrivateMsgSettingActivity extends BaseActivity {

    private CheckBox noRemindCheckBox;
    private CheckBox blockCheckBox;
    private View removeRecordView;
    private View reportView;
    private View actionArea;
    private HeadImageView avatarView;
    private TextView nameText;
    private View userInfoArea;

    private CompoundButton.OnCheckedChangeListener blockListener;
    private CompoundButton.OnCheckedChangeListener noRemindListener;

    private EasyProgressDialog progressDialog;

    /**
     * Read once from the CONTACT_ID extra. It stays null if the extra is absent, and every service
     * call below uses it as it is.
     */
    private String contactId;

    @Override
    protected boolean useImmersionBar() {
        return true;
    }

    /**
     * The extra key must match the one onCreate reads, or contactId stays null.
     */
    public static void start(Context context, String contactId) {
        Intent intent = new Intent(context, PrivateMsgSettingActivity.class);
        intent.putExtra("CONTACT_ID", contactId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            contactId = getIntent().getStringExtra("CONTACT_ID");
        }
        setContentView(R.layout.private_msg_setting_activity);
        progressDialog = new EasyProgressDialog(this);
        avatarView = findViewById(R.id.userIcon);
        nameText = findViewById(R.id.userName);
        userInfoArea = findViewById(R.id.userInfoArea);
        noRemindCheckBox = findViewById(R.id.noRemindBtn);
        blockCheckBox = findViewById(R.id.blockBtn);
        removeRecordView = findViewById(R.id.removeRecordBtn);
        reportView = findViewById(R.id.informBtn);
        actionArea = findViewById(R.id.actionArea);
        UserEntity loginInfo = LoginStorage.getUserInfo();
        // For the user's own account the block/mute area and the report entry are hidden.
        // TextUtils.equals treats two nulls as equal, so a missing contactId together with a null
        // accid also hides them.
        if (loginInfo != null && TextUtils.equals(loginInfo.accid, contactId)) {
            actionArea.setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        }
        avatarView.loadBuddyAvatar(contactId);
        nameText.setText(UserInfoHelper.getUserTitleName(contactId, SessionTypeEnum.P2P));
        userInfoArea.setOnClickListener((v) -> {
            NimSessionHelper.openOtherHomePage(v.getContext(), contactId);
        });
        // Both boxes are seeded before their listeners are attached, so these initial setChecked
        // calls send nothing to the server.
        if (NIMClient.getService(FriendService.class).isInBlackList(contactId)) {
            blockCheckBox.setChecked(true);
        } else {
            blockCheckBox.setChecked(false);
        }
        // This box holds the inverse of the notify flag: isNeedMessageNotify true leaves it
        // unchecked, and false checks it.
        if (NIMClient.getService(FriendService.class).isNeedMessageNotify(contactId)) {
            noRemindCheckBox.setChecked(false);
        } else {
            noRemindCheckBox.setChecked(true);
        }
        noRemindListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box stays disabled while a request is in flight, so another tap cannot send
                // an overlapping update.
                noRemindCheckBox.setEnabled(false);
                progressDialog.show();
                // Checked means notifications off, so the flag sent is !isChecked. For example,
                // checking the box sends false.
                NIMClient.getService(FriendService.class).setMessageNotify(contactId, !isChecked).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        noRemindCheckBox.setEnabled(true);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int code) {
                        revertCheckState();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        revertCheckState();
                    }

                    // The listener is detached around setChecked so that restoring the old state
                    // does not fire onCheckedChanged and send a reverse request. It is reattached
                    // through the noRemindListener field, which is why the listener is kept in a
                    // field.
                    void revertCheckState() {
                        noRemindCheckBox.setOnCheckedChangeListener(null);
                        noRemindCheckBox.setChecked(!isChecked);
                        noRemindCheckBox.setOnCheckedChangeListener(noRemindListener);
                        noRemindCheckBox.setEnabled(true);
                        progressDialog.dismiss();
                    }
                });
            }
        };
        noRemindCheckBox.setOnCheckedChangeListener(noRemindListener);
        blockListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                blockCheckBox.setEnabled(false);
                progressDialog.show();
                // One callback serves both add and remove, because success handling and rollback
                // are the same in either direction.
                RequestCallback<Void> callback = new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        blockCheckBox.setEnabled(true);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int code) {
                        revertCheckState();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        revertCheckState();
                    }

                    // Same rollback as the mute box: detach, restore !isChecked, reattach
                    // blockListener, then re-enable and dismiss the dialog.
                    void revertCheckState() {
                        blockCheckBox.setOnCheckedChangeListener(null);
                        blockCheckBox.setChecked(!isChecked);
                        blockCheckBox.setOnCheckedChangeListener(blockListener);
                        blockCheckBox.setEnabled(true);
                        progressDialog.dismiss();
                    }
                };
                // Checked adds the contact to the blacklist, and unchecked removes it; either
                // request ends in the shared callback above.
                if (isChecked) {
                    NIMClient.getService(FriendService.class).addToBlackList(contactId).setCallback(callback);
                } else {
                    NIMClient.getService(FriendService.class).removeFromBlackList(contactId).setCallback(callback);
                }
            }
        };
        blockCheckBox.setOnCheckedChangeListener(blockListener);
        removeRecordView.setOnClickListener((v) -> {
            // Only the positive button clears anything. The stored P2P history is cleared, and
            // MessageListPanelHelper is then notified for the same contactId so message lists
            // showing that conversation can drop their items.
            CommonDialog.builder(this).setMessage(R.string.removeRecordOrNot).setPositiveButton(R.string.yes, (dlg) -> {
                NIMClient.getService(MsgService.class).clearChattingHistory(contactId, SessionTypeEnum.P2P);
                MessageListPanelHelper.getInstance().notifyClearMessages(contactId);
                dlg.dismiss();
            }).setNegativeButton(R.string.no, (dlg) -> {
                dlg.dismiss();
            }).create().show();

        });
        reportView.setOnClickListener((v) -> {
            // The dialog is built from ReportItems.getReportItemsWithoutWatering; a chosen reason
            // reports the contact as a user (content type 1, as on the user's home page).
            ReportDialog.builder(this).setListener(this::reportContact).create(ReportItems.getReportItemsWithoutWatering(this)).show();
        });
    }

    /**
     * The report names the user by id, so the contact's accid is first resolved to its user id
     * through the user-info endpoint.
     */
    private void reportContact(ReportDialog.ReportItemEntity item) {
        Repository repository = MyApplication.getInstance().getAppComponent().getRepository();
        repository.getOtherInfo(null, contactId)
                .flatMap(info -> {
                    if (!info.isSuccess() || info.info == null || info.info.userInfo == null) {
                        throw new DataErrorException();
                    }
                    ReportDialog.ReportItemEntity report = new ReportDialog.ReportItemEntity();
                    report.beReportedUserId = info.info.userInfo.upUserId;
                    report.reportContentType = 1;
                    report.reportedContentId = info.info.userInfo.upUserId;
                    report.reportReasonId = item.reportReasonId;
                    return repository.submitReport(report);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> {
                    ToastUtil.showToastRes(response.isSuccess() ? R.string.im_report_done : R.string.im_report_failed);
                }, throwable -> {
                    ToastUtil.showToastRes(R.string.im_report_failed);
                });
    }
}
