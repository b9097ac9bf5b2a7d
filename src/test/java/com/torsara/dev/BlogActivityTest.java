/*
 * Robolectric tests of the slide screen. Ads are counted from log lines recorded under the ad tag,
 * with each showAd message counting once. The walk test clicks next on every slide. It checks each
 * slide's texts against the string arrays and the ad total after each click, and expects the
 * download screen to start once the slides run out. The second test drives SlideIterator directly.
 */
package com.torsara.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsara.dev.slides.Slide;
import com.torsara.dev.slides.SlideIterator;
import com.torsara.guns.mod.uzi.pisols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 4: the how-to-install slides and the interstitial on every second click. */
@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    private static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppAd")) {
            if (item.msg.equals("showAd")) shown++;
        }
        return shown;
    }

    @Test
    public void walksTheSlidesToTheDownloadScreenWithAnAdEverySecondClick() {
        Activity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        String[] titles = blog.getResources().getStringArray(R.array.title);
        String[] descriptions = blog.getResources().getStringArray(R.array.description);
        TextView title = blog.findViewById(R.id.textTitle);
        TextView description = blog.findViewById(R.id.textDescription);
        ImageView image = blog.findViewById(R.id.imagePage);
        // Expected ad totals after each click: 0, 1, 1, 2, 2 means an ad on the second and fourth
        // clicks, so every second click. The array is indexed up to titles.length, so it allows at
        // most four slides.
        int[] adsAfterClick = {0, 1, 1, 2, 2};

        for (int slide = 0; slide < titles.length; slide++) {
            assertEquals(titles[slide], title.getText().toString());
            assertEquals(descriptions[slide], description.getText().toString());
            assertNotNull(image.getDrawable());
            // No screen starts while slides remain.
            assertNull(shadowOf(blog).getNextStartedActivity());
            blog.findViewById(R.id.btnNext).performClick();
            assertEquals(adsAfterClick[slide], adsShown());
        }
        Intent download = shadowOf(blog).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        // With four slides, the fifth click expects 2 ads, the same as after the fourth, because
        // odd clicks show none.
        blog.findViewById(R.id.btnNext).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(blog).getNextStartedActivity().getComponent().getClassName());
        assertEquals(adsAfterClick[titles.length], adsShown());
    }

    @Test
    public void removingTheShownSlideShortensTheWalk() {
        Activity blog = Robolectric.buildActivity(BlogActivity.class).setup().get();
        String[] titles = blog.getResources().getStringArray(R.array.title);
        SlideIterator pages = new SlideIterator.Builder(blog).build();
        // remove, called before any nextSlide, drops the slide currently shown, and the walk must
        // still end on the last title.
        pages.remove();
        Slide last = null;
        while (pages.hasNext()) last = pages.nextSlide();
        assertEquals(titles[titles.length - 1], last.getTitle());
    }
}
