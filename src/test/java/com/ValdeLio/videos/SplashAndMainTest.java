/*
 * Tests app start. The splash screen shows the version, posts an install with the package name and
 * a 32-character upper-case hex token, and opens the main screen. The token is kept in the
 * "Videos" preferences under "UDID" and sent again on later starts. The main screen appears even
 * when the API cannot be reached, and it has a category tab only when categories come back.
 */
package com.ValdeLio.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashAndMainTest extends AppTestCase {
    @Test
    public void splashRegistersTheInstallAndOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.version_view)).getText().toString());
        MainTabActivity main = nextActivity(MainTabActivity.class);
        // Each request to installs.php adds its form to api.installs.
        assertEquals(1, api.installs.size());
        assertEquals("com.ValdeLio.videos", api.installs.get(0).get("apackage"));
        assertTrue(api.installs.get(0).get("token").matches("[0-9A-F]{32}"));
        waitFor(() -> ((TabLayout) main.findViewById(R.id.tabs)).getTabCount() == 3);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("All Videos", tabs.getTabAt(0).getText());
        assertEquals("Favourite", tabs.getTabAt(1).getText());
        assertEquals("Category", tabs.getTabAt(2).getText());
        // The three loaded categories are what gives the main screen its third tab.
        assertEquals(3, app.listcat.size());
    }

    @Test
    public void installIdIsKeptAndReused() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> api.installs.size() == 1);
        SharedPreferences prefs = app.getSharedPreferences("Videos", Context.MODE_PRIVATE);
        // The token sent is the one stored under UDID.
        assertEquals(api.installs.get(0).get("token"), prefs.getString("UDID", ""));
        // Replacing the stored value shows that the next start sends whatever is stored rather
        // than a new token.
        prefs.edit().putString("UDID", "0123456789ABCDEF0123456789ABCDEF").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> api.installs.size() == 2);
        assertEquals("0123456789ABCDEF0123456789ABCDEF", api.installs.get(1).get("token"));
    }

    @Test
    public void splashGoesOnWhenTheApiFails() {
        stopApiKeepingTheRoute();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // With the API down, the splash still starts the main screen once its request fails.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenHasTwoTabsWithoutCategories() {
        // Removing every category row makes the server answer with an empty Categories array.
        api.rows.removeIf(row -> row[0].equals("category"));
        MainTabActivity main = startMainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, app.listcat.size());
    }
}
