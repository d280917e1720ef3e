/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the list of
 * recent contacts of the logged-in account (MsgService.queryRecentContacts, kept current through
 * MsgServiceObserve.observeRecentContact), with name, last message and unread count. A click goes
 * to NimUIKit's RecentContactsCallback (without one, the chat opens with no customization); the
 * search entry shows the callback's search fragment over the list. */
package com.netease.nim.uikit.recent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactsActivity extends FragmentActivity {

    /** The action the app starts this screen with. */
    public static final String ACTION = "com.netease.newapp.ACTION_MSG_RECENT_CONTACTS";

    private static final String SEARCH_TAG = "recent_contacts_search";

    private final List<RecentContact> items = new ArrayList<>();
    private RecentAdapter adapter;
    private View searchContainer;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            for (RecentContact recent : changed) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    RecentContact old = items.get(i);
                    if (old.getSessionType() == recent.getSessionType() && old.getContactId().equalsIgnoreCase(recent.getContactId())) {
                        items.remove(i);
                    }
                }
                items.add(recent);
            }
            Collections.sort(items, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            refresh();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, RecentContactsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_recent_contacts_activity);
        ListView listView = findViewById(R.id.nim_recent_list);
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(items.get(position)));
        findViewById(R.id.nim_title_back).setOnClickListener(v -> onBackPressed());
        searchContainer = findViewById(R.id.nim_recent_search_container);
        View searchEntry = findViewById(R.id.nim_recent_search);
        RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
        searchEntry.setVisibility(callback != null ? View.VISIBLE : View.GONE);
        searchEntry.setOnClickListener(v -> showSearch());
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                searchContainer.setVisibility(getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null ? View.VISIBLE : View.GONE));
        searchContainer.setVisibility(getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null ? View.VISIBLE : View.GONE);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                items.clear();
                if (result != null) {
                    items.addAll(result);
                }
                refresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }

    private void showSearch() {
        RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
        Fragment fragment = callback == null ? null : callback.createSearchFragment();
        if (fragment == null || getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null) {
            return;
        }
        searchContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.nim_recent_search_container, fragment, SEARCH_TAG).addToBackStack(SEARCH_TAG).commit();
    }

    private void onItemClick(RecentContact recent) {
        RecentContactsCallback callback = NimUIKit.getRecentContactsCallback();
        if (callback != null) {
            callback.onItemClick(this, recent);
        } else {
            NimUIKit.startChatting(this, recent.getContactId(), recent.getSessionType(), null, null, null);
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        findViewById(R.id.nim_recent_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class RecentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false);
            RecentContact recent = getItem(position);
            ((HeadImageView) view.findViewById(R.id.nim_recent_avatar)).loadBuddyAvatar(recent.getContactId());
            ((TextView) view.findViewById(R.id.nim_recent_name)).setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
            ((TextView) view.findViewById(R.id.nim_recent_content)).setText(recent.getContent());
            TextView unread = view.findViewById(R.id.nim_recent_unread);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
