/*
 * Shows the app as a user first sees it. It launches the splash screen against a test server,
 * follows the activity the splash starts, and prints that screen's title and visible texts with
 * their view ids. It also draws the screen into a PNG file. The server's address reaches the
 * network client through a system property before any activity runs, and a finally block stops the
 * server whatever fails.
 */
package com.welravia.clancyquay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravia.mainapp.login.view.viewcontrollers.activities.SplashActivity;
import com.welravia.mainapp.network.BLClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (the README's start command, `mvn -B test -Dtest=Start`): the stand-in server
 * from stubs/server, then SplashActivity under Robolectric with the manifest's Application. Prints
 * the screen that the splash opens (its title and the texts it shows) and saves its picture as
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            System.setProperty(BLClient.SERVER_URL_PROPERTY, server.url());
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The splash must have started an activity during setup; otherwise next is null and
            // the following line throws.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The intent names the screen by class name, and asSubclass makes a class that is not
            // an Activity fail here with ClassCastException.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Runs what is still queued on the main looper, so the printed texts and the picture
            // show the settled screen.
            shadowOf(screen.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
            print(root);

            // The decor view's laid-out size. With the class's w360dp-h640dp-xhdpi qualifiers, at
            // 2 pixels per dp, the screen is 720 by 1280 pixels, and native graphics mode makes
            // draw() render real pixels.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screenshots/start.png");
            // The path is relative to the working directory; mkdirs creates target/screenshots
            // when missing and does nothing when it exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the id's entry name and a colon, for example "loginButton: ". It returns an empty
     * string for a view without an id, or with an id that resources cannot name, which
     * getResourceEntryName reports by throwing.
     */
    private static String idOf(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Every shown text or hint of the screen, with its view's id. */
    private static void print(View view) {
        // A view that is not shown hides all its descendants, so the whole subtree is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print their
            // prompt; a null hint prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + idOf(view) + shown);
            }
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the output follows the screen's view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
