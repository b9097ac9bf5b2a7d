/*
 * Robolectric tests of the install screen, AssetCopyTask and the rate screen. An install is driven
 * by clicking the install button, waiting until the button is enabled again and then reading which
 * activity was started. Files are checked under the game folder below the external storage root.
 * One subclass swaps in an empty AssetManager, so the install falls back to the downloaded
 * temp.zip files, and a zip helper builds those archives from name and text pairs. The rating test
 * sets stars on the bar and reads the store link or launch intent that follows, before and after a
 * launcher entry for the game is registered.
 */
package com.torsara.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.torsara.guns.mod.uzi.pisols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs 6-7: installing the packs, then the rate screen. */
@RunWith(RobolectricTestRunner.class)
public class InstallRateTest {

    /** The install screen of a build that bundles no content: it installs the downloaded temp.zip. */
    public static class WithoutBundledContent extends InstallationActivity {
        /**
         * Replaces the bundled assets with an empty set, so nothing shipped can be copied.
         */
        private final AssetManager empty = new AssetManager();

        @Override
        public AssetManager getAssets() {
            return empty;
        }
    }

    private static File mojang(String path) {
        return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/" + path);
    }

    /** Waits for the install screen's task to end, and returns the activity it then started. */
    private static String awaitStarted(Activity activity) throws InterruptedException {
        // Reuses the download test's polling, since the install button stays disabled while its
        // task runs.
        DownloadActivityTest.awaitEnded(activity.findViewById(R.id.btnInstallation));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void shippedPacksAreExtractedThenRateOpens() throws Exception {
        InstallationActivity activity = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        activity.findViewById(R.id.btnInstallation).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressDownload).getVisibility());

        assertEquals(RateActivity.class.getName(), awaitStarted(activity));
        // Only one activity is started, and it is the rate screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The shipped packs are recognised by their manifest type values: resources for the
        // resource pack and data for the behavior pack.
        assertTrue(read(mojang("resource_packs/addon_resource_packs/manifest.json"))
                .contains("\"type\": \"resources\""));
        assertTrue(read(mojang("behavior_packs/addon_behavior_packs/manifest.json"))
                .contains("\"type\": \"data\""));
        // The temporary archives are gone after the install.
        assertFalse(mojang("resource_packs/temp.zip").exists());
        assertFalse(mojang("behavior_packs/temp.zip").exists());
    }

    private static void zip(File file, String... namesAndTexts) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments come in name and text pairs, stepped by two, so the count must be even.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void downloadedZipSkipsEscapingEntriesAndKeepsExistingFiles() throws Exception {
        // The archive holds an entry that climbs out with ../, one that collides with an existing
        // file, a new file and a file in a subfolder.
        zip(mojang("resource_packs/temp.zip"),
                "../escaped.txt", "outside", "kept.txt", "new", "added.txt", "added", "sub/nested.txt", "nested");
        zip(mojang("behavior_packs/temp.zip"), "behavior.txt", "behavior");
        Files.write(mojang("resource_packs/kept.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));

        Activity activity = Robolectric.buildActivity(WithoutBundledContent.class).setup().get();
        activity.findViewById(R.id.btnInstallation).performClick();
        assertEquals(RateActivity.class.getName(), awaitStarted(activity));

        // The escaping entry is not written above the pack folder, and the existing kept.txt keeps
        // its old text. The other entries, including the nested one, are created.
        assertFalse(mojang("escaped.txt").exists());
        assertEquals("old", read(mojang("resource_packs/kept.txt")));
        assertEquals("added", read(mojang("resource_packs/added.txt")));
        assertEquals("nested", read(mojang("resource_packs/sub/nested.txt")));
        assertEquals("behavior", read(mojang("behavior_packs/behavior.txt")));
        assertFalse(mojang("resource_packs/temp.zip").exists());
    }

    @Test
    public void failedInstallsSaySoAndOpenNoRateScreen() throws Exception {
        // the resource pack's temp.zip is missing, the behavior pack's is there
        zip(mojang("behavior_packs/temp.zip"), "behavior.txt", "behavior");
        Activity unzip = Robolectric.buildActivity(WithoutBundledContent.class).setup().get();
        View button = unzip.findViewById(R.id.btnInstallation);
        button.performClick();
        DownloadActivityTest.awaitEnded(button);
        // The behavior pack is still unpacked although the resource pack failed. The failure is
        // shown as a toast, and no rate screen opens.
        assertEquals("behavior", read(mojang("behavior_packs/behavior.txt")));
        assertEquals(unzip.getString(R.string.task_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unzip).getNextStartedActivity());

        // a folder stands where the copy would write its file (basePath is fixed at class load)
        new File(AssetCopyTask.basePath, "resource_packs/pack.zip").mkdirs();
        Activity copy = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        new AssetCopyTask(copy).execute("resource_packs");
        DownloadActivityTest.awaitEnded(copy.findViewById(R.id.btnInstallation));
        // The copy cannot write its output file, so the task ends without starting the rate
        // screen.
        assertNull(shadowOf(copy).getNextStartedActivity());
    }

    @Test
    public void assetCopyTaskCopiesAnAssetFolderToTheStorageRoot() throws Exception {
        InstallationActivity activity = Robolectric.buildActivity(InstallationActivity.class).setup().get();
        // Run directly with one folder name, the task copies that asset folder and then starts the
        // rate screen.
        new AssetCopyTask(activity).execute("behavior_packs");
        assertEquals(RateActivity.class.getName(), awaitStarted(activity));

        ByteArrayOutputStream bundled = new ByteArrayOutputStream();
        try (InputStream in = activity.getAssets().open("behavior_packs/pack.zip")) {
            byte[] buffer = new byte[1024];
            // Reads the shipped asset fully so its bytes can be compared with the copy on disk.
            for (int n; (n = in.read(buffer)) != -1; ) bundled.write(buffer, 0, n);
        }
        assertArrayEquals(bundled.toByteArray(), Files.readAllBytes(
                new File(AssetCopyTask.basePath, "behavior_packs/pack.zip").toPath()));
    }

    /**
     * Setting the rating fires the bar's listener; returns the data of any activity it started, or
     * null.
     */
    private static String rate(Activity rate, float stars) {
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(stars);
        Intent started = shadowOf(rate).getNextStartedActivity();
        return started == null ? null : started.getDataString();
    }

    @Test
    public void ratingOffersTheGameAndHighRatingsOpenThisAppsStorePage() {
        Activity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        Button button = rate.findViewById(R.id.btnOpenInstall);
        // The action button is hidden until a rating is given.
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Three stars opens nothing. The button then shows the installapp text and opens the
        // game's store page, because the game is not installed yet.
        assertNull(rate(rate, 3));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(rate.getString(R.string.installapp), button.getText().toString());
        button.performClick();
        assertEquals("market://details?id=com.mojang.minecraftpe",
                shadowOf(rate).getNextStartedActivity().getDataString());

        // Registering a launcher activity for the game package makes the game look installed to
        // the package manager.
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        shadowOf(rate.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(rate.getPackageManager()).addIntentFilterForActivity(game, launcher);

        // With the game present, four stars opens this app's own store page, and the button
        // switches to the open text and launches the game's main activity.
        assertEquals("market://details?id=" + rate.getPackageName(), rate(rate, 4));
        assertEquals(rate.getString(R.string.open), button.getText().toString());
        button.performClick();
        Intent launched = shadowOf(rate).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals(game, launched.getComponent());
    }
}
