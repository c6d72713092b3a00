package com.ValdeLio.videos.utils;

/** The interstitial ad policy. */
public class AppConstant {
    /** No interstitials at all. */
    public static boolean isAdPolicyNone = false;
    /** Interstitials are shown at the steps that wait for them, not loaded on every resume. */
    public static boolean isLoadAdWithPolicy = true;
}
