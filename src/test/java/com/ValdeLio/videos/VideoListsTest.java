/*
 * Tests the video lists. The all-videos tab loads pages of ten from the server until it holds
 * totalrecs rows. A search filters the loaded rows when all are present and asks the server
 * otherwise, and closing the search restores the list. Failed pages are requested again, Failure
 * answers show their msg, and a missing network shows a dialog. The category tab opens a category
 * screen. listOf, scrollToEnd and search are also used by FavouritesTest.
 */
package com.ValdeLio.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ValdeLio.videos.activities.BaseActionBarTabActivity;
import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.activities.SplashActivity;
import com.ValdeLio.videos.activities.VideoLatestActivity;
import com.ValdeLio.videos.fragments.CategoryFragment;
import com.ValdeLio.videos.fragments.VideoLatestFragment;
import com.ValdeLio.videos.model.CategoryModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoapi.VideoApiServer;

public class VideoListsTest extends AppTestCase {
    static ListView listOf(MainTabActivity main, Class<?> tab) {
        // Returns the list of the first fragment of the given class. A fragment that is not
        // present fails the test with its class name.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.lstVideo);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    /** Scrolls the list to its last row, as a user's swipe does. */
    static void scrollToEnd(ListView list) {
        int last = list.getCount() - 1;
        list.setSelection(last);
        // Reaching the last row is what makes the list ask for its next page.
        waitFor(() -> list.getLastVisiblePosition() >= last);
    }

    @Test
    public void allVideosShowsRowsAndPagesUntilTotalrecs() {
        MainTabActivity main = startMainScreen();
        ListView list = listOf(main, VideoLatestFragment.class);
        waitFor(() -> list.getChildCount() > 0);
        // The first page holds PAGE_SIZE rows, 10.
        assertEquals(10, list.getCount());
        assertEquals("Dance Rehearsal Highlights", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitle)).getText());
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        // With totalrecs 25, pages 1, 2 and 3 give 10 + 10 + 5 rows, so the last request asks for
        // cpage 3.
        waitFor(() -> list.getCount() == 25);
        int requests = api.listRequests.size();
        assertEquals("3", api.listRequests.get(requests - 1).get("cpage"));
        scrollToEnd(list);
        waitFor(() -> true);
        // Once the count equals totalrecs, another scroll sends no request.
        assertEquals(requests, api.listRequests.size());

