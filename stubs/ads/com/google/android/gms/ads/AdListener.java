// Stand-in for the AdMob SDK, which no registry serves: the members this app calls, serving no ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
