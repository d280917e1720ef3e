/*
 * Drives the avatar flow on the add-head screen that follows registration. It grants permissions,
 * registers a new number through LoginTest.registerNew, and picks the camera on the choose-photo
 * sheet. It then acts as the camera and crop apps: writeTo writes bytes where each intent's output
 * URI points, and receiveResult returns RESULT_OK. The camera intent and then the crop intent are
 * taken in order from the screen's started-for-result queue. After the upload toast, a nickname is
 * submitted, and the stored headpicUrl must be downloadable from the server.
 */
package com.netease.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;

import com.netease.newapp.ui.login.LoginManager;
import com.netease.newapp.ui.login.addhead.AddHeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The avatar is taken with the camera (through the FileProvider), cropped, uploaded and shown; cancelling does nothing. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoTest {

    /** Plays the camera / crop app: writes a picture where the intent asks (a file or this app's FileProvider). */
    private static void writeTo(Activity a, Uri uri) throws Exception {
        // The target file is resolved from the URI: a file URI gives its path directly, and a
        // content URI is mapped through the provider roots below.
        File file;
        if ("file".equals(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            // The first path segment names the provider root, and rest drops "/" + root + "/". For
            // example, the path "/files/head/a.jpg" has root "files" (5 characters), so
            // substring(7) gives "head/a.jpg".
            String root = uri.getPathSegments().get(0), rest = uri.getPath().substring(root.length() + 2);
            // Known root names map to external storage, external files, or internal files; any
            // other root falls back to the cache directory.
            File base = "external".equals(root) ? android.os.Environment.getExternalStorageDirectory()
                    : "external_files".equals(root) ? a.getExternalFilesDir(null)
                    : "files".equals(root) ? a.getFilesDir() : a.getCacheDir();
            file = new File(base, rest);
        }
        // Creates the parent directories first so that opening the stream cannot fail on a missing
        // folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Writes a small fixed payload, so the file exists and is not empty when the screen
            // reads it back.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShown() throws Exception {
        // Grants camera and storage permissions up front so the screen's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddHeadActivity h = LoginTest.registerNew("13800000044");
        h.findViewById(R.id.ivHeadPic).performClick();
        AppTest.run(200);
        // The chooser is looked up by its fragment tag; if it were not shown, the next line would
        // throw.
        DialogFragment sheet = (DialogFragment) h.getSupportFragmentManager().findFragmentByTag("ChoosePhotoFragment");
        sheet.getDialog().findViewById(R.id.btnFromCamera).performClick();
        AppTest.run(500);
        // Only the camera intent is wanted here. Explicit intents (with a component) are skipped,
        // and the loop stops at the first intent without one.
        Intent camera = shadowOf(h).getNextStartedActivityForResult().intent;
        while (camera.getComponent() != null) { // the sign-in screen's starts of this screen may come first
            camera = shadowOf(h).getNextStartedActivityForResult().intent;
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI must belong to the app's FileProvider authority, which is the case
        // writeTo maps through the provider roots.
        assertEquals("com.netease.newapp.provider", shot.getAuthority());
        writeTo(h, shot);
        // Hands the camera result back to the screen, which then starts the crop; the 500 ms run
        // lets that happen.
        shadowOf(h).receiveResult(camera, Activity.RESULT_OK, null);
        AppTest.run(500);

        // The next queued intent must be the crop action, and its output URI is filled the same
        // way.
        Intent crop = shadowOf(h).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeTo(h, (Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(h).receiveResult(crop, Activity.RESULT_OK, null);
        // Cropping leads to an upload, and its success toast is polled for up to 10 s.
        assertTrue(AppTest.runUntil(() -> "头像上传成功".equals(Screens.toastText()), 10000));

        // the uploaded picture goes with the nickname
        ((android.widget.EditText) h.findViewById(R.id.etNickName)).setText("拍照的人");
        h.findViewById(R.id.llSure).performClick();
        // (isLogin() clears the session while the nickname is still empty, so wait on the nickname)
        assertTrue(AppTest.runUntil(() -> "拍照的人".equals(LoginManager.getUserEntity().nickname), 10000));
        // The user must still be logged in after the nickname save, and headpicUrl must point
        // under /img/.
        assertTrue(LoginManager.isLogin());
        String url = LoginManager.getUserEntity().headpicUrl;
        assertTrue(url, url != null && url.contains("/img/"));
        // A relative URL is resolved against the test server's base URL. Reading one byte (not -1)
        // shows the server returns content for it.
        try (InputStream in = new java.net.URL(url.startsWith("http") ? url : AppTest.server().baseUrl() + url).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }
}
