package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** Stand-in for the ads SDK: no network and no real ad. */
public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance each call, unlike the SDK's singleton.
        return new RewardedVideoAd();
    }
}
