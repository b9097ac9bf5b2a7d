/*
 * Shows a series of slides, each an image, a title and a description, one at a time, and opens the
 * download screen after the last one. onCreate sets up a full-screen layout, a banner and an
 * interstitial, builds the slide iterator and then fills in the first slide through initViews.
 * Each click on the next button either advances the iterator or, once hasNext() is false, starts
 * DownloadActivity. It then reloads the banner and calls showInterstitial, which alternates
 * between showing nothing and showing an ad.
 */
package com.torsara.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torsara.dev.slides.Slide;
import com.torsara.dev.slides.SlideIterator;
import com.torsara.guns.mod.uzi.pisols.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class BlogActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the slides and the reading position. It must be built before initViews runs, because
     * initViews reads it.
     */
    private SlideIterator pages;

    private ImageView pageImage;
    private TextView titleView, descriptionView;
    private Button nextButton;

    private InterstitialAd interstitialAd;
    private AdView adView;
    private boolean adToggle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; requesting it after content
        // is added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_page);
        
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Each onAdClosed() gives interstitialAd a new request, so it can be offered again on a
        // later click.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        adView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        pages = new SlideIterator.Builder(this).build();

        initViews();
    }

    private void initViews() {
        pageImage = findViewById(R.id.imagePage);
        titleView = findViewById(R.id.textTitle);
        descriptionView = findViewById(R.id.textDescription);

        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        // When getSize() is zero the three views keep whatever the layout gives them. Slide 0 is
        // read through getSlides() here rather than through nextSlide().
        if(pages.getSize() > 0) {
            pageImage.setImageURI(pages.getSlides().get(0).getImage());
            titleView.setText(pages.getSlides().get(0).getTitle());
            descriptionView.setText(pages.getSlides().get(0).getDescription());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnNext: {

                if (pages.hasNext()) {
                    Slide nextSlide = pages.nextSlide();

                    pageImage.setImageURI(nextSlide.getImage());
                    titleView.setText(nextSlide.getTitle());
                    descriptionView.setText(nextSlide.getDescription());
                } else
                    startActivity(new Intent(this, DownloadActivity.class));

                // The banner is reloaded on every click of the next button, including the click
                // that leaves for DownloadActivity.
                adView.loadAd(new AdRequest.Builder().build());
                break;
            }
        }
        // This call sits outside the switch, so it runs for any view routed to this listener, not
        // only btnNext.
        showInterstitial();
    }

    // Shows an ad on every second call only
    public void showInterstitial() {
        // adToggle starts false, so the first click shows nothing and the second shows an ad.
        // StartAppAd is the fallback when interstitialAd.isLoaded() is false.
        if(adToggle) {
            if(interstitialAd.isLoaded())
                interstitialAd.show();
            else StartAppAd.showAd(this);
        } adToggle = !adToggle;
    }
}
