package com.netease.newapp;

import static com.netease.newapp.ContentViews.tapLink;
import static com.netease.newapp.ContentViews.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.newapp.common.storage.preference.AppreciateStorage;
import com.netease.newapp.ui.appreciate.AppreciateActivity;
import com.netease.newapp.ui.appreciate.image.AppreciateImageDrawerActivity;
import com.netease.newapp.ui.game.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Store;

/** J13 writing an appreciation from the game page: praise, platform, text, publish -> card (J14 start), result 10001; the draft. */
@RunWith(RobolectricTestRunner.class)
public class AppreciateWriteTest {

    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Activity openEditor(int gameId) {
        Activity game = AppTest.start(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("gameId", gameId));
        waitForPage(game, ContentViews.str("games", "gameId", gameId, "gameName"));
        assertTrue(tapLink(game, "up://publish/appreciate"));
        Intent editor = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(AppreciateActivity.class.getName(), editor.getComponent().getClassName());
        return AppTest.start(AppreciateActivity.class, editor);
    }

    @Test
    public void publishNeedsPraisePlatformAndTextThenShowsTheCard() {
        Store store = AppTest.server().store();
        ContentViews.logIn(10003);
        AppreciateStorage.save(2, null);
        Activity w = openEditor(2);
        AppTest.run(1000);
        View publish = w.findViewById(R.id.publishBtn);
        assertFalse(publish.isEnabled());

        w.findViewById(R.id.upBigBtn).performClick();
        assertFalse(publish.isEnabled());
        CheckBox platform = first(w.findViewById(R.id.platformArea), CheckBox.class);
        platform.setChecked(true);
        assertFalse(publish.isEnabled());
        first(w.findViewById(R.id.appreciateView), EditText.class).setText("关卡一环扣一环。\n推荐给喜欢解谜的人。");
        AppTest.run(200);
        assertTrue(publish.isEnabled());

        publish.performClick();
        assertTrue(AppTest.runUntil(() -> !store.where("appreciations", a -> a.get("gameId").getAsLong() == 2
                && a.get("upUserId").getAsLong() == 10003).isEmpty(), 10000));
        JsonObject mine = store.where("appreciations", a -> a.get("gameId").getAsLong() == 2 && a.get("upUserId").getAsLong() == 10003).get(0);
        assertTrue(mine.toString(), mine.toString().contains("关卡一环扣一环"));
        assertTrue(AppTest.runUntil(w::isFinishing, 10000));
        assertEquals(AppreciateActivity.RESULT_PUBLISHED, shadowOf(w).getResultCode());
        Intent card = shadowOf(w).getNextStartedActivity();
        assertNotNull(card);
        assertEquals(AppreciateImageDrawerActivity.class.getName(), card.getComponent().getClassName());
        store.remove("appreciations", a -> a == mine);
    }

    @Test
    public void leavingTheEditorKeepsADraftForTheNextVisit() {
        ContentViews.logIn(10003);
        AppreciateStorage.save(5, null);
        Intent editor = openEditor(5).getIntent();
        ActivityController<AppreciateActivity> first = Robolectric.buildActivity(AppreciateActivity.class, editor).setup();
        AppTest.run(1000);
        first.get().findViewById(R.id.upBigBtn).performClick();
        first(first.get().findViewById(R.id.appreciateView), EditText.class).setText("草稿里的一句话");
        first.pause().stop();
        assertNotNull(AppreciateStorage.load(5));

        Activity again = AppTest.start(AppreciateActivity.class, editor);
        AppTest.run(1000);
        assertEquals("草稿里的一句话", first(again.findViewById(R.id.appreciateView), EditText.class).getText().toString());
    }
}
