/*
 * Hosts the search screen: a text field, clear and cancel buttons, and a SearchFragment that shows
 * history tags and results. onCreate injects the presenter, reuses or adds the fragment, reads the
 * optional hint extra and then wires the input widgets, so the hint is known before it is
 * displayed. A search starts at the keyboard search action and goes to searchFragment.search. The
 * fragment calls back through SearchListener to put a keyword into the field or to hide history.
 * Any touch on the container hides the soft keyboard.
 */
package com.netease.newapp.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newapp.R;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.storage.Settings2;
import com.netease.newapp.tools.widget.layout.InterceptableFrameLayout;

import javax.inject.Inject;

public class SearchActivity extends BaseActivity implements SearchListener, SearchContract.View2 {

    @Inject
    SearchPresenter presenter;

    private SearchFragment searchFragment;

    private InterceptableFrameLayout container;

    protected EditText searchInput; // 输入框
    protected TextView cancelView; // 取消按钮
    protected ImageView clearView; // 清除按钮
    private String searchHint;
    private boolean historyShown = false;

    /**
     * The hint passed here becomes the input's placeholder, and it is also the keyword used when
     * the search action fires on an empty field.
     */
    public static void start(Activity activity, String hint) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("search_hint", hint);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SearchComponent component = DaggerSearchComponent.builder()
                                                        .appComponent(MyApplication.getInstance().getAppComponent())
                                                        .searchModule(new SearchModule(this))
                                                        .build();

        component.inject(this);
        setContentView(R.layout.search_activity);
        container = (InterceptableFrameLayout) findViewById(R.id.container);
        // The listener returns false, so touches still reach the children; it only closes the
        // keyboard on the way.
        container.setOnInterceptTouchEventListener(event -> {
            setSoftInputVisible(false);
            return false;
        });

        // After recreation the fragment manager has already restored the fragment under this tag,
        // and looking it up keeps a second copy from being added.
        if (savedInstanceState != null) {
            searchFragment = (SearchFragment) getSupportFragmentManager()
                    .findFragmentByTag("SearchFragment");
        }
        if (searchFragment == null) {
            searchFragment = SearchFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, searchFragment, "SearchFragment").commit();
        }
        // This must run before initViews, which reads searchHint to build the placeholder.
        if (getIntent() != null) {
            searchHint = getIntent().getStringExtra("search_hint");
        }
        initViews();
        // searchInput is only assigned inside initViews, so this call has to come after it.
        focusAndShowKeyboard(searchInput);
    }


    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    private void initViews() {
        cancelView = (TextView) findViewById(R.id.tvCancel);
        searchInput = (EditText) findViewById(R.id.etSearchGame);

        // Without a hint from the intent, the stored hot game name is used. If that is empty too,
        // the generic placeholder is shown.
        if (TextUtils.isEmpty(searchHint)) {
            searchHint = Settings2.GameStorage.getHotGame();
        }
        searchInput.setHint(TextUtils.isEmpty(searchHint) ?
                getResources().getString(R.string.search_input) :
                getResources().getString(R.string.search_hot, searchHint));

        clearView = (ImageView) findViewById(R.id.ivClear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field and reopens the keyboard; the text watcher below then
                // hides this button.
                searchInput.setText("");
                setSoftInputVisible(true);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSoftInputVisible(false);
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds text, and INVISIBLE keeps its
                // space in the layout.
                clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Example: the field holds "  " and the hint is "Foo". trim gives an empty string,
                // so the field is filled with "Foo", the cursor moves to its end and "Foo" is
                // searched. When both are empty nothing is searched, yet the action still counts
                // as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(searchHint)) {
                        keyword = searchHint.trim();
                        searchInput.setText(keyword);
                        searchInput.setSelection(keyword.length());
                    }
                    if (!TextUtils.isEmpty(keyword))
                        searchFragment.search(keyword);
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    public void setKeyword(String keyword) {
        // A null keyword is ignored; otherwise the cursor is placed after the last character.
        if (keyword != null) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
    }

    @Override
    public void hideHistory() {
        // Here, hiding history only closes the soft keyboard.
        setSoftInputVisible(false);
    }
}
