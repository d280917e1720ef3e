/*
 * Exercises the shared list framework through the Game tab's collections list. The real collection
 * handler is fetched from ApiServer's private route map and wrapped so that it fails while a flag
 * is set. The test first waits for the error hint's retry link, then clears the flag and empties
 * the store so the retry shows the empty text. It then adds 25 rows, refreshes by tapping the tab
 * again, and expects 20 rows, followed by all 25 after dragging at the end of the list. The
 * finally block puts back the real handler and the saved rows even when an assert fails.
 */
package com.netease.newapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.newapp.tools.widget.recyclerview.BaseHeaderFooterAdapter;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;

/** The shared list framework through the Game tab's collections: error + retry, empty state, paging. */
@RunWith(RobolectricTestRunner.class)
public class ListFrameworkTest {

    @Test
    public void collectionsListRetriesAfterAnErrorShowsEmptyAndLoadsPageTwoAtTheEnd() throws Exception {
        // Route keys take the form "METHOD path", matching the keys in ApiServer's route map.
        String route = "GET /api/app/recommend/specialCollection";
        Map<String, ApiServer.Handler> routes = routes();
        // The real handler is kept both to delegate to once failures stop and to restore in the
        // finally block.
        ApiServer.Handler real = routes.get(route);
        AtomicBoolean fail = new AtomicBoolean(true);
        AppTest.server().route("GET", "/api/app/recommend/specialCollection", r -> {
            // While fail is set, every request for collections answers with the FAILED error.
            if (fail.get()) throw new ApiServer.ApiError(ApiServer.FAILED, "down");
            return real.handle(r);
        });
        // A separate list is needed because the store's rows are removed below and restored from
        // this snapshot.
        List<JsonObject> saved = new ArrayList<>(AppTest.server().store().rows("specialCollections"));
        try {
            Activity main = AppTest.start(MainActivity.class, new Intent());
            main.findViewById(R.id.button_game).performClick();
            // The loop climbs from the newgame list to the first ancestor RecyclerView with a
            // different id, which is the collections list.
            View page = main.findViewById(R.id.newgame);
            while (!(page instanceof RecyclerView) || page.getId() == R.id.newgame) page = (View) page.getParent();
            RecyclerView list = (RecyclerView) page;
            BaseHeaderFooterAdapter<?, ?> adapter = (BaseHeaderFooterAdapter<?, ?>) list.getAdapter();
            // The empty-state hint is a sibling found through the list's parent, not inside the
            // list.
            View empty = ((View) list.getParent()).findViewById(R.id.noContentHint);
            TextView hint = (TextView) empty;

            // error: the empty view offers a retry; the retry with no collections gives the empty text
            // (the Game tab then hides the empty view: its header stays in sight)
            assertTrue(AppTest.runUntil(() -> hint.getText() instanceof Spanned
                    && ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class).length > 0, 10000));
            // Failures are switched off and every row removed before the retry, so the retry
            // succeeds with an empty result.
            fail.set(false);
            AppTest.server().store().remove("specialCollections", c -> true);
            ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
            assertTrue(AppTest.runUntil(() -> main.getString(R.string.comeLater).contentEquals(hint.getText()), 10000));

            // 25 collections: a refresh shows the first 20, reaching the end loads the other 5
            for (int i = 1; i <= 25; i++) {
                // The modulo cycles through the saved rows as templates; with four saved rows, i =
                // 5 copies row 1. Ids 101 to 125 keep all 25 copies distinct.
                JsonObject c = saved.get(i % saved.size()).deepCopy();
                c.addProperty("id", 100 + i);
                AppTest.server().store().add("specialCollections", c);
            }
            main.findViewById(R.id.button_game).performClick(); // tapping the shown tab again refreshes it
            // The first page holds 20 entries, leaving 5 for the second page.
            assertTrue(AppTest.runUntil(() -> adapter.getDataCount() == 20, 10000));
            // The list is scrolled to its last item and the looper run briefly before the drag, so
            // the drag happens at the end of the list and triggers the next page.
            list.scrollToPosition(adapter.getItemCount() - 1);
            AppTest.run(300);
            ContentViews.drag(list);
            // The second page adds the remaining 5, bringing the total to 25.
            assertTrue(AppTest.runUntil(() -> adapter.getDataCount() == 25, 10000));
        } finally {
            // The real handler is put back first, so later tests do not inherit the failing
            // wrapper.
            AppTest.server().route("GET", "/api/app/recommend/specialCollection", real);
            AppTest.server().store().remove("specialCollections", c -> true);
            // The snapshot taken before the test is re-added after all rows are removed, leaving
            // the store's contents as they were.
            saved.forEach(c -> AppTest.server().store().add("specialCollections", c));
        }
    }

    /**
     * Reads ApiServer's private routes field by reflection; the cast is unchecked because the
     * field's generic type is not visible at runtime.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, ApiServer.Handler> routes() throws Exception {
        Field f = ApiServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, ApiServer.Handler>) f.get(AppTest.server());
    }
}
