/*
 * Handles incoming Firebase Cloud Messaging messages. A "url" entry in the data payload replaces
 * the link stored in the url field. A notification payload is then posted as a system notification
 * whose tap opens that link. Because url is an instance field, a message without a "url" entry
 * uses whatever value this service object already holds.
 */
package com.torsara.dev;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.torsara.guns.mod.uzi.pisols.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String url = "https://yandex.ru";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("{DATA]", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("[DATA]", "Message data payload: " + remoteMessage.getData());


        Map<String,String> message = remoteMessage.getData();
        // Taken only from a data payload. Notification-only messages keep the previous link.
        if(message.containsKey("url"))url = message.get("url");

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("[DATA]", "Message Notification Body: " + remoteMessage.getNotification().getBody() + "234567i");
        }
        if (remoteMessage.getNotification() != null) {
            // Only the notification body is shown; the title always comes from the app name
            // resource.
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
    private void showNotification(String message) {
        // ACTION_VIEW on the stored link lets whichever installed app handles that URI open it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PendingIntent pi = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posted on the notification channel id "test", with the app icon used as both small and
        // large icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "test").setSmallIcon(R.drawable.icon).
                setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon))
                .setContentTitle(this.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(sound)
                .setContentIntent(pi);
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        manager.notify(1,builder.build());
    }
}
