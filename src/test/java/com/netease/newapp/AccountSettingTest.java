package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.URSdk;
import com.netease.newapp.common.storage.preference.AppSettings;
import com.netease.newapp.common.web.WebViewActivity;
import com.netease.newapp.ui.login.neteaselogin.NeteaseLoginActivity;
import com.netease.newapp.ui.setting.account.AccountSettingActivity;
import com.netease.newapp.ui.setting.account.NeteaseToSaveActivity;
import com.netease.newapp.ui.setting.myinfo.MyInfoSettingActivity;
import com.netease.oauth.ProviderTokenAuthorizer;
import com.netease.oauth.expose.AuthConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account settings: phone change and password through the passport web ticket (phone login) or
 * the account page (other logins), the mail row, QQ / Weibo binding through OAuth and the provider
 * profile APIs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    private static AccountSettingActivity open() {
        SettingTest.logIn(10001);
        MyInfoSettingActivity my = MyInfoTest.openMyInfo();
        MyInfoTest.row(my, "账号设置").performClick();
        return AppTest.next(my);
    }

    private static String startedUrl(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        return String.valueOf(i.getExtras());
    }

    @Test
    public void phoneLoginChangesPhoneAndPasswordThroughAWebTicket() {
        JsonObject token = new JsonObject();
        token.addProperty("token", "urs-settings-10001");
        token.addProperty("username", "13800000001");
        token.addProperty("mobile", "13800000001");
        AppTest.server().store().add("ursTokens", token);
        // a phone login leaves the login SDK set up (app id and key) and its token stored
        URSdk.customize(null).build().requestInitMobApp();
        assertTrue(AppTest.runUntil(() -> NEConfig.getKey() != null, 10000));
        AppSettings.setMobileLogin(true);
        AppSettings.setUrsToken("urs-settings-10001");
        AccountSettingActivity a = open();
        String phone = ((TextView) a.findViewById(R.id.tvPhoneNumber)).getText().toString();
        assertTrue(phone, phone.startsWith(a.getString(R.string.phone_number, "138")) && phone.endsWith("0001"));
        assertEquals(a.getString(R.string.no_bound), ((TextView) a.findViewById(R.id.tvQQBound)).getText().toString());

        a.findViewById(R.id.areaPhone).performClick();
        assertTrue(AppTest.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        String url = startedUrl(a);
        assertTrue(url, url.contains("module=accountChange") && url.contains("ticket="));
        a.findViewById(R.id.tvChangePwd).performClick();
        assertTrue(AppTest.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        url = startedUrl(a);
        assertTrue(url, url.contains("module=passwordSet") && url.contains("ticket="));

        // the mail row opens mail login in its "bound" mode
        a.findViewById(R.id.areaEmail).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(NeteaseLoginActivity.class.getName(), mail.getComponent().getClassName());
        AppSettings.clearMobileLogin();
        AppSettings.clearUrsToken();
        SettingTest.logOut();
    }

    @Test
    public void otherLoginsGoThroughTheAccountPageAndProvidersBindByProfile() {
        AppSettings.setMobileLogin(false);
        AccountSettingActivity a = open();
        a.findViewById(R.id.areaPhone).performClick();
        NeteaseToSaveActivity save = AppTest.next(a);
        assertEquals("138 **** 0001", ((TextView) save.findViewById(R.id.tvPhone)).getText().toString());
        save.findViewById(R.id.tvChange).performClick();
        String url = startedUrl(save);
        assertTrue(url, url.contains("module=offAccountChange&id="));
        assertTrue(save.isFinishing());

        // QQ: the provider knows this openid → its nickname shows, the row turns into "unbind"
        ProviderTokenAuthorizer.setNextToken(AuthConfig.AuthChannel.QQ, "at-qq-10001", "qqopen10001");
        a.findViewById(R.id.areaQQ).performClick();
        TextView qq = a.findViewById(R.id.tvQQBound);
        assertTrue(AppTest.runUntil(() -> "阿青的QQ".equals(qq.getText().toString()), 10000));
        a.findViewById(R.id.areaQQ).performClick();
        Dialog unbind = ShadowDialog.getLatestDialog();
        assertNotNull(unbind);
        assertTrue(unbind.isShowing());
        // Weibo: the same through the Weibo profile API (uid)
        ProviderTokenAuthorizer.setNextToken(AuthConfig.AuthChannel.SINAWEIBO, "at-wb-1", "wb10001");
        a.findViewById(R.id.areaWb).performClick();
        TextView wb = a.findViewById(R.id.tvWBBound);
        assertTrue(AppTest.runUntil(() -> "阿青的微博".equals(wb.getText().toString()), 10000));
        // WeChat needs the WeChat app
        a.findViewById(R.id.areaWX).performClick();
        assertEquals(a.getString(R.string.no_bound), ((TextView) a.findViewById(R.id.tvWXBound)).getText().toString());
        AppSettings.clearMobileLogin();
        SettingTest.logOut();
    }
}
