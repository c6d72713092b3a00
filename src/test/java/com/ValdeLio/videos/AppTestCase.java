package com.ValdeLio.videos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import videoapi.VideoApiServer;

/** Runs the app from its splash against the video API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected VideoApiServer api;
    protected App app;

    @Before
    public void startApi() throws Exception {
        api = VideoApiServer.start();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Stops the API stand-in but keeps the proxy setting, so requests find a closed port. */
    protected void stopApiKeepingTheRoute() {
        String port = System.getProperty("http.proxyPort");
        api.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    /** Runs the main looper until done holds, while the requests run on their threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Waits for the activity that the app starts next and starts it. */
    protected <T extends Activity> T nextActivity(Class<T> type) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen as the splash opens it, once its tabs are built. */
    protected MainTabActivity startMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return startMainScreenFromSplash();
    }

    /** The main screen that the running splash opens, once its tabs are built. */
    protected MainTabActivity startMainScreenFromSplash() {
        MainTabActivity main = nextActivity(MainTabActivity.class);
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0 && !app.list.isEmpty());
        return main;
    }
}
