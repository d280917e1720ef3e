package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newapp.common.util.NetworkUtils;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.ui.setting.SettingActivity;
import com.netease.newapp.ui.setting.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** About page: version, disclaimer page, sharing the app to QQ / WeChat / Weibo. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void aboutShowsVersionOpensDisclaimerAndSharesTheApp() {
        SettingTest.logOut();
        SettingActivity settings = SettingTest.openSettings();
        settings.findViewById(R.id.relAbout).performClick();
        AboutActivity about = AppTest.next(settings);
        AppTest.run(200);

        assertEquals(about.getString(R.string.appVersion, NetworkUtils.getAppVersionName(about)),
                ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.tvDisclaimer).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        ViewGroup items = about.findViewById(R.id.flexBoxLayout);
        assertEquals(3, items.getChildCount());
        assertEquals("QQ", ((TextView) items.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // without the QQ app: a toast, nothing shared
        Platform.ShareParams before = ShareSDK.getLastShareParams();
        items.getChildAt(0).performClick();
        AppTest.run(100);
        assertEquals(about.getString(R.string.cant_share_that_qq), Screens.toastText());
        assertEquals(before, ShareSDK.getLastShareParams());

        // with the apps: the shared entry comes from the stored share config (the server's, three entries)
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        items.getChildAt(0).performClick();
        assertEquals("QQ", ShareSDK.getLastPlatform().getName());
        assertEquals("一起来玩", ShareSDK.getLastShareParams().getTitle());
        assertEquals("https://up.example/app", ShareSDK.getLastShareParams().getUrl());
        items.getChildAt(1).performClick();
        assertEquals("Wechat", ShareSDK.getLastPlatform().getName());
        items.getChildAt(2).performClick();
        assertEquals("SinaWeibo", ShareSDK.getLastPlatform().getName());
        assertEquals("一起来玩 #发现好游戏的地方#", ShareSDK.getLastShareParams().getText());
    }
}
