// Stand-in for the AdMob SDK's ad request; no ad SDK is served here and no ad ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
