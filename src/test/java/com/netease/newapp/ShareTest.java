/*
 * Checks the share sheet that a detail page's more button opens: each platform item hands the
 * page's link and title to ShareSDK and closes the sheet only on success, while copy link, the
 * system share, the browser, report and the appreciation card each take their own path. sheetOf
 * opens the page through the main screen's linkUrl extra and then the sheet, and tap clicks an
 * item by its label. Each test starts the server and logs out before using them. A last check
 * sends the card drawer's share broadcast straight to the main screen.
 */
package com.netease.newapp;

import static com.netease.newapp.ContentViews.logOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.newapp.common.entity.web.AppreciateDetailEntity;
import com.netease.newapp.share.ShareActivity;
import com.netease.newapp.share.ShareWidget;
import com.netease.newapp.sink.share.ShareExtraEntity;
import com.netease.newapp.sink.share.ShareTotalEntity;
import com.netease.newapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Share sheet: from a detail page's "more" to the share service, copy link, system share, browser, report, card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
public class ShareTest {

    /** Opens a detail page by its link from the main screen and taps its "more" until the sheet is asked for. */
    private static ShareActivity sheetOf(String link) {
        // The main screen handles the linkUrl extra by starting the detail page, which openNext
        // then builds from that intent.
        MainActivity main = AppTest.start(MainActivity.class, new Intent().putExtra("linkUrl", link));
        Activity detail = Screens.openNext(main);
        View more = detail.findViewById(R.id.ivMore);
        // The click is repeated on every poll until a start is queued, for up to 10000 ms; peek
        // leaves that intent for openNext.
        assertTrue(AppTest.runUntil(() -> {
            more.performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        }, 10000));
        return Screens.openNext(detail);
    }

    /**
     * Finds the first visible TextView whose text contains the label, then climbs to the nearest
     * ancestor with a click listener, so the item that owns the click gets it.
     */
    private static void tap(Activity sheet, String item) {
        View v = Screens.find(sheet.getWindow().getDecorView(), item);
        assertNotNull(item, v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppTest.run(100);
    }

    @Test
    public void articleSheetSharesToAPlatformAndClosesOnSuccess() {
        AppTest.server();
        logOut();
        ShareActivity sheet = sheetOf("up://detail/art?id=2");
        // The sheet's extra carries the web link that every later check compares against.
        ShareExtraEntity extra = (ShareExtraEntity) sheet.getIntent().getSerializableExtra("extra");
        tap(sheet, "微信好友");
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatform().getName());
        Platform.ShareParams sent = ShareSDK.getLastShareParams();
        assertEquals(extra.shareWebUrl, sent.getUrl());
        String title = AppTest.server().store().find("articles", "articleId", 2).get("title").getAsString();
        assertEquals(title, sent.getTitle());
        // With no result set beforehand, this share ends with the sheet finishing.
        assertTrue(sheet.isFinishing());

        // cancelled or failed: the sheet stays
        ShareActivity again = sheetOf("up://detail/art?id=2");
        // The next share is made to report cancel, and the one after it error; in both cases the
        // sheet must stay open.
        ShareSDK.setNextResult(ShareSDK.RESULT_CANCEL);
        tap(again, "QQ好友");
        assertEquals(QQ.NAME, ShareSDK.getLastPlatform().getName());
        ShareSDK.setNextResult(ShareSDK.RESULT_ERROR);
        tap(again, "新浪微博");
        assertEquals(SinaWeibo.NAME, ShareSDK.getLastPlatform().getName());
        assertTrue(ShareSDK.getLastShareParams().getText().startsWith(title));
        assertFalse(again.isFinishing());

        // copy link, the system's share chooser, the browser
        tap(again, "复制链接");
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(extra.shareWebUrl, clipboard.getText().toString());
        // The toast may appear later, so the test polls up to 5000 ms before reading its text.
        assertTrue(AppTest.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals(again.getString(R.string.copy_url_to_clipboard), Screens.toastText());
        tap(again, "更多");
        Intent chooser = shadowOf(again).getNextStartedActivity();
        // The system share goes through a chooser; the SEND intent it wraps sits in the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(extra.shareWebUrl, send.getStringExtra(Intent.EXTRA_TEXT));
        tap(again, "浏览器打开");
        // The browser item also starts a chooser, wrapping a VIEW intent for the link, and it
        // finishes the sheet.
        Intent view = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(extra.shareWebUrl, view.getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void appreciationSheetReportsAndOpensTheCardAndTheDrawerSharesThroughTheMainScreen() {
        AppTest.server();
        logOut();
        ShareActivity sheet = sheetOf("up://detail/appr?id=1");
        tap(sheet, "鉴赏卡片");
        Intent card = shadowOf(sheet).getNextStartedActivity();
        // The card opens by class name, with the detail entity of appreciation 1 as an extra.
        assertEquals("com.netease.newapp.ui.appreciate.image.AppreciateImageDrawerActivity", card.getComponent().getClassName());
        assertEquals(1, ((AppreciateDetailEntity) card.getSerializableExtra("DETAIL_ENTITY")).appreciationId);

        // report: the detail page below shows its report dialog
        assertNull(ShadowDialog.getLatestDialog());
        tap(sheet, "举报");
        // Report finishes the sheet and shows the report dialog of the detail page below it, whose
        // item container holds 5 rows.
        assertEquals(5, ((android.widget.LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.llItemContainer)).getChildCount());
        assertTrue(sheet.isFinishing());

        // the card drawer's share goes out as RPC_SHARE_ACTION to the main screen, which shares the image
        MainActivity main = AppTest.start(MainActivity.class, new Intent());
        ShareTotalEntity image = new ShareTotalEntity();
        image.mShareType = ShareTotalEntity.SHARE_IMAGE;
        image.imagePath = main.getCacheDir() + "/card.jpg";
        // Sends the broadcast the card drawer uses, with the WXPYQ type, the image entity and a
        // source label, to a freshly started main screen, which must share the image path as
        // given.
        main.sendBroadcast(new Intent("RPC_SHARE_ACTION").putExtra("shareType", ShareWidget.ShareType.WXPYQ)
                .putExtra("shareEntity", image).putExtra("source_where", "鉴赏"));
        AppTest.run(100);
        assertEquals(WechatMoments.NAME, ShareSDK.getLastPlatform().getName());
        assertEquals(image.imagePath, ShareSDK.getLastShareParams().getImagePath());
    }
}
