/*
 * Entry screen that starts push notifications and both ad SDKs, offers buttons for the about,
 * download and slide screens, and runs the ad-consent check. onCreate calls initAds before the
 * buttons are wired; initAds sets up StartApp, showing one ad at once, and the AdMob interstitial
 * that onResume reloads. The consent callback acts only for users in the EEA or of unknown
 * location. A PERSONALIZED status is passed to StartApp, and any status other than PERSONALIZED or
 * NON_PERSONALIZED builds and loads the consent form. The form's listener shows it once loaded and
 * stores the choice in default shared preferences under "pc pers".
 */
package com.torsara.dev;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.torsara.guns.mod.uzi.pisols.R;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private InterstitialAd interstitialAd;
    /**
     * Stays null until showConsentForm builds a form, and that only happens while no personalized
     * consent is stored; callers check for null.
     */
    private ConsentForm consentForm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In-app notifications arriving while the app is in focus are shown as system
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first);

        // interstitialAd is created inside initAds, and onResume, which runs after onCreate, needs
        // it to be non-null.
        initAds();

        Button openAboutActivity = findViewById(R.id.btnAbout);
        Button openInfoActivity = findViewById(R.id.btnInstall);
        Button openBlogActivity = findViewById(R.id.btnHowToInstall);

        openAboutActivity.setOnClickListener(this);
        openInfoActivity.setOnClickListener(this);
        openBlogActivity.setOnClickListener(this);

        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        consentInformation.requestConsentInfoUpdate(new String[] {"pub-0000000000000000"},
                new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Nothing happens unless isRequestLocationInEeaOrUnknown(). PERSONALIZED forwards
                // consent with the current time, NON_PERSONALIZED only logs, and any other status
                // shows the form and returns without logging.
                if(consentInformation.isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED: StartAppSDK.setUserConsent(MainActivity.this,
                                "ACCESS_FINE_LOCATION", System.currentTimeMillis(), true); break;
                        case NON_PERSONALIZED: break;
                        default: {
                            showConsentForm("https://www.google.com/about/company/user-consent-policy.html");
                            // load() leads to onConsentFormLoaded, which shows the form. When
                            // personalized consent is already stored, showConsentForm builds
                            // nothing, so consentForm stays null and nothing loads. The return
                            // skips the log below.
                            if(consentForm != null) consentForm.load(); return;
                        }
                    }
                    // Only PERSONALIZED and NON_PERSONALIZED statuses reach this log, written at
                    // error level.
                    Log.e("Main", consentStatus.toString());
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.e("Main", s);
            }
        });
    }

    @Override
    public void onClick(View v) {

        Intent startActivity;

        // Any view id other than the three buttons opens BlogActivity, the same as
        // btnHowToInstall.
        switch (v.getId()) {
            case R.id.btnAbout:
                startActivity = new Intent(this, AboutApp.class);
                break;
            case R.id.btnInstall:
                startActivity = new Intent(MainActivity.this, DownloadActivity.class);
                break;
            case R.id.btnHowToInstall:
                startActivity = new Intent(MainActivity.this, BlogActivity.class);
                break;
            default:
                startActivity = new Intent(MainActivity.this, BlogActivity.class);
                break;
        }

        startActivity(startActivity);

        onAfterNavigation();
    }

    private void onAfterNavigation() {

    }

    /**
     * With "pc pers" already true the method does nothing, and consentForm keeps whatever value it
     * had.
     */
    private void showConsentForm(String url) {
        if(!hasPersonalizedConsent()) {
            URL policy = null;
            try {
                // If the string is not a valid URL, policy stays null and is still passed to the
                // builder.
                policy = new URL(url);
            } catch (MalformedURLException exc) {
                Log.e("Main", exc.getLocalizedMessage());
            }

            consentForm = new ConsentForm.Builder(this, policy)
                    .withListener(new ConsentFormListener() {
                        @Override
                        public void onConsentFormLoaded() {
                            // Showing waits for the load to finish; the null check covers a form
                            // not yet assigned.
                            if(consentForm != null) consentForm.show();
                        }

                        @Override
                        public void onConsentFormOpened() {

                        }

                        @Override
                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            // Every status other than PERSONALIZED, including NON_PERSONALIZED and
                            // UNKNOWN, stores false, so a later showConsentForm call builds a form
                            // again.
                            if(consentStatus == ConsentStatus.PERSONALIZED) setPersonalizedConsent(true);
                            else setPersonalizedConsent(false);
                        }

                        @Override
                        public void onConsentFormError(String s) {
                            Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
                        }
                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        }
    }

    public void setPersonalizedConsent(boolean personalize) {
        // apply() writes in the background, and the key must match the one read in
        // hasPersonalizedConsent.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("pc pers", personalize).apply();
    }

    public boolean hasPersonalizedConsent() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns false when nothing has been stored yet, so a first run counts as having no
        // personalized consent.
        return pref.getBoolean("pc pers", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first screen sends two ad requests: one from
        // initAds and one here.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initAds() {
        StartAppSDK.init(this, getString(R.string.startapp), true);
        StartAppAd.disableAutoInterstitial();
        // Automatic StartApp interstitials are turned off before one ad is shown right away at
        // launch.
        StartAppAd.showAd(this);

        // The AdMob SDK is initialized before the interstitial is created and asked to load.
        MobileAds.initialize(this, this.getResources().getString(R.string.admob_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
