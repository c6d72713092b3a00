/*
 * Robolectric tests for the details screen and player, the action bar, banners for both ad
 * networks, the broadcast sent when no interstitial is ready, and RoundedTransformation. Most
 * tests start the main screen through the splash, while the banner test builds MainTabActivity
 * directly. waitFor pumps the main looper so that background requests, Picasso loads and
 * broadcasts arrive before each assert.
 */
package com.ValdeLio.videos;

import static com.ValdeLio.videos.FavouritesTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ValdeLio.videos.activities.MainTabActivity;
import com.ValdeLio.videos.fragments.VideoLatestFragment;
import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.utils.RoundedTransformation;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import youtube.PlayerControlsDemoActivity;
import youtube.VideoDescriptiuonActivity;

public class DetailsAdsTest extends AppTestCase {
    /**
     * Clicks a row of the All Videos list and returns the details screen it starts; the row must
     * be laid out, since getChildAt returns only visible children.
     */
    private VideoDescriptiuonActivity openDetails(int row) {
        ListView list = shownList(startMainScreen(), VideoLatestFragment.class);
        list.performItemClick(list.getChildAt(row), row, row);
        return nextActivity(VideoDescriptiuonActivity.class);
    }

    @Test
    public void detailsShowTheVideoAndPlayOpensThePlayer() {
        // Row 1 is the second video loaded into app.list, which is why the player URL below uses
        // app.list.get(1).
        VideoDescriptiuonActivity details = openDetails(1);
        assertEquals("Dance Rehearsal Highlights", ((TextView) details.findViewById(R.id.cat_title)).getText().toString());
        String description = ((TextView) details.findViewById(R.id.txtDescription)).getText().toString();
        assertTrue(description.startsWith("Dance Rehearsal Highlights is clip"));
        ImageView thumb = details.findViewById(R.id.imgVideoThumb);
        // Picasso loads the thumbnail asynchronously, so this waits until a bitmap drawable is
        // set.
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        assertEquals(300, thumb.getLayoutParams().width);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes AppUtils.isNetworkAvailable false, so play shows the
        // connection-lost toast instead of starting the player.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        details.findViewById(R.id.imgVideoPlay).performClick();
        assertEquals(app.getString(R.string.connection_lost_message), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        details.findViewById(R.id.imgVideoPlay).performClick();
        PlayerControlsDemoActivity player = nextActivity(PlayerControlsDemoActivity.class);
        WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The embed URL ends in the video's path, which the details screen must pass to the player
        // as "keycode".
        assertEquals("https://www.youtube.com/embed/" + app.list.get(1).path, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("Dance Rehearsal Highlights", player.getTitle());
    }

    @Test
    public void actionBarSearchesSharesAndGoesBack() {
        MainTabActivity main = startMainScreen();
        // Search mode shows the box and its close button and hides share.
        main.ivActionBtnSearch.performClick();
        assertEquals(View.VISIBLE, main.edSearchBox.getVisibility());
        assertEquals(View.VISIBLE, main.ivCloseSearch.getVisibility());
        assertEquals(View.GONE, main.ivActionBtnShare.getVisibility());
        // Leaves search mode before share is tried.
        main.ivCloseSearch.performClick();

        main.ivActionBtnShare.performClick();
        // Share goes through a chooser; the real share intent travels in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Enjoy App for \" Videos\" https://play.google.com/store/apps/details?id=com.ValdeLio.videos",
                share.getStringExtra(Intent.EXTRA_TEXT));

        VideoDescriptiuonActivity details = openDetails(0);
        details.ivActionBtnBack.performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void bannersFillBothContainersOfEachNetwork() {
        // A blank CategoryModel serves as the extra, and the screen is built directly rather than
        // from the splash.
        Intent intent = new Intent(app, MainTabActivity.class).putExtra("category", new CategoryModel());
        for (boolean inMobi : new boolean[]{false, true}) {
            // ad_network is static, so the finally block resets it to AdMob for later tests even
            // when an assert fails.
            App.ad_network = inMobi;
            try {
                ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
                for (int container : new int[]{R.id.lladverties, R.id.lladvertiesB2}) {
                    // The banner is expected as the first child of each container.
                    View banner = ((LinearLayout) screen.get().findViewById(container)).getChildAt(0);
                    assertEquals(inMobi ? InMobiBanner.class : AdView.class, banner.getClass());
                }
                // Destroys each screen before the next network's round.
                screen.pause().stop().destroy();
            } finally {
                App.ad_network = false;
            }
        }
    }

    @Test
    public void waitingScreenGoesOnWhenNoAdIsReady() {
        List<String> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(App.ONSHOWADBRODCAST3));
        // With index 3, both calls send ONSHOWADBRODCAST3; with no ad ready, each broadcasts
        // instead of showing.
        App.screenindex = 3;
        app.showAd();
        app.showAdinmobi();
        // Broadcasts are delivered on the main looper, so this pumps it until both arrive.
        waitFor(() -> received.size() == 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedTransformationClearsTheCorners() {
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Radius 10 with no margin on 40x40. Corner (0,0) falls outside the arc and is
        // transparent, while (20,20) and the top edge midpoint (20,0) lie inside and stay red.
        Bitmap rounded = new RoundedTransformation(10, 0).transform(source);
        assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
        assertEquals(Color.RED, rounded.getPixel(20, 20));
        assertEquals(Color.RED, rounded.getPixel(20, 0));
    }
}
