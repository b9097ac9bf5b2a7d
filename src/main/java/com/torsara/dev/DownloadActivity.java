/*
 * Lets the user fetch the content that AppConfig describes, then move on to installation. A single
 * button carries a string tag. While the tag is "download", a click picks, by AppConfig type and
 * by whether content is bundled, between a ProgressTask, a DownloadTask on one or two links, or a
 * not-found toast. The tasks receive this activity, and its OnTasksListener callbacks drive the
 * progress views. On success they switch the tag to "install", so the next click opens
 * InstallationActivity and shows an interstitial. Every click first needs the storage write
 * permission.
 */
package com.torsara.dev;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.torsara.dev.slides.AppConfig;
import com.torsara.guns.mod.uzi.pisols.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class DownloadActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, OnTasksListener {

    private com.torsara.dev.slides.AppConfig installFiles;

    private ProgressBar progressBar;
    private TextView progressText;
    private Button downloadButton;

    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Both permissions are requested together, but checkStoragePermission tests only
     * WRITE_EXTERNAL_STORAGE.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_download_files);

        adView = findViewById(R.id.adView);

        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Built once per activity. onClick reads its type, hasContent() and getLinks() on each
        // click.
        installFiles = new com.torsara.dev.slides.AppConfig(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inter_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        initViews();
    }

    private void initViews() {
        progressBar = this.findViewById(R.id.progressDownload);
        progressText = this.findViewById(R.id.progressText);
        downloadButton = this.findViewById(R.id.btnDownload);
        // The tag selects the branch in onClick; onTaskFinished switches it to "install".
        downloadButton.setTag("download");
        downloadButton.setOnClickListener(this);
    }

    /**
     * The dialog answers asynchronously and its result is not handled in this class. The click
     * that raised the dialog returns at the next check, so the user has to click again after
     * granting.
     */
    private void requestStoragePermission() {

        if(checkStoragePermission() != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

    private int checkStoragePermission() {
        return android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void onClick(View v) {

        requestStoragePermission();
        // Without the write permission the click does nothing further, and no task starts.
        if(checkStoragePermission() != PackageManager.PERMISSION_GRANTED) return;

        switch (v.getId()) {
            case R.id.btnDownload: {
                String tag = (String) v.getTag();

                // The tag is set in initViews before the listener is attached, so it is never null
                // here.
                switch (tag) {
                    case "download": {
                        // For type 6 only bundled content is used; there is no link fallback.
                        if (installFiles.getType() == 6) {
                            if (installFiles.hasContent()) {
                                ProgressTask task = new ProgressTask(this);
                                task.execute();
                            } else Toast.makeText(this, getResources().getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();
                        } else if (installFiles.getType() == 4) {

                            if (installFiles.hasContent()) {
                                ProgressTask task = new ProgressTask(this);
                                task.execute();
                            } else if (!installFiles.getLinks().isEmpty()) {
                                DownloadTask download = new DownloadTask(this);

                                // Only emptiness is checked, yet getLinks() must hold at least two
                                // entries, or get(1) throws IndexOutOfBoundsException.
                                // THREAD_POOL_EXECUTOR lets this task run in parallel with other
                                // AsyncTasks.
                                download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, installFiles.getLinks().get(0), installFiles.getLinks().get(1));

                            } else Toast.makeText(this, getResources().getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();
                        } else {

                            if (installFiles.hasContent()) {
                                ProgressTask task = new ProgressTask(this);
                                task.execute();
                            } else if (!installFiles.getLinks().isEmpty()) {
                                DownloadTask download = new DownloadTask(this);

                                // The plain execute call runs on AsyncTask's default serial
                                // executor, and only the first link is passed.
                                download.execute(installFiles.getLinks().get(0));

                            } else Toast.makeText(this, getResources().getString(R.string.fileNotFound), Toast.LENGTH_SHORT).show();
                        } break;
                    }

                    case "install": {
                        startActivity(new Intent(this, InstallationActivity.class));
                        showInterstitial();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Nothing here asks interstitialAd for a new ad after it is shown. Once it has been used,
     * isLoaded() stays false in this activity and the StartApp ad is shown instead.
     */
    public void showInterstitial() {
        if(interstitialAd.isLoaded())
            interstitialAd.show();
        else StartAppAd.showAd(this);
    }

    @Override
    public void onTaskStarted() {
        // Disabling the button stops a second task from starting while one is running.
        downloadButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    /**
     * Left empty: progress is shown only as the percentage passed to onTaskProgress.
     */
    @Override
    public void onTotalFiles(int maxValue) {
    }

    @Override
    public void onTaskProgress(int value) {
        // The value serves as both bar progress and text, so it is expected in 0 to 100, the
        // ProgressBar default range; for example, 42 shows a bar at 42 of 100 and the text "42%".
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    @Override
    public void onTaskFinished() {
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        // Switching the tag moves onClick to the "install" branch on the next click.
        downloadButton.setTag("install");
        downloadButton.setText(R.string.btn_install);
        downloadButton.setEnabled(true);
    }

    @Override
    public void onTaskFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        // The tag stays "download", so the next click tries again.
        downloadButton.setEnabled(true);
        Toast.makeText(this, getResources().getString(R.string.task_failed), Toast.LENGTH_SHORT).show();
    }
}
