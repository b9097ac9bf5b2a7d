/*
 * Installs the fetched content, then leads to the rate screen. Each click first shows an
 * interstitial, or a StartApp ad when none is loaded. It then picks a task by AppConfig type: for
 * type 5 an AssetCopyTask on the first folder, guarded by hasContent(); for type 6 the same task
 * without that guard; otherwise an UnzipTask. The task gets this activity, whose OnTasksListener
 * callbacks toggle the progress views and the button. onTaskFinished also shows a success toast
 * for type 6 and starts RateActivity.
 */
package com.torsara.dev;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torsara.dev.slides.AppConfig;
import com.torsara.guns.mod.uzi.pisols.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class InstallationActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, OnTasksListener {

    private ProgressBar progressBar;
    private TextView progressText;
    private Button installButton;

    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_installation);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // onAdClosed() is not overridden, so interstitialAd is not given a new request after use in
        // this activity.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });

        adView = findViewById(R.id.adView);

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressDownload);
        progressText = this.findViewById(R.id.progressText);
        installButton = findViewById(R.id.btnInstallation);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The ad is shown before the switch, so every click on a view routed here brings up an ad
        // before any task starts.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            StartAppAd.showAd(this);
        }

        switch (v.getId()) {
            case R.id.btnInstallation: {

                // A fresh AppConfig is read on each click rather than kept in a field.
                AppConfig config = new AppConfig(this);

                if (config.getType() == 5) {

                    if(config.hasContent()) {
                        AssetCopyTask task = new AssetCopyTask(this);
                        // getFolders() must be non-empty, or get(0) throws
                        // IndexOutOfBoundsException.
                        task.execute(config.getFolders().get(0));
                    } else Toast.makeText(this, getResources().getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();

                } else if (config.getType() == 6) {
                    // Unlike type 5, type 6 starts the copy without checking hasContent().
                    AssetCopyTask task = new AssetCopyTask(this);
                    task.execute(config.getFolders().get(0));

                    Log.e("[INSTALL]", "installing...");

                } else {
                    // UnzipTask is started without arguments, so it gets what it needs from the
                    // activity it receives.
                    UnzipTask task = new UnzipTask(this);
                    task.execute();
                }
            } break;
        }
    }

    @Override
    public void onTaskStarted() {
        // Disabling the button keeps a second install from starting while a task runs.
        installButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    @Override
    public void onTotalFiles(int maxValue) {

    }

    @Override
    public void onTaskProgress(int value) {
        // Same 0 to 100 percentage contract as the bar's default maximum; 75 shows "75%".
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    @Override
    public void onTaskFinished() {

        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        // The tag is not read by this activity's onClick; only the text and enabled state affect
        // the user here.
        installButton.setTag("install");
        installButton.setText(R.string.btn_install);
        installButton.setEnabled(true);

        // AppConfig is read again here only to decide whether the success toast is shown.
        AppConfig config = new AppConfig(this);
        if(config.getType() == 6) {
            Toast.makeText(this, getResources().getString(R.string.successfully_installed), Toast.LENGTH_LONG).show();
        }

        // RateActivity is started after every successful finish, whatever the type.
        startActivity(new Intent(this, RateActivity.class));
    }

    @Override
    public void onTaskFailed() {
        // On failure the button text stays the same and the button is re-enabled, so a click runs
        // the same branch again.
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        installButton.setEnabled(true);
        Toast.makeText(this, getResources().getString(R.string.task_failed), Toast.LENGTH_LONG).show();
    }
}
