/*
 * Checks that the application Robolectric builds from the manifest is the app's own singleton and
 * has its component, and that the repository's start-info call gets a successful answer from the
 * server whose image URLs point back at it.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.entity.start.StartInfoEntity;
import com.netease.newapp.common.network.retrofit.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The manifest's application runs the plugin chain and its AppComponent reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsThePluginsAndReachesTheServer() {
        AppTest.server();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getInstance());
        assertNotNull(app.getAppComponent());

        // blockingFirst holds the test thread until the call emits its first response.
        ApiResponse<List<StartInfoEntity>> ads = app.getAppComponent().repository().getStartInfo().blockingFirst();
        assertEquals(ApiResponse.SUCCESS, ads.code);
        assertTrue(ads.info.size() > 0);
        assertTrue(ads.info.get(0).imageUrl.startsWith(AppTest.server().baseUrl()));
    }
}
