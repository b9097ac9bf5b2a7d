/*
 * Robolectric tests of the download screen and DownloadTask. Storage permissions are granted
 * through the application shadow. Tasks run off the main thread, so the helpers poll: they sleep
 * and idle the main looper so that posted progress and completion run, until the button is enabled
 * again or 20 seconds pass. The outcome is read from the button tag, which is install after
 * success and download after failure. The network test serves two zip bodies from a local HTTP
 * server on a free port, then checks the files written under the storage root.
 */
package com.torsara.dev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torsara.guns.mod.uzi.pisols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** Job 5: the download screen, its permission, its progress and DownloadTask. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the button's task has ended: its start disabled the button. */
    static void awaitEnded(View button) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // A disabled button marks a running task, so the loop also ends at once if no task
        // started; the assert below then only checks the end state.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the deadline passed while the button was still disabled.
        assertTrue(button.isEnabled());
    }

    /** Waits for the button's task to end in success: its tag turns to "install". */
    static void awaitFinished(Button button) throws InterruptedException {
        awaitEnded(button);
        assertEquals("install", button.getTag());
    }

    @Test
    public void bundledContentCountsToFullThenInstallOpensTheInstallScreen() throws Exception {
        grantStorage();
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btnDownload);
        ProgressBar bar = activity.findViewById(R.id.progressDownload);
        TextView percent = activity.findViewById(R.id.progressText);

        button.performClick();
        // Idling lets the work posted by the click run before the disabled button and the visible
        // progress views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, percent.getVisibility());

        awaitFinished(button);
        assertEquals(100, bar.getProgress());
        assertEquals("100%", percent.getText().toString());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.btn_install), button.getText().toString());

        // With the tag now install, a second click opens the install screen instead of downloading
        // again.
        button.performClick();
        assertEquals(InstallationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionAClickAsksAndStartsNothing() throws Exception {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btnDownload);

        button.performClick();
        // Without the grant, the click requests both storage permissions and leaves the button
        // enabled and the percent text hidden.
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(button.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressText).getVisibility());

        // Once storage is granted, the same click starts the task.
        grantStorage();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        awaitFinished(button);
    }

    @Test
    public void downloadTaskFetchesEachLinkIntoItsFolder() throws Exception {
        final byte[] resources = "resource pack bytes".getBytes(StandardCharsets.UTF_8);
        // A body of 5000 identical bytes, compared byte for byte against the written file.
        final byte[] behaviors = new byte[5000];
        Arrays.fill(behaviors, (byte) 7);
        // Port 0 asks the system for a free port; the real port is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String name : new String[] {"/rp.zip", "/bp.zip"}) {
            server.createContext(name, exchange -> {
                byte[] body = name.equals("/rp.zip") ? resources : behaviors;
                // The declared length is the exact body size, so the response carries a fixed
                // content length.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            // The thread-pool executor lets the task run alongside the test thread that polls the
            // looper.
            new DownloadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    base + "/rp.zip", base + "/bp.zip");
            awaitFinished((Button) activity.findViewById(R.id.btnDownload));
            assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressDownload)).getProgress());
        } finally {
            // Stopping the server in finally frees the port even when an assertion inside fails.
            server.stop(0);
        }
        // Each link lands in its own pack folder as temp.zip: the first URL in resource_packs and
        // the second in behavior_packs.
        File mojang = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
        assertArrayEquals(resources, Files.readAllBytes(new File(mojang, "resource_packs/temp.zip").toPath()));
        assertArrayEquals(behaviors, Files.readAllBytes(new File(mojang, "behavior_packs/temp.zip").toPath()));

        // with the server gone the download fails: the button stays Download, to try again
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btnDownload);
        // The server has been stopped, so this fetch from the old address fails.
        new DownloadTask(activity).execute(base + "/rp.zip");
        awaitEnded(button);
        assertEquals("download", button.getTag());
        // The failure text comes from the task_failed string resource.
        assertEquals(activity.getString(R.string.task_failed), ShadowToast.getTextOfLatestToast());
    }
}
