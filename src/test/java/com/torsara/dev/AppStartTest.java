/*
 * Robolectric tests of app start-up. The launcher activity is resolved from the package manager's
 * launch intent, as the system would do, and started through setup so its lifecycle runs up to
 * resumed. Button clicks are checked by reading the next started activity from the shadow. The
 * consent test counts the dialogs shown by each start, answers them through the dialog's buttons
 * and checks the stored preference after each choice.
 */
package com.torsara.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torsara.guns.mod.uzi.pisols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3: the start from the manifest, the main menu and the ad consent rule. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity that the manifest names, as the host does. */
    static Activity startLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name from the intent is loaded by reflection, so the test follows whatever the
        // manifest names instead of hard-coding MainActivity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private static Class<?> opened(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startsFromTheManifestAndEachButtonOpensItsScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppStat);
        Activity main = startLauncher();
        assertTrue(main instanceof MainActivity);

        assertEquals(AboutApp.class, opened(main, R.id.btnAbout));
        assertEquals(DownloadActivity.class, opened(main, R.id.btnInstall));
        assertEquals(BlogActivity.class, opened(main, R.id.btnHowToInstall));
        assertEquals("Install", ((Button) main.findViewById(R.id.btnInstall)).getText().toString());

        Activity about = Robolectric.buildActivity(AboutApp.class).setup().get();
        // Expects the about layout's text view to be the first child of the content frame.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), text.getText().toString());
    }

    private static int dialogsShownByAStart() throws Exception {
        // Counting the difference ignores dialogs left over from earlier starts in the same test.
        int before = ShadowDialog.getShownDialogs().size();
        startLauncher();
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private static void choose(int button) {
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        form.getButton(button).performClick();
        // Idling the main looper lets work posted by the click, such as storing the choice, run
        // before the preference is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void consentFormShowsUntilAPersonalizedChoiceIsStored() throws Exception {
        android.content.SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertFalse(prefs.contains("pc pers"));

        // A negative answer stores false and the form appears again on the next start; only a
        // stored true stops it.
        assertEquals(1, dialogsShownByAStart());
        choose(AlertDialog.BUTTON_NEGATIVE);
        // The default of true would fail this check, so the key must exist with false.
        assertFalse(prefs.getBoolean("pc pers", true));

        assertEquals(1, dialogsShownByAStart());
        choose(AlertDialog.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("pc pers", false));

        assertEquals(0, dialogsShownByAStart());
    }
}
