// Stand-in for the AdMob SDK's ad listener: onAdLoaded, onAdClosed. The stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
