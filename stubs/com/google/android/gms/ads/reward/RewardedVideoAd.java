package com.google.android.gms.ads.reward;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the ads SDK: no network and no real ad. */
public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private String adUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return adUnitId != null;
    }

    public void show() {
        if (adUnitId == null) return;
        Log.i("Ads", "rewarded video " + adUnitId);
        adUnitId = null;
        // Opens and closes at once, skipping the SDK's started and reward callbacks.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdClosed();
    }
}
