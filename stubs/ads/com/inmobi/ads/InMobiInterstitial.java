// Stand-in for the InMobi 6 SDK, which no registry serves: the members this app calls, serving no ad.
package com.inmobi.ads;

import android.content.Context;

/** An interstitial that is never ready, so it is never shown. */
public final class InMobiInterstitial {
    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdDismissed(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