        // all loaded: the search filters the loaded rows, and close puts them back
        search(main, "dance");
        // With every row loaded, "dance" is matched locally against the 25 titles, and the matches
        // replace the contents of app.list.
        assertEquals(2, list.getCount());
        assertEquals("Dance Battle Finale", app.list.get(1).title);
        main.ivCloseSearch.performClick();
        waitFor(() -> list.getCount() == 25);
        assertEquals(requests, api.listRequests.size());
    }

    static void search(BaseActionBarTabActivity screen, String text) {
        // The search button shows the box. Text is set and the IME search action then runs the
        // search as the keyboard's key would.
        screen.ivActionBtnSearch.performClick();
        assertEquals(View.VISIBLE, screen.edSearchBox.getVisibility());
        screen.edSearchBox.setText(text);
        screen.edSearchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> true);
    }

    @Test
    public void searchAsksTheServerWhileRecordsAreMissing() {
        MainTabActivity main = startMainScreen();
        int requests = api.listRequests.size();
        search(main, "");
        // An empty search sends nothing and keeps the 10 rows.
        assertEquals(requests, api.listRequests.size());
        assertEquals(10, app.list.size());

        search(main, "Training");
        waitFor(() -> app.list.size() == 2);
        // With only 10 of 25 rows loaded, the keyword goes to the server, which matches titles
        // regardless of case.
        assertEquals("Training", api.listRequests.get(requests).get("filter_keyword"));
        assertEquals("Stunt Training Session", app.list.get(0).title);
        assertEquals(View.GONE, main.tvnoitem.getVisibility());
        main.ivCloseSearch.performClick();
        waitFor(() -> app.list.size() == 10);
        assertEquals(View.GONE, main.edSearchBox.getVisibility());
        // Closing sends a fresh request without filter_keyword, which brings back the first 10
        // rows.
        assertEquals(null, api.listRequests.get(requests + 1).get("filter_keyword"));
    }

    @Test
    public void failedPageIsAskedAgain() throws Exception {
        MainTabActivity main = startMainScreen();
        ListView list = listOf(main, VideoLatestFragment.class);
        waitFor(() -> list.getChildCount() > 0);
        stopApiKeepingTheRoute();
        scrollToEnd(list);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // When the request fails, the loading dialog closes and no rows are added.
        assertEquals(10, list.getCount());

        // The new server starts with empty request lists, so request 0 is the retried page 2.
        api = VideoApiServer.start();
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // Scrolling back to the top and down again triggers a new load, because the failed page
        // was not counted as loaded.
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 20);
        assertEquals("2", api.listRequests.get(0).get("cpage"));

        // a Failure answer to a page also lets the next scroll ask for it again
        java.util.List<String[]> rows = new java.util.ArrayList<>(api.rows);
        // With no rows, no row matches the cid that the list sends, so the server answers Failure
        // with "No videos for category " followed by that cid.
        api.rows.clear();
        scrollToEnd(list);
        waitFor(() -> "No videos for category 539".equals(ShadowToast.getTextOfLatestToast()));
        api.rows.addAll(rows);
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        scrollToEnd(list);
        waitFor(() -> list.getCount() == 25);
        // Request 0 was page 2, request 1 the failed page 3, and request 2 asks for page 3 again.
        assertEquals("3", api.listRequests.get(2).get("cpage"));
    }

    @Test
    public void failureAnswerShowsItsMsg() {
        CategoryModel unknown = new CategoryModel();
        unknown.id = "999";
        unknown.name = "Unknown";
        Robolectric.buildActivity(VideoLatestActivity.class,
                new Intent(app, VideoLatestActivity.class).putExtra("category", unknown)).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No videos for category 999", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkShowsTheNoInternetDialog() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The network is removed after the splash runs, so the main screen's load finds no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainTabActivity main = nextActivity(MainTabActivity.class);
        String message = app.getString(R.string.no_internet);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // with no list loaded, a search and its close still run, on both list screens
        search(main, "dance");
        // With no rows, the search shows the no-items text instead of failing.
        assertEquals(View.VISIBLE, main.tvnoitem.getVisibility());
        main.ivCloseSearch.performClick();
        CategoryModel dance = new CategoryModel();
        dance.id = "610";
        dance.name = "Dance";
        VideoLatestActivity screen = Robolectric.buildActivity(VideoLatestActivity.class,
                new Intent(app, VideoLatestActivity.class).putExtra("category", dance)).setup().get();
        search(screen, "jam");
        screen.ivCloseSearch.performClick();
        assertEquals(View.GONE, screen.edSearchBox.getVisibility());
    }

    @Test
    public void categoryTabOpensTheCategoryScreen() {
        MainTabActivity main = startMainScreen();
        TabLayout tabs = main.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        ListView categories = listOf(main, CategoryFragment.class);
        waitFor(() -> categories.getChildCount() == 3);
        // Category rows are plain TextViews.
        assertEquals("Dance", ((TextView) categories.getChildAt(0)).getText().toString());
        categories.performItemClick(categories.getChildAt(0), 0, 0);

        VideoLatestActivity screen = nextActivity(VideoLatestActivity.class);
        waitFor(() -> screen.list.size() == 3);
        // The category screen sends its category's id as cid.
        assertEquals("610", api.listRequests.get(api.listRequests.size() - 1).get("cid"));
        assertEquals("Street Dance Basics", screen.list.get(0).title);
        search(screen, "jam");
        assertEquals(1, screen.list.size());
        assertEquals("Freestyle Dance Jam", screen.list.get(0).title);
        screen.ivActionBtnBack.performClick();
        // The back button finishes the category screen.
        assertTrue(screen.isFinishing());
    }
}
