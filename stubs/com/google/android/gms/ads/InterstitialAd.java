// Stand-in for the AdMob SDK's interstitial ad: it logs its calls and never loads an ad, so isLoaded() is false.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.i(TAG, "ad unit " + adUnitId);
    }

    /**
     * The listener is dropped, so onAdLoaded and onAdClosed never fire.
     */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd: no ad SDK here, nothing loads");
    }

    /** Whether an ad is loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
        Log.i(TAG, "show: no ad loaded");
    }
}
