// Stand-in for the ad consent SDK's consent information. There is no consent server, so every update
// answers UNKNOWN, as for a user with no stored choice, and the user's location is unknown (isRequestLocationInEeaOrUnknown() true).
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static ConsentInformation getInstance(Context context) {
        // Each call returns a new object here, unlike the SDK, which hands back one shared
        // instance.
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
    }

    /** Whether the user may be in a region that needs consent. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
