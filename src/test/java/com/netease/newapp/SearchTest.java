/*
 * Drives game search end to end: the Up tab's search entry opens the search screen, a typed
 * keyword lists matching games, and a result row starts the game detail. The keyword then comes
 * back as a history tag on a later search screen, and clicking that tag searches it again. A
 * second test covers a field holding only spaces, which searches the hint's keyword, and a keyword
 * with no match.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static com.netease.newapp.Screens.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.ui.main.MainActivity;
import com.netease.newapp.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search games from the Up tab's search box: results, a tap to the game, history tags, the hint, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Types the text and fires the search action on the field, the same call the keyboard's search
     * key makes, so the screen's editor-action handling runs the search.
     */
    private static void search(Activity s, String text) {
        EditText input = s.findViewById(R.id.etSearchGame);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFromTheUpTabFindsGamesKeepsHistoryAndOpensTheGame() {
        AppTest.server();
        Activity main = AppTest.start(MainActivity.class, new Intent());
        main.findViewById(R.id.tvSearch).performClick();
        // Takes the screen the search entry started; the history is cleared next so only this
        // test's keyword can appear as a tag.
        Activity s = AppTest.next(main);
        ((TextView) s.findViewById(R.id.tvClearHistory)).performClick();

        search(s, "远航");
        TextView name = waitFor(root(s), "星野远航");
        assertNotNull(name);
        // The count message formatted with 1 must be on screen, so the keyword matches exactly one
        // game.
        assertNotNull(find(root(s), s.getString(R.string.search_contain_msg, 1)));
        row(name).performClick();
        Intent game = shadowOf(s).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());

        // the next search screen offers the keyword as a history tag; a tag searches it again
        s.finish();
        Activity again = AppTest.start(SearchActivity.class, new Intent());
        TextView tag = find(again.findViewById(R.id.fbHistory), "远航");
        assertNotNull(tag);
        tag.performClick();
        assertNotNull(waitFor(root(again), "星野远航"));
        again.findViewById(R.id.tvClearHistory).performClick();
        assertNull(find(again.findViewById(R.id.fbHistory), "远航"));
    }

    @Test
    public void emptyFieldSearchesTheHintAndNoMatchSaysSo() {
        AppTest.server();
        Activity s = AppTest.start(SearchActivity.class, new Intent().putExtra("search_hint", "迷城"));
        assertEquals(s.getString(R.string.search_hot, "迷城"), ((EditText) s.findViewById(R.id.etSearchGame)).getHint().toString());
        // Spaces alone count as empty: the search runs on the hint's keyword and writes it into
        // the field, as the assertions below check.
        search(s, "  ");
        assertNotNull(waitFor(root(s), "纸片迷城"));
        assertEquals("迷城", ((EditText) s.findViewById(R.id.etSearchGame)).getText().toString());

        search(s, "没有这款");
        assertNotNull(waitFor(root(s), s.getString(R.string.search_no_result)));
        assertNull(find(root(s), "纸片迷城"));
    }
}
