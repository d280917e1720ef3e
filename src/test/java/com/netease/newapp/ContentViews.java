package com.netease.newapp;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.sink.login.UserEntity;
import com.netease.newapp.ui.login.LoginManager;

import server.Store;

/** What the content tests share: finding shown texts, logging a user in or out. */
final class ContentViews {
    private ContentViews() {
    }

    static void logIn(long upUserId) {
        Store store = AppTest.server().store();
        LoginManager.saveUserEntity(new Gson().fromJson(store.find("users", "upUserId", upUserId), UserEntity.class));
        LoginStorage.saveSession(store.createSession(upUserId));
    }

    static void logOut() {
        LoginManager.saveUserEntity(null);
        LoginStorage.saveSession("");
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The first shown TextView under v whose text is the given text. */
    static TextView exact(View v, String text) {
        TextView t = Screens.find(v, text);
        if (t == null || t.getText().toString().equals(text) || !(v instanceof ViewGroup)) {
            return t != null && t.getText().toString().equals(text) ? t : null;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = exact(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    static TextView waitFor(View root, String text) {
        AppTest.runUntil(() -> Screens.find(root, text) != null, 10000);
        return Screens.find(root, text);
    }

    /** The row of the list that holds the view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The page the activity's web view was last given (null while none). */
    static String html(Activity a) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d =
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }

    static String waitForPage(Activity a, String text) {
        AppTest.runUntil(() -> html(a) != null && html(a).contains(text), 10000);
        return html(a);
    }

    /** What a tap on a link of the page does: the web view's client is asked about the URL. */
    static boolean tapLink(Activity a, String url) {
        android.webkit.WebView w = a.findViewById(R.id.webView);
        boolean handled = org.robolectric.Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        AppTest.run(200);
        return handled;
    }

    /** Clicks the button with the text in the last dialog shown. */
    static void clickInDialog(String text) {
        AppTest.runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && exact(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null, 5000);
        exact(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        AppTest.run(200);
    }

    static java.util.List<Long> ids(long upUserId, String field) {
        return server.Store.ids(AppTest.server().store().user(upUserId), field);
    }

    /** A finger's drag and release on a list (what makes the list framework look for the next page). */
    static void drag(RecyclerView list) {
        try {
            java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            m.setAccessible(true);
            m.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
            m.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(String table, String idField, long id, String field) {
        return AppTest.server().store().find(table, idField, id).get(field).getAsString();
    }
}
