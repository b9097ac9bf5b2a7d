// Stand-in for the ad consent SDK's consent information. There is no consent server, so every update
// answers UNKNOWN, as for a user with no stored choice, and the user's location is unknown (e() true).
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static ConsentInformation a(Context context) {
        return new ConsentInformation();
    }

    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.a(ConsentStatus.UNKNOWN);
    }

    /** Whether the user may be in a region that needs consent. */
    public boolean e() {
        return true;
    }
}
