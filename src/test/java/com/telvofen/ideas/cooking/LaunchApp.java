/*
 * Launches the app the way the platform would, by resolving the package's launcher intent, then
 * follows the splash screen to whatever activity it starts next and waits for that screen's list
 * to fill. TestServer.start runs before any activity is built, so the app's stored root URL
 * already points at the local content server. Once the list has rows, print walks the window's
 * view tree, and the window is then drawn into a bitmap and saved as a PNG. Finally the server's
 * recorded requests, without image fetches, are printed.
 */
package com.telvofen.ideas.cooking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, against the stand-in content server: mvn -q test -Dtest=LaunchApp
 * (not part of the default test run). Prints what the home screen shows and writes
 * target/screenshots/home.png (on a tall screen, so that the whole home list is laid out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2400dp")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Starting the server first stores its URL in the app's preferences and clears the cached
        // Retrofit client.
        server.ContentServer server = TestServer.start();
        System.out.println("=== content server at " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        System.out.println("=== launched " + splash.getClass().getSimpleName());
        // The splash starts the next activity asynchronously, so waitFor advances the main looper
        // until the shadow records a start, failing after ten seconds.
        TestServer.waitFor("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Unlike the peek used while waiting, this consumes the recorded intent; that intent,
        // extras included, builds the next activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View root = main.getWindow().getDecorView();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // An adapter with at least one row means the home content has been fetched and bound.
        TestServer.waitFor("the home screen", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        System.out.println("=== " + main.getClass().getSimpleName());
        print(root);

        // The decor view is already measured and laid out, so its size is the whole window, and
        // the tall screen qualifier keeps every home row laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== requests (images left out): " + server.requests().stream().filter(r -> !r.contains("/images/")).collect(java.util.stream.Collectors.toList()));
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that isn't VISIBLE cuts off its whole subtree, and a TextView with
     * text prints as "entry-name: text", or as the bare text when it has no id.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
