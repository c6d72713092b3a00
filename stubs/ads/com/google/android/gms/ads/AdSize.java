// Stand-in for the AdMob SDK, which no registry serves: the members this app calls, serving no ad.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
