// Stand-in for the StartApp ad SDK: it logs each ad it is asked to show and shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    public static void showAd(Context context) {
        Log.i("StartAppAd", "showAd");
    }

    public static void disableAutoInterstitial() {
        // This only logs, because there is no auto interstitial to stop.
        Log.i("StartAppAd", "auto interstitial disabled");
    }
}
