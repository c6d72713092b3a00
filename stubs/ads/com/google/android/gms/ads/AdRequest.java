// Stand-in for the AdMob SDK, which no registry serves: the members this app calls, serving no ad.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
