/*
 * Full-screen rating screen that loads an interstitial ad, shown as soon as it arrives, and a
 * banner ad. Changing the rating reveals the open/install button. For config type 5 it also
 * launches a chooser to open the first asset file of the first folder from external storage.
 * Otherwise it labels the button by whether the target package is installed, and a rating of four
 * or more opens this app's store page. Clicking the button launches the target package or its
 * store page.
 */
package com.torsara.dev;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torsara.dev.slides.AppConfig;
import com.torsara.guns.mod.uzi.pisols.R;

import java.io.File;
import java.io.IOException;

public class RateActivity extends AppCompatActivity implements OnClickListener, OnRatingBarChangeListener {

    private RatingBar ratingBar;
    private Button openButton;
    private String packageName;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rate_us);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener shows the interstitial as soon as it has loaded.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        adView = (AdView) findViewById(R.id.adView);

        AdRequest rAdRequest = new AdRequest.Builder().build();
        adView.loadAd(rAdRequest);

        initViews();
        // Set after initViews, but it is only read in the click and rating callbacks, which run
        // later.
        packageName = "com.mojang.minecraftpe";

    }


    private void initViews() {

        openButton = (Button) findViewById(R.id.btnOpenInstall);
        openButton.setOnClickListener(this);

        ratingBar = (RatingBar) findViewById(R.id.rating);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar rBar, float value, boolean arg2) {

        AppConfig ac = new AppConfig(this);

        // Type 5 treats the first folder's first asset as a file to open.
        if (ac.getType() == 5) {
            openButton.setText(R.string.open);
            AssetManager manager = getAssets();
            String[] files = null;
            try {
                files = manager.list(ac.getFolders().get(0));
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/" + ac.getFolders().get(0) + "/" + files[0]);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri path = Uri.fromFile(file);
            String extension = ".mcpack";
            // This type is replaced by setDataAndType below.
            intent.setType(extension);
            intent.putExtra(Intent.EXTRA_STREAM, path);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path.toString()));
            // When MimeTypeMap has no mapping for the extension, the type falls back to
            // text/plain.
            if (type == null) type = "text/plain";
            intent.setDataAndType(path, type);
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.open_with)));
        } else {
            // A null launch intent means the package is not installed, so the button offers
            // installation.
            Intent appIntent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (appIntent == null) {
                openButton.setText(R.string.installapp);
            } else {
                openButton.setText(R.string.open);
            }
        }
        openButton.setVisibility(View.VISIBLE);
        ratingBar.setRating(value);

        // The cast truncates, so a rating of 3.5 becomes 3 and does not open the store.
        int rating = (int) value;

        if (rating >= 4 && ac.getType() != 5) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
            startActivity(intent);
        }
    }

    public void openApp(String packageName) {
        PackageManager manager = getPackageManager();
        Intent appIntent = manager.getLaunchIntentForPackage(packageName);
        if (appIntent != null) {
            startActivity(appIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is added only on the store-page path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

        // Only the open/install button is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.btnOpenInstall:
                openApp(packageName);
                break;

        }
    }

}
