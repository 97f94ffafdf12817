package com.google.android.gms.ads;

/** Stand-in for the ads SDK: no network and no real ad. */
public class AdSize {
    /**
     * Has no size, unlike the SDK's 320 by 50 dp BANNER.
     */
    public static final AdSize BANNER = new AdSize();
}
