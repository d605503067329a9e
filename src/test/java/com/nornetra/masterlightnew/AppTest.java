package com.nornetra.masterlightnew;

import android.app.Activity;
import android.content.Context;
import android.media.SoundPool;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.nornetra.masterlightnew.activity.JsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' common ground: the replacement app server on 127.0.0.1 (a free port) as the app's
 * server, no newer version on it, and the agreement already accepted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SoundPools.class)
public abstract class AppTest {
    /** Keeps each SoundPool that waits for its sound to load, so that a test can finish the loading. */
    @Implements(SoundPool.class)
    public static class SoundPools extends ShadowSoundPool {
        static final List<ShadowSoundPool> LOADING = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            super.setOnLoadCompleteListener(listener);
            LOADING.add(this);
        }
    }

    /** Waits for the next sound that loads, lets it finish loading and tells whether it played. */
    protected static boolean playsSound(int resId) throws InterruptedException {
        await(() -> !SoundPools.LOADING.isEmpty());
        ShadowSoundPool pool = SoundPools.LOADING.remove(0);
        pool.notifyResourceLoaded(resId, true);
        return pool.wasResourcePlayed(resId);
    }

    protected AppServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(0, "stubs/appserver/users.txt");
        SoundPools.LOADING.clear();
        // FileProvider keeps the first test's folders for the process; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server.setLatestVersion("1");
        server.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("nornetra_config", Context.MODE_PRIVATE).edit()
                .putString("server", "http://127.0.0.1:" + server.getPort() + "/").commit();
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background calls answer on it). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static WebView webView(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The bridge that the screen registered for its page. */
    protected static JsInterface page(Activity activity) {
        return (JsInterface) shadowOf(webView(activity)).getJavascriptInterface("android");
    }

    /** The last answer the screen gave its page, as "Function({json})". */
    protected static String pageCall(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }
}
