/*
 * Checks that label reads through Repository return the cached copy when the device is offline,
 * and that a forced read still reaches the server. The test first reads the labels once, then adds
 * a label only on the server side and removes the active network. It then compares list sizes: the
 * unforced read keeps the old count, and the forced read sees the extra row.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.netease.newapp.common.MyApplication;
import com.netease.newapp.common.base.RequestCacheHelper;
import com.netease.newapp.common.data.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Repository's switch between the cached copy (no network) and the server. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Test
    public void withoutNetworkTheCachedCopyIsReadAndForcedReadsGoToTheServer() {
        AppTest.server();
        Repository repository = MyApplication.getInstance().getAppComponent().repository();
        int before = RequestCacheHelper.withCache(false, repository.getLabels()).blockingLast().info.size();

        JsonObject label = new JsonObject();
        label.addProperty("labelId", 999);
        label.addProperty("labelName", "new type");
        label.addProperty("kind", "gameType");
        AppTest.server().store().add("labels", label);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state that the unforced read below depends on.
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(before, RequestCacheHelper.withCache(false, repository.getLabels()).blockingLast().info.size());
        // The forced read counts the server's added label, so 12 cached labels would become 13.
        assertEquals(before + 1, RequestCacheHelper.withCache(true, repository.getLabels()).blockingLast().info.size());
    }
}
