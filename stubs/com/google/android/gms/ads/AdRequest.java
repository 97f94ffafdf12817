package com.google.android.gms.ads;

/** Stand-in for the ads SDK: no network and no real ad. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
