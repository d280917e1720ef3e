/*
 * Tests the third-party sign-in icons and what follows a provider sign-in. installVendorApps
 * registers the three vendor packages, so the sign-in screen shows four icons, the mail icon among
 * them. oauthSignIn can preset the provider's next token, clicks an icon, waits for a user entity,
 * and returns the next intent started by the sign-in screen. A new QQ account is sent to
 * BoundPhoneActivity. Once a phone is stored on that user, a second sign-in through the same
 * provider reaches the same upUserId and goes to AddHeadActivity instead.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.netease.newapp.common.util.LoginStorage;
import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;
import com.netease.newapp.ui.login.boundphone.BoundPhoneActivity;
import com.netease.newapp.ui.login.register.RegisterLoginActivity;
import com.netease.oauth.ProviderTokenAuthorizer;
import com.netease.oauth.expose.AuthConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat / QQ / Weibo icons shown for installed vendor apps; a provider sign-in leads to binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class OauthTest {

    static void installVendorApps() {
        // Each package is installed with only its name set, which is enough for the sign-in screen
        // to count the app as present.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Signs in through the given icon (0 WeChat, 1 QQ, 2 Weibo), the provider's app signed into openId (null: as it is), and returns the started intent. */
    static Intent oauthSignIn(int icon, AuthConfig.AuthChannel channel, String openId) {
        installVendorApps();
        RegisterLoginActivity a = LoginTest.openSignIn(null);
        ViewGroup icons = a.findViewById(R.id.flexBoxLayout);
        assertEquals(4, icons.getChildCount());
        // The access token is "at-" plus the openId, so "qq-open-1" gives "at-qq-open-1". With a
        // null openId no token is preset, and the authorizer's earlier one is used.
        if (openId != null) ProviderTokenAuthorizer.setNextToken(channel, "at-" + openId, openId);
        icons.getChildAt(icon).performClick();
        assertTrue(AppTest.runUntil(() -> LoginManager.getUserEntity() != null, 10000));
        AppTest.run(300);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void qqSignInOfANewAccountAsksToBindAPhone() {
        Intent next = oauthSignIn(1, AuthConfig.AuthChannel.QQ, "qq-open-1");
        assertEquals(BoundPhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("login_type", -1)); // LoginType.QQ
        // the SDK sends QQ's access token without the openid (only WeChat's carries one), so the passport names the account by it
        assertEquals("qq_at-qq-open-1", LoginManager.getUserEntity().username3);
        assertTrue(LoginStorage.getSession().length() > 0);
        assertTrue(LoginManager.getUserEntity().phonenum == null || LoginManager.getUserEntity().phonenum.isEmpty());
    }

    @Test
    public void signingInAgainThroughTheSameProviderAppReachesTheSameUser() {
        oauthSignIn(1, AuthConfig.AuthChannel.QQ, "qq-open-2");
        long first = LoginManager.getUserEntity().upUserId;
        // Storing a phone on the server-side user makes the next sign-in skip the phone binding
        // step.
        AppTest.server().store().find("users", "upUserId", first).addProperty("phonenum", "13800000098"); // bound meanwhile
        LoginManager.logout();
        // A null openId reuses the token from the first sign-in, so the passport resolves to the
        // same account.
        Intent next = oauthSignIn(1, AuthConfig.AuthChannel.QQ, null);
        assertEquals(first, LoginManager.getUserEntity().upUserId);
        assertEquals(AddHeadActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noVendorAppShowsOnlyTheMailIcon() {
        RegisterLoginActivity a = LoginTest.openSignIn(null);
        // With no vendor packages installed, only the mail icon remains in the row.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.flexBoxLayout)).getChildCount());
    }
}
