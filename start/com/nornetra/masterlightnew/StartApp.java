/*
 * Launches the launcher activity with an AppServer answering on port 8686. It saves a screenshot
 * to target/start.png, then prints the visible texts of any showing dialog before those of the
 * activity. The server is stopped in finally, so a failed launch does not leave the port bound.
 */
package com.nornetra.masterlightnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The start (an example, not a test): runs the app's launcher activity in Robolectric, its host
 * here, as a phone's launcher would, with the replacement app server on 127.0.0.1:8686; leaves
 * target/start.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppServer server = new AppServer(8686, "stubs/appserver/users.txt");
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Class.forName gives Class<?>. The cast to an Activity class is unchecked, which the
            // method's SuppressWarnings covers.
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Runs the tasks posted to the main looper so that posted work is done before the
            // screenshot.
            ShadowLooper.idleMainLooper();
            // The screenshot is drawn under the NATIVE graphics mode set on the class.
            Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " (target/start.png)");
            // A dialog has its own window outside the activity's decor view, so its texts are
            // printed separately and first.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            }
            printTexts(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The instanceof test in the loop condition means a view that is not a group gets zero
        // passes.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
