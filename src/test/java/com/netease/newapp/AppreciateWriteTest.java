/*
 * Drives the appreciation editor under Robolectric. openEditor reaches it the way a user does: it
 * opens the game page, taps its publish link and then starts the activity that the page asked to
 * start for a result. The tests then act on the editor's widgets. They check the outcome in the
 * server's Store, either as a new row or as fields written into a row the test seeded, which gains
 * an updateTime once saved. Each test calls AppreciateStorage.save(gameId, null) before opening
 * the editor. The publish test follows the result into the picture-card screen and its share and
 * download broadcasts.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.newapp.common.storage.path.AppreciateFilePathEntity;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.common.storage.preference.AppreciateStorage;
import com.netease.newapp.ui.appreciate.AppreciateActivity;
import com.netease.newapp.ui.appreciate.image.AppreciateImageDrawerActivity;
import com.netease.newapp.ui.game.GameDetailActivity;
import com.netease.newapp.tools.widget.imageview.MaskImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Writing an appreciation from the game page: praise, platform, text, publish, result 10001. The picture card. */
@RunWith(RobolectricTestRunner.class)
public class AppreciateWriteTest {

    /**
     * Depth-first search in child order for the first view of the given type that is shown. A
     * matching group is returned before its children are searched. Null comes back when nothing
     * matches, for example when the only EditText is hidden.
     */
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

