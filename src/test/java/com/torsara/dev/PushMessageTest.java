/*
 * Robolectric tests for how MyFirebaseMessagingService handles incoming push messages. Each test
 * starts the service with Robolectric.setupService, passes onMessageReceived a RemoteMessage built
 * from a Bundle by message(), and then reads what the shadow NotificationManager recorded. tapOf
 * recovers the Intent inside a posted notification's content PendingIntent, so its action and data
 * can be checked. The first test checks the icon, title, text and VIEW intent when a message has
 * both a URL and a body. The second checks that a URL-only message posts nothing, but its URL is
 * remembered and opened by later body-only messages.
 */
package com.torsara.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torsara.guns.mod.uzi.pisols.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 8: push messages become a notification that opens the sent link. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** A message as the messaging host builds one: data entries, and a notification body if given. */
    private static RemoteMessage message(String url, String body) {
        // gcm.n.e is set only together with a body, so a null body gives a data-only message with
        // no notification part.
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        if (url != null) bundle.putString("url", url);
        if (body != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        return new RemoteMessage(bundle);
    }

    private static Intent tapOf(Notification notification) {
        // Robolectric's shadow of the PendingIntent keeps the Intent it was made from, which is
        // what a tap would launch.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithUrlAndBodyPostsANotificationOpeningTheUrl() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("https://example.org/pack", "A new pack"));

        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = manager.getNotification(1);
        assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
        assertEquals(service.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new pack", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, tapOf(notification).getAction());
        assertEquals("https://example.org/pack", tapOf(notification).getDataString());
    }

    @Test
    public void dataOnlyMessagePostsNothingButKeepsItsUrlForTheNext() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(message("https://example.org/first", null));
        assertTrue(manager.getAllNotifications().isEmpty());

        service.onMessageReceived(message(null, "Still here"));
        service.onMessageReceived(message(null, "Replaced"));
        // Two posts leave one notification, so both went out under id 1 and the second replaced
        // the first.
        assertEquals(1, manager.getAllNotifications().size());
        Notification notification = manager.getNotification(1);
        assertEquals("Replaced", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap still opens the URL from the earlier data-only message, so the service kept that
        // URL across calls.
        assertEquals("https://example.org/first", tapOf(notification).getDataString());
    }
}
