/*
 * Lists private-message contacts one page at a time for the typed keyword and opens a chat on
 * click. Every text change calls search, which clears the list and loads page 1. Scrolling to the
 * end loads the next page while hasMore is set and no request is running. The one running request
 * is held in loading: each new load disposes it, so only the latest results reach the list, and
 * both callbacks run on the main thread and clear it. The fragment is also the ChatNavigator the
 * presenter reports to, supplied through ContactsSearchModule at injection.
 */
package com.netease.newapp.nim.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseFragment;
import com.netease.newapp.common.image.ImageLoader3;
import com.netease.newapp.common.util.ToastUtil;
import com.netease.newapp.nim.NimChat;
import com.netease.newapp.nim.R;
import com.netease.newapp.sink.privatemsg.PrivateMsgContactEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Search of private-message contacts, shown by the recent-contacts screen: an empty keyword lists
 * the mutual followers, a keyword searches users by nickname; a click opens a session and the chat.
 */
public class ContactsSearchResultFragment extends BaseFragment implements ContactSearchApi.ChatNavigator {

    /**
     * Rows requested per page; a reply with at least this many rows is taken to mean more pages
     * may follow.
     */
    static final int PAGE_SIZE = 20;

    @Inject
    ContactSearchPresenter presenter;

    /**
     * Rows shown by the adapter and used by the item click. It is changed only on the main thread,
     * each time followed by notifyDataSetChanged.
     */
    private final List<PrivateMsgContactEntity> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private TextView emptyText;
    /**
     * Keyword of the current search, reused by later page loads so that every page belongs to the
     * same query.
     */
    private String keyword = "";
    /**
     * Last page loaded successfully; it stays 0 until the first reply, and pages start at 1.
     */
    private int page;
    private boolean hasMore;
    /**
     * Request in flight, or null when idle; the scroll listener only asks for a page when this is
     * null.
     */
    private Disposable loading;

    public static ContactsSearchResultFragment newInstance() {
        return new ContactsSearchResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onViewCreated uses the presenter; this fragment is
        // passed in as the ChatNavigator.
        DaggerContactsSearchComponent.builder()
                .setContactsSearchModule(new ContactsSearchModule(this))
                .setCommonComponent(MyApplication.getInstance().getAppComponent())
                .build()
                .inject(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_search_result_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyText = view.findViewById(R.id.emptyText);
        ListView listView = view.findViewById(R.id.contactList);
        adapter = new ContactAdapter();
        listView.setAdapter(adapter);
        // The position indexes straight into contacts because the list has no header rows.
        listView.setOnItemClickListener((parent, v, position, id) -> presenter.openSession(contacts.get(position).id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 rows, first visible 12, 8 visible: 12 + 8 >= 20, so page + 1 is
                // requested once, and the non-null loading blocks more calls until the reply. An
                // empty list never pages from here.
                if (hasMore && loading == null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(page + 1);
                }
            }
        });
        EditText input = view.findViewById(R.id.searchInput);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so leading or trailing spaces don't start a different search; each
                // change starts a new search and cancels the one in flight.
                search(s.toString().trim());
            }
        });
        // Initial load with the empty keyword fills the list before the user types.
        search("");
    }

    @Override
    public void onDestroyView() {
        // Disposed so the callbacks don't touch emptyText or the adapter after the view is gone.
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
        super.onDestroyView();
    }

    void search(String newKeyword) {
        keyword = newKeyword;
        // Cleared at once so old results don't stay on screen while page 1 of the new keyword
        // loads.
        contacts.clear();
        adapter.notifyDataSetChanged();
        load(1);
    }

    private void load(int pageToLoad) {
        // Disposing the earlier request keeps a late reply for an older keyword or page out of the
        // list.
        if (loading != null) {
            loading.dispose();
        }
        loading = presenter.mapToContacts(presenter.searchContacts(keyword, pageToLoad, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Cleared first so the scroll listener may ask for the next page.
                    loading = null;
                    page = pageToLoad;
                    // Page 1 replaces the list and later pages append to it.
                    if (pageToLoad == 1) {
                        contacts.clear();
                    }
                    if (list != null) {
                        contacts.addAll(list);
                    }
                    // Example: 20 rows set hasMore to true, while 7 rows or a null list set it to
                    // false and end paging.
                    hasMore = list != null && list.size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    // The empty text is set again because an earlier failed load may have left the
                    // failure text.
                    emptyText.setText(R.string.im_search_empty);
                    emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> {
                    loading = null;
                    // Stops automatic paging after a failure; the next successful reply sets
                    // hasMore again.
                    hasMore = false;
                    emptyText.setText(R.string.im_search_failed);
                    // If rows are already shown, the failure text stays hidden and those rows
                    // remain.
                    emptyText.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                });
    }

    @Override
    public void openChat(int dialogueId, String accid) {
        // There is no context once the fragment is detached, and then no chat is opened.
        if (getContext() != null) {
            NimChat.startChat(getContext(), accid, dialogueId);
        }
    }

    @Override
    public void showError(String message) {
        // An empty or null message falls back to the generic open-chat failure text.
        ToastUtil.showToast(TextUtils.isEmpty(message) ? MyApplication.getAppContext().getString(R.string.im_open_chat_failed) : message);
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public PrivateMsgContactEntity getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change when the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates only when convertView is
            // null.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_search_item, parent, false);
            PrivateMsgContactEntity contact = getItem(position);
            ((TextView) view.findViewById(R.id.contactName)).setText(contact.nickname);
            ImageLoader3.getInstance().showImage(contact.headpic, (ImageView) view.findViewById(R.id.contactAvatar));
            return view;
        }
    }
}