    /**
     * Walks the application's sent broadcasts from newest to oldest, so if an action was sent more
     * than once the latest intent is returned. Returns null if it was never sent.
     */
    private static Intent broadcast(String action) {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    /**
     * Opens the game page, waits until it shows the game's name from the games table, and then
     * taps the publish link. The page's for-result intent must name AppreciateActivity. That
     * intent is started by hand, because the shadow only records started activities and does not
     * launch them.
     */
    private static Activity openEditor(int gameId) {
        Activity game = AppTest.start(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("gameId", gameId));
        waitForPage(game, str("games", "gameId", gameId, "gameName"));
        assertTrue(tapLink(game, "up://publish/appreciate"));
        Intent editor = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(AppreciateActivity.class.getName(), editor.getComponent().getClassName());
        return AppTest.start(AppreciateActivity.class, editor);
    }

    @Test
    public void typedDraftComesBackOnReopening() {
        logIn(10003);
        // Clears any stored draft for game 3, so the text found after reopening can only come from
        // this test's typing.
        AppreciateStorage.save(3, null);
        Activity w = openEditor(3);
        AppTest.run(1000);
        w.findViewById(R.id.upBigBtn).performClick();
        AppTest.run(300);
        first(w.findViewById(R.id.appreciateView), EditText.class).setText("草稿还在吗");
        AppTest.run(16000);   // the editor's 15 s auto-save
        // A second, separate editor instance: the text it shows must come from the draft saved
        // during the 16 s run above, not from the first activity's views.
        Activity again = openEditor(3);
        AppTest.run(1000);
        assertEquals("草稿还在吗", first(again.findViewById(R.id.appreciateView), EditText.class).getText().toString());
    }

    /** Logged in as 10003, with an appreciation of game 4 already published: text and picture 9. */
    private static JsonObject myAppreciationWithAPicture(Store store) {
        logIn(10003);
        AppreciateStorage.save(4, null);
        // Gson reads this lenient JSON with unquoted names and single quotes. The {{img:9}}
        // placeholder in content refers to key "9" of imgs, and the two editing tests look for
        // both after publishing.
        JsonObject mine = new com.google.gson.Gson().fromJson("{gameId:4,upUserId:10003,upOrDown:1,gamePlatformId:1,isComment:1,isTransfer:0,"
                + "content:'雪景很美。{{img:9}}',imgs:{'9':{id:9,src:'img/upload9.png',imageWidth:64,imageHeight:64}}}", JsonObject.class);
        // Takes the store's next appreciationId, so the seeded row cannot collide with rows
        // already in the appreciations table.
        mine.addProperty("appreciationId", store.nextId("appreciations", "appreciationId"));
        store.add("appreciations", mine);
        return mine;
    }

    @Test
    public void editingKeepsThePicturesAlreadyIn() {
        Store store = AppTest.server().store();
        JsonObject mine = myAppreciationWithAPicture(store);
        Activity w = openEditor(4);
        AppTest.run(1000);
        w.findViewById(R.id.publishBtn).performClick();
        // Waits on this very object rather than querying again, because the server writes
        // updateTime into the row object held by the store, which is the same reference.
        assertTrue(AppTest.runUntil(() -> mine.has("updateTime"), 10000));
        // Removed by identity, before the assertion, so a failing check still leaves the shared
        // store without this row.
        store.remove("appreciations", a -> a == mine);
        assertTrue(mine.toString(), mine.get("content").getAsString().contains("{{img:9}}") && mine.getAsJsonObject("imgs").has("9"));
    }

    @Test
    public void aPictureDeletedInTheEditorLeavesTheAppreciation() {
        Store store = AppTest.server().store();
        JsonObject mine = myAppreciationWithAPicture(store);
        Activity w = openEditor(4);
        AppTest.run(1000);
        // Clicking the picture opens a dialog, and its delete button is pressed on the next lines.
        // Publishing then sends content without the placeholder.
        first(w.findViewById(R.id.appreciateView), MaskImageView.class).performClick();   // the picture, then 删除
        AppTest.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        w.findViewById(R.id.publishBtn).performClick();
        assertTrue(AppTest.runUntil(() -> mine.has("updateTime"), 10000));
        store.remove("appreciations", a -> a == mine);
        // Only the placeholder in content is checked; the imgs map is not inspected here.
        assertFalse(mine.toString(), mine.get("content").getAsString().contains("{{img:9}}"));
    }

    @Test
    public void publishNeedsPraisePlatformAndTextThenShowsTheCard() throws Exception {
        Store store = AppTest.server().store();
        logIn(10003);
        AppreciateStorage.save(2, null);
        Activity w = openEditor(2);
        AppTest.run(1000);
        View publish = w.findViewById(R.id.publishBtn);
        // Publish stays disabled until praise, platform and text are all given. Each step below
        // re-checks that the earlier steps alone do not enable it.
        assertFalse(publish.isEnabled());

        w.findViewById(R.id.upBigBtn).performClick();
        AppTest.run(300);
        assertFalse(publish.isEnabled());
        CheckBox platform = first(w.findViewById(R.id.platformArea), CheckBox.class);
        assertNotNull(platform);
        platform.setChecked(true);
        assertFalse(publish.isEnabled());
        first(w.findViewById(R.id.appreciateView), EditText.class).setText("关卡一环扣一环。\n推荐给喜欢解谜的人。");
        AppTest.run(200);
        assertTrue(publish.isEnabled());

        publish.performClick();
        // Polls up to 10 s for a row of game 2 by user 10003. The same predicate then fetches that
        // row for the content check.
        assertTrue(AppTest.runUntil(() -> !store.where("appreciations", a -> a.get("gameId").getAsLong() == 2
                && a.get("upUserId").getAsLong() == 10003).isEmpty(), 10000));
        JsonObject mine = store.where("appreciations", a -> a.get("gameId").getAsLong() == 2 && a.get("upUserId").getAsLong() == 10003).get(0);
        assertTrue(mine.toString(), mine.toString().contains("关卡一环扣一环"));
        assertTrue(AppTest.runUntil(w::isFinishing, 10000));
        // The editor finishes with RESULT_PUBLISHED and starts the picture-card activity, whose
        // intent is reused below.
        assertEquals(AppreciateActivity.RESULT_PUBLISHED, shadowOf(w).getResultCode());
        Intent card = shadowOf(w).getNextStartedActivity();
        assertNotNull(card);
        assertEquals(AppreciateImageDrawerActivity.class.getName(), card.getComponent().getClassName());
        // The row is dropped before the card part, so a failure there does not leave it in the
        // store for later tests.
        store.remove("appreciations", a -> a == mine);

        // the picture card: drawn to a JPEG once its parts are ready (5 s at the latest), shared and saved by broadcasts
        Activity drawer = AppTest.start(AppreciateImageDrawerActivity.class, card);
        AppTest.run(1000);
        View window = drawer.getWindow().getDecorView();   // what the display does: draw the window once
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.RGB_565)));
        AppTest.run(5000);
        // The JPEG's location comes from AppreciateFilePathEntity. A length above 0 means the
        // drawer has written the file.
        File jpeg = new File(AppreciateFilePathEntity.getPath(AppreciateFilePathEntity.class));
        assertTrue(AppTest.runUntil(() -> jpeg.length() > 0, 15000));
        drawer.findViewById(R.id.shareWX).performClick();
        Intent share = broadcast("RPC_SHARE_ACTION");
        // Sharing to WeChat must carry a ShareTotalEntity whose imagePath is exactly the JPEG just
        // written.
        assertEquals(jpeg.getAbsolutePath(), ((ShareTotalEntity) share.getSerializableExtra("shareEntity")).imagePath);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);   // the user allows storage when asked
        drawer.findViewById(R.id.downloadBtn).performClick();
        // Saving is reported by a download broadcast whose result extra is checked next.
        assertTrue(AppTest.runUntil(() -> broadcast("RPC_DOWNLOAD_ACTION") != null, 5000));
        assertEquals("成功", broadcast("RPC_DOWNLOAD_ACTION").getStringExtra("result"));
    }
}
