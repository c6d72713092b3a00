/*
 * Base screen for the app's activities: it sets a shared layout that has a content container and
 * two banner containers, then fills the banner containers with ads from one of two networks chosen
 * by a global flag. With the flag set, each container gets its own InMobi banner, sized in
 * density-independent units and logged through a listener. Otherwise two AdMob smart banners are
 * created and loaded, and onResume, onPause and onDestroy pass those lifecycle events on to them.
 * A second policy flag hides both containers after the ads have been requested. Subclasses add
 * their own views into the content container after calling super.onCreate.
 */
package com.ValdeLio.videos.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ValdeLio.videos.App;
import com.ValdeLio.videos.R;
import com.ValdeLio.videos.utils.AppConstant;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends AppCompatActivity {
    public App app;
    public LayoutInflater inflater;
    private final Handler mHandler = new Handler();
    /**
     * Container that subclasses inflate their screen layout into.
     */
    public RelativeLayout rlAddView;
    public TextView tvnoitem;
    /**
     * Two banner containers: adMobLayout is shown on both ad paths, while lladvertiesB2 is hidden
     * on the AdMob path and can be hidden later through hideHeaderBannerAd.
     */
    protected LinearLayout adMobLayout, lladvertiesB2;
    /**
     * Created only when App.ad_network is false, and null otherwise.
     */
    private AdView adView, adView2;
    /**
     * Reassigned by each setupBannerAd call, so after onCreate it refers to the banner placed in
     * adMobLayout; the first banner stays in lladvertiesB2.
     */
    private InMobiBanner mBannerAd;
    private AtomicInteger forcedRetry = new AtomicInteger(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        app = App.getInstance();
        inflater = LayoutInflater.from(this);
        rlAddView = findViewById(R.id.rlAddView);
        adMobLayout = findViewById(R.id.lladverties);
        lladvertiesB2 = findViewById(R.id.lladvertiesB2);
        tvnoitem = findViewById(R.id.tvnoitem);
        // The lladvertiesB2 banner is built first and the adMobLayout banner last, which decides
        // which one mBannerAd keeps.
        if (App.ad_network) {
            setupBannerAd(lladvertiesB2);
            setupBannerAd(adMobLayout);
        } else {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(App.ADMOBBOTTOM);
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobLayout.addView(adView);
            adView.loadAd(adRequest);
            adView2 = new AdView(this);
            adView2.setAdSize(AdSize.SMART_BANNER);
            adView2.setAdUnitId(App.ADMOBBOTTOM);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            // The second AdMob banner is still added and loaded, but its container starts hidden.
            lladvertiesB2.setVisibility(View.GONE);
            lladvertiesB2.addView(adView2);
            adView2.loadAd(adRequest2);
        }
        // Applied after loading, so ads are still requested; only their containers are hidden.
        if (AppConstant.isAdPolicyNone) {
            adMobLayout.setVisibility(View.GONE);
            lladvertiesB2.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView and adView2 exist only on the AdMob path, so each lifecycle call is guarded by
        // the same flag that onCreate checks.
        if (!App.ad_network) {
            adView.resume();
            adView2.resume();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!App.ad_network) {
            adView.pause();
            adView2.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!App.ad_network) {
            adView.destroy();
            adView2.destroy();
        }
    }

    public void hideHeaderBannerAd() {
        lladvertiesB2.setVisibility(View.GONE);
    }

    /**
     * Returns this activity, for callers inside anonymous or inner classes where this refers to
     * another object.
     */
    public BaseActivity getContext() {
        return BaseActivity.this;
    }






    /////////////////////////// Inmobi///////////////////

    private void setupBannerAd(LinearLayout adContainer) {

        /**
         *
         * Step 1.1: Create an InMobiBanner.
         *
         */

        mBannerAd = new InMobiBanner(this, Long.parseLong(App.ADMOBBOTTOM));

        mBannerAd.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);

        /**
         *
         * Step 1.2: Add a BannerAdEventListener to catch lifecycle events for banner ad.
         *
         */
        mBannerAd.setListener(new BannerAdEventListener());

        /**
         *
         * Step 1.3: Set the appropriate layout parameters according to requirement.
         *
         */

        setBannerLayoutParams();
        adContainer.addView(mBannerAd);

        /**
         *
         * Step 1.4: Request Banner Ad.
         *
         * Request an ad to be inflated inside the container.
         *
         */

        mBannerAd.load();
    }
    /**
     * Fixes the banner at 320 by 50 dp, aligned to the bottom and centered horizontally, converted
     * to pixels for the current screen.
     */
    private void setBannerLayoutParams() {
        int bannerWidth = toPixelUnits(320);

        int bannerHeight = toPixelUnits(50);

        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBannerAd.setLayoutParams(bannerLayoutParams);

    }
    /**
     * Multiplies by the screen density and rounds to the nearest pixel; at density 1.5, 320 dp
     * gives 480 px and 50 dp gives 75 px, and at 2.75, 50 dp gives 137.5, which rounds to 138.
     */
    private int toPixelUnits(int dipUnit) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }


    /**
     * Every callback only writes a log line; none retries a failed load or changes the layout.
     */
    class BannerAdEventListener implements InMobiBanner.BannerAdListener {

        public BannerAdEventListener() {
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            Log.e("", "onAdLoadSucceeded");

        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            Log.e("", "Banner ad failed to load with error: " + inMobiAdRequestStatus.getMessage());

        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            Log.e("", "onAdDisplayed");

        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            Log.e("", "onAdDismissed");

        }

        @Override
        public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            Log.e("", "onAdInteraction");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            Log.e("", "onUserLeftApplication");
        }

        @Override
        public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            Log.e("", "onAdRewardActionCompleted");

        }

    }


}
