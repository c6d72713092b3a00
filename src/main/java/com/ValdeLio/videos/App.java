/*
 * Keeps the shared video, favourite and category lists and one interstitial ad for the whole
 * process. onCreate stores the instance for getInstance, then loads an InMobi or AdMob
 * interstitial depending on ad_network. A screen sets screenindex and then calls showAd or
 * showAdinmobi. Whichever path follows, the broadcast is built from screenindex when it is sent.
 * While isLoad is false, the first ad to load shows itself at once.
 */
package com.ValdeLio.videos;

import android.app.Application;
import android.content.Intent;

import com.ValdeLio.videos.model.CategoryModel;
import com.ValdeLio.videos.model.LatestModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.ads.InMobiInterstitial;

import java.util.ArrayList;

/**
 * Holds the lists the screens share and the interstitial ads. After an interstitial closes, or
 * when none is ready to show, it sends ONSHOWADBRODCAST + screenindex, so the screen that waits for
 * it goes on.
 */
public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application exists.
     */
    private static App instance;
    /**
     * Read once in onCreate: true loads InMobi, false loads AdMob.
     */
    public static boolean ad_network = false;
    /**
     * Used as the AdMob ad unit id and, parsed by Long.parseLong, as the InMobi placement, so for
     * InMobi it must hold only digits or a NumberFormatException is thrown.
     */
    public static String ADMOBBOTTOM = "1471432098765";
    /**
     * Read at send time, not when the ad was requested, so a screen must set it before the ad
     * closes. For example, 3 yields ONSHOWADBRODCAST3.
     */
    public static int screenindex;
    /**
     * Static, so once any load sets it, later loads no longer show themselves.
     */
    public static boolean isLoad;
    private static final String ONSHOWADBRODCAST = "com.ValdeLio.videos.ONSHOWADBRODCAST";
    /**
     * String plus int concatenates, giving the base action followed by "1". sendAdBroadcast builds
     * the same strings from screenindex.
     */
    public static final String ONSHOWADBRODCAST1 = ONSHOWADBRODCAST + 1;
    public static final String ONSHOWADBRODCAST2 = ONSHOWADBRODCAST + 2;
    public static final String ONSHOWADBRODCAST3 = ONSHOWADBRODCAST + 3;
    public static final String ONSHOWADBRODCAST4 = ONSHOWADBRODCAST + 4;
    public static final String ONSHOWADBRODCAST5 = ONSHOWADBRODCAST + 5;
    public static final String ONSHOWADBRODCAST6 = ONSHOWADBRODCAST + 6;

    /**
     * Adapters are bound to these list objects themselves, so they must be changed in place
     * (clear, addAll, remove), never reassigned.
     */
    public ArrayList<LatestModel> list = new ArrayList<>();
    public ArrayList<LatestModel> listfav = new ArrayList<>();
    public ArrayList<CategoryModel> listcat = new ArrayList<>();
    public int currentTab;
    public InterstitialAd interstitial;
    public InMobiInterstitial mInterstitialAd;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (ad_network) {
            initAdMobi();
        } else {
            initAd();
        }
    }

    /** Loads a fresh AdMob interstitial; without the policy it shows itself once loaded. */
    public void initAd() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(ADMOBBOTTOM);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a load that finds isLoad false shows itself; every later ad waits for
                // showAd.
                if (!isLoad) {
                    isLoad = true;
                    interstitial.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Also runs after an ad that showed itself on load closes, so the screen whose
                // index is current goes on then too.
                sendAdBroadcast();
            }
        });
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /** Loads a fresh InMobi interstitial; without the policy it shows itself once loaded. */
    public void initAdMobi() {
        // Parses ADMOBBOTTOM, which throws here if it is not numeric.
        mInterstitialAd = new InMobiInterstitial(this, Long.parseLong(ADMOBBOTTOM),
                new InMobiInterstitial.InterstitialAdListener2() {
                    @Override
                    public void onAdLoadSucceeded(InMobiInterstitial ad) {
                        if (!isLoad) {
                            isLoad = true;
                            ad.show();
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial ad) {
                        sendAdBroadcast();
                    }
                });
        mInterstitialAd.load();
    }

    /**
     * If initAd never ran (InMobi chosen) or the ad has not loaded, the broadcast goes out at
     * once, so the waiting screen does not hang.
     */
    public void showAd() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            sendAdBroadcast();
        }
    }

    /**
     * Same as showAd for InMobi: if mInterstitialAd is null or not ready, it broadcasts instead of
     * showing.
     */
    public void showAdinmobi() {
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            mInterstitialAd.show();
        } else {
            sendAdBroadcast();
        }
    }

    private void sendAdBroadcast() {
        sendBroadcast(new Intent(ONSHOWADBRODCAST + screenindex));
    }
}
