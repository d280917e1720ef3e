package com.netease.newapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: starts the API stand-in server, lets Robolectric boot the application from
 * the manifest, launches the launcher activity, lets the splash pass and prints the screen it
 * reaches. Not part of `mvn test` (the name does not end in Test). Run:
 *   mvn -q test -Dtest=AppLauncher
 *   mvn -q test -Dtest=AppLauncher -Drobolectric.graphicsMode=NATIVE   (also target/screenshots/*.png)
 * -Dlaunch.activity=CLASS opens that activity instead of the launcher (extras: -Dlaunch.extras=k=v,k=v;
 * an int extra as k:int=v).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        say("API stand-in server: " + AppTest.server().baseUrl());
        say("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        String target = System.getProperty("launch.activity");
        Activity screen;
        if (target == null) {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity start = AppTest.start(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch);
            show(start);
            snapshot(start, "start");
            say("waiting for the splash to pass");
            AppTest.run(6000);
            screen = AppTest.next(start);
        } else {
            Intent intent = new Intent();
            String extras = System.getProperty("launch.extras", "");
            for (String pair : extras.split(",")) {
                if (pair.contains("=")) {
                    String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
                    if (key.endsWith(":int")) {
                        intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            screen = AppTest.start(Class.forName(target).asSubclass(Activity.class), intent);
        }
        AppTest.run(3000);
        show(screen);
        snapshot(screen, screen.getClass().getSimpleName());
    }

    private static void show(Activity activity) {
        say("activity " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + v.getClass().getSimpleName();
        if (v.getId() != View.NO_ID) {
            try {
                line += " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line += " \"" + ((TextView) v).getText() + "\"";
        }
        say(line + " [" + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void snapshot(Activity activity, String name) throws Exception {
        if (!"NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot: " + file.getAbsolutePath());
    }

    private static void say(String s) {
        System.out.println("[launcher] " + s);
    }
}
