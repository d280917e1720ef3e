/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the P2P chat
 * screen. A plain message list over MsgService with a text input and a send button; the
 * customization's title-bar buttons, background and onActivityResult are honoured, and avatar
 * clicks go to NimUIKit's SessionEventListener. Extras: account, customization, anchor, category. */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a one-to-one chat from the account, customization, anchor and category extras, loads up to
 * LOAD_LIMIT older messages once, appends messages received for this account and clears the unread
 * count, and empties the list when MessageListPanelHelper reports this account's history cleared.
 * Each row shows only the message's content text, and the input sends only text messages. In the
 * NIM UI kit, the chat screen also renders and sends other kinds of messages, such as images and
 * audio, through its input panel.
 */
public class P2PMessageActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_CUSTOMIZATION = "customization";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_CATEGORY = "category";

    /** Messages loaded when the chat opens. */
    static final int LOAD_LIMIT = 100;

    private String account;
    private SessionCustomization customization;
    private Integer category;
    private final List<IMMessage> items = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView listView;
    private EditText input;

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            boolean added = false;
            for (IMMessage message : messages) {
                if (isThisSession(message)) {
                    items.add(message);
                    added = true;
                }
            }
            if (added) {
                NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
                refresh(true);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String clearedAccount) {
            if (TextUtils.equals(account, clearedAccount)) {
                items.clear();
                refresh(false);
            }
        }
    };

    public static void start(Context context, String account, SessionCustomization customization, IMMessage anchor, Integer category) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        intent.putExtra(EXTRA_CATEGORY, category);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        account = intent.getStringExtra(EXTRA_ACCOUNT);
        customization = (SessionCustomization) intent.getSerializableExtra(EXTRA_CUSTOMIZATION);
        category = (Integer) intent.getSerializableExtra(EXTRA_CATEGORY);
        final IMMessage anchor = (IMMessage) intent.getSerializableExtra(EXTRA_ANCHOR);
        setContentView(R.layout.nim_message_activity);
        ((TextView) findViewById(R.id.nim_title)).setText(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        listView = findViewById(R.id.nim_message_list);
        input = findViewById(R.id.nim_message_input);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        findViewById(R.id.nim_message_send).setOnClickListener(v -> sendText());
        findViewById(R.id.nim_title_back).setOnClickListener(v -> finish());
        applyCustomization();

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, true);
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, LOAD_LIMIT, true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> messages) {
                        items.clear();
                        items.addAll(messages);
                        refresh(anchor == null);
                        if (anchor != null) {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).isTheSame(anchor)) {
                                    listView.setSelection(i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        refresh(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        refresh(false);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public String getAccount() {
        return account;
    }

    public Integer getCategory() {
        return category;
    }

    private void applyCustomization() {
        if (customization == null) {
            return;
        }
        if (customization.backgroundColor != 0) {
            listView.setBackgroundColor(customization.backgroundColor);
        }
        if (customization.buttons == null) {
            return;
        }
        LinearLayout container = findViewById(R.id.nim_title_buttons);
        int size = getResources().getDimensionPixelSize(R.dimen.nim_title_button_size);
        for (final SessionCustomization.OptionsButton button : customization.buttons) {
            ImageView view = new ImageView(this);
            view.setImageResource(button.iconId);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setOnClickListener(v -> button.onClick(P2PMessageActivity.this, v, account));
            container.addView(view, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
        items.add(message);
        refresh(true);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                refresh(false);
            }

            @Override
            public void onFailed(int code) {
                message.setStatus(MsgStatusEnum.fail);
                refresh(false);
            }

            @Override
            public void onException(Throwable exception) {
                message.setStatus(MsgStatusEnum.fail);
                refresh(false);
            }
        });
    }

    private boolean isThisSession(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P && account != null && account.equalsIgnoreCase(message.getSessionId());
    }

    private void refresh(boolean toBottom) {
        adapter.notifyDataSetChanged();
        findViewById(R.id.nim_message_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (toBottom && !items.isEmpty()) {
            listView.setSelection(items.size() - 1);
        }
    }

    private void onAvatarClicked(IMMessage message) {
        SessionEventListener listener = NimUIKit.getSessionListener();
        if (listener != null) {
            listener.onAvatarClicked(this, message);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_message_item, parent, false);
            final IMMessage message = getItem(position);
            boolean in = message.getDirect() == MsgDirectionEnum.In;
            HeadImageView left = view.findViewById(R.id.nim_message_avatar_left);
            HeadImageView right = view.findViewById(R.id.nim_message_avatar_right);
            HeadImageView avatar = in ? left : right;
            left.setVisibility(in ? View.VISIBLE : View.INVISIBLE);
            right.setVisibility(in ? View.INVISIBLE : View.VISIBLE);
            avatar.loadBuddyAvatar(message.getFromAccount());
            avatar.setOnClickListener(v -> onAvatarClicked(message));
            TextView content = view.findViewById(R.id.nim_message_content);
            content.setText(message.getContent());
            content.setBackgroundResource(in ? R.drawable.nim_message_bubble_in : R.drawable.nim_message_bubble_out);
            ((LinearLayout) view.findViewById(R.id.nim_message_body)).setGravity(in ? android.view.Gravity.START : android.view.Gravity.END);
            view.findViewById(R.id.nim_message_failed).setVisibility(message.getStatus() == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
