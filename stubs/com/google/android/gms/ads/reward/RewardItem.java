package com.google.android.gms.ads.reward;

/** Stand-in for the ads SDK: no network and no real ad. */
public interface RewardItem {
}
