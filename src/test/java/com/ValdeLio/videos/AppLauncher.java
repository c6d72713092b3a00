package com.ValdeLio.videos;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.activities.SplashActivity;
import com.ValdeLio.videos.fragments.VideoLatestFragment;
import com.ValdeLio.videos.model.LatestModel;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test; mvn test skips it): runs the app from its launcher activity, SplashActivity,
 * in Robolectric against the video API stand-in, and prints what its screens show.
 * Run: mvn test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestCase {
    @Test
    public void run() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.version_view)).getText());
        MainTabActivity main = startMainScreenFromSplash();
        TabLayout tabs = main.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        ListView list = FavouritesTest.shownList(main, VideoLatestFragment.class);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("All Videos row: " + ((LatestModel) list.getItemAtPosition(i)).title);
        }
    }
}
