// Stand-in for the ad consent SDK's form listener: loaded, opened, closed with the choice, failed.
package com.google.ads.consent;

public interface ConsentFormListener {
    void a();

    void b();

    void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void a(String reason);
}
