package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** Stand-in for the ads SDK: no network and no real ad. */
public class AdView extends View {

    private String adUnitId;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only logs; the SDK fetches and draws a banner.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + adUnitId);
    }
}
