// Stand-in for the AdMob SDK's initialisation: it logs the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        // Nothing is started here, unlike the real call.
        Log.i("MobileAds", "initialize " + appId);
    }
}
