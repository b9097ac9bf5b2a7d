// Stand-in for the ad consent SDK's listener: a(status) on an update, a(reason) on a failure.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void a(ConsentStatus consentStatus);

    void a(String reason);
}
