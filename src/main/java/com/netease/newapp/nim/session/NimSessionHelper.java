/*
 * Static glue between the app and the NIM UI kit. init() installs the forward, revoke,
 * avatar-click and recent-contacts hooks. login and logout drive the NIM account, and the two chat
 * starters open a P2P session with a customization built fresh for each call. That customization
 * adds a settings button that opens PrivateMsgSettingActivity for the contact, and it finishes the
 * chat activity on one specific result. Avatar clicks and the settings screen both reach
 * openOtherHomePage, which launches the home-page activity by class name string, so this class
 * holds no compile-time reference to it.
 */
package com.netease.newapp.nim.session;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.newapp.common.R;
import com.netease.newapp.nim.search.ContactsSearchResultFragment;
import com.netease.newapp.nim.setting.PrivateMsgSettingActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;

import timber.log.Timber;

public class NimSessionHelper {

    public static void init() {
        // Each step sets an independent hook on the UI kit, so the order of these calls carries no
        // meaning.
        registerForwardFilter();
        registerRevokeFilter();
        initReserved();
        registerAvatarListener();
        registerRecentContactsCallback();
    }

    /**
     * The target activity is resolved by name at run time. If it is not registered, the
     * ActivityNotFoundException is logged and swallowed, so the caller is never told. No new-task
     * flag is set, so the context must be an Activity for startActivity to succeed.
     */
    public static void openOtherHomePage(Context cxt, String accid) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(cxt, "com.netease.newapp.ui.web.otherhome.OtherHomePageActivity");
            intent.setComponent(componentName);
            intent.putExtra("accid", accid);
            cxt.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.d("OtherHomePageActivity Not Found");
            e.printStackTrace();
        }
    }

    /**
     * A click in the UI kit's recent-contacts screen opens the chat through startChatFromRecent,
     * and the screen's search shows the contact search.
     */
    private static void registerRecentContactsCallback() {
        NimUIKit.setRecentContactsCallback(new RecentContactsCallback() {
            @Override
            public void onItemClick(Context context, RecentContact recent) {
                startChatFromRecent(context, recent, null, null);
            }

            @Override
            public Fragment createSearchFragment() {
                return ContactsSearchResultFragment.newInstance();
            }
        });
    }

    private static void registerAvatarListener() {
        NimUIKit.setSessionListener(new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // Clicks on the avatars of incoming robot messages do nothing. All others,
                // including the user's own outgoing messages, open the home page for the message's
                // sender account.
                if (message.getMsgType() == MsgTypeEnum.robot && message.getDirect() == MsgDirectionEnum.In) {
                    return;
                } else {
                    openOtherHomePage(context, message.getFromAccount());
                    return;
                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
                return;
            }
        });
    }

    public static int getTotalUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        // The SDK is logged out first and the UI kit's account is then cleared. login() below acts
        // again only once the SDK reports UNLOGIN.
        NimUIKit.setAccount(null);
    }

    public static void login(String accid, String imToken) {
        // Login is attempted only from the UNLOGIN status, so calls made while connecting or
        // already logged in are skipped without notice. The callback only logs, so callers learn
        // nothing about success or failure.
        if (NIMClient.getStatus() == StatusCode.UNLOGIN) {
            NimUIKit.login(new LoginInfo(accid, imToken), new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    onLoginSucceeded((LoginInfo) o);
                }

                private void onLoginSucceeded(LoginInfo loginInfo) {
                    Timber.i("Nim login successed");
                }

                @Override
                public void onFailed(int i) {
                    Timber.d("Nim login failed");
                }

                @Override
                public void onException(Throwable throwable) {
                    Timber.d("Nim login exception");
                }
            });
        }
    }

    public static void startP2PChat(Context context, String contactId, Integer category) {
        NimUIKit.startChatting(context, contactId, SessionTypeEnum.P2P, buildSessionCustomization(context, contactId), null, category);
    }

    public static void startChatFromRecent(Context context, RecentContact recent, IMMessage anchor, Integer category) {
        NimUIKit.startChatting(context, recent.getContactId(), SessionTypeEnum.P2P, buildSessionCustomization(context, recent.getContactId()), anchor, category);
    }

    /**
     * A new customization is built on every chat start and captures contactId, so each chat's
     * settings button targets its own contact.
     */
    private static SessionCustomization buildSessionCustomization(Context context, String contactId) {
        SessionCustomization customization = null;
        if (customization == null) {
            customization = new SessionCustomization() {
                private static final long serialVersionUID = 8795040637062602634L;

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return null;
                }

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // The chat activity finishes only when request code 4 returns RESULT_OK with
                    // reason RESULT_EXTRA_REASON_CREATE and a non-empty RESULET_EXTRA_DATA extra.
                    // Any other result leaves the chat open.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String option = data.getStringExtra("RESULT_EXTRA_REASON");
                        if (option != null && option.equals("RESULT_EXTRA_REASON_CREATE") && !TextUtils.isEmpty(data.getStringExtra("RESULET_EXTRA_DATA"))) {
                            activity.finish();
                        }
                    }
                }
            };
            customization.backgroundColor = context.getResources().getColor(R.color.standard_split_Bg);
            customization.withSticker = true;
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            SessionCustomization.OptionsButton settingButton = new SessionCustomization.OptionsButton() {
                private static final long serialVersionUID = 3128150744745724312L;

                @Override
                public void onClick(Context context, View view, String sessionId) {
                    // Uses the captured contactId and ignores the sessionId argument. A null
                    // contactId makes the button do nothing.
                    if (contactId != null) {
                        PrivateMsgSettingActivity.start(context, contactId);
                    }
                }
            };
            settingButton.iconId = com.netease.newapp.nim.R.drawable.btn_chat_set;
            buttons.add(settingButton);
            customization.buttons = buttons;
        }
        return customization;
    }

    private static void registerForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Forwarding is blocked only for incoming messages whose attachment is still
                // transferring or has failed. An incoming message with a finished attachment, or
                // any outgoing message, can be forwarded.
                if (message.getDirect() != MsgDirectionEnum.In || (message.getAttachStatus() != AttachStatusEnum.transferring && message.getAttachStatus() != AttachStatusEnum.fail)) {
                    return false;
                }
                return true;
            }
        });
    }

    private static void registerRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // No message is filtered out here, so every message gets the UI kit's own revoke
                // handling.
                return false;
            }
        });
    }

    private static void initReserved() {
    }
}
