/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and keeps the
 * registration token in shared preferences. onMessageReceived passes only messages that carry a
 * notification payload to sendNotification. sendNotification builds a notification that opens
 * MainActivity and can download a large picture named in the data map. It then registers the
 * channel on Android O and later and posts the notification. onNewToken runs separately whenever
 * the token changes and writes it under a fixed preferences file and key.
 */
package mn.nominholding.nominemployee.java;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService{
    /**
     * Key and file name under which onNewToken stores the token; any reader of the token must use
     * these same two strings.
     */
    private static final String PREF_TOKEN = "notificationtoken";
    private static final String PREFS_NAME = "preferences";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // Data-only messages have no notification part, so they produce nothing on screen here.
        if (message.getNotification() != null) {
            sendNotification(message.getNotification(),message.getData());
        }
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data){
        String channelId = "channel_id";
        String channelName = "channel_name";

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Tapping the notification starts MainActivity; CLEAR_TOP brings an instance already in
        // the task forward and closes the activities above it, instead of stacking a new one.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent, PendingIntent.FLAG_ONE_SHOT);

        // The "vibration" data value is compared case-sensitively: "Y" selects default vibration,
        // while "y", "N" or a missing key selects default lights.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setLargeIcon(icon)
                .setColor(Color.RED)
                .setLights(Color.RED, 1000, 300)
                .setDefaults("Y".equals(data.get("vibration")) ? Notification.DEFAULT_VIBRATE : Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.mipmap.ic_launcher);

        try {
            String picture_url = data.get("picture_url");

            // A missing or empty picture_url skips the download. Otherwise the image is fetched
            // synchronously and shown expanded, with the body as its summary. Any IOException,
            // including a malformed URL, is printed and the notification is still posted, just
            // without the picture.
            if(picture_url != null && !"".equals(picture_url)) {
                URL url = null;
                url = new URL(picture_url);
                InputStream in = url.openConnection().getInputStream();
                try {
                    Bitmap bigPicture = BitmapFactory.decodeStream(in);
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody()));
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O on; older versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("channel description");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration("Y".equals(data.get("vibration")));
            notificationChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
            Log.wtf("vibration", data.get("vibration"));
        }
        // With the fixed id 0, each new notification replaces the one posted before it instead of
        // adding another.
        notificationManager.notify(0, mBuilder.build());
    }

    @Override
    public void onNewToken(String token){
        super.onNewToken(token);

        // Mode 0 is private mode; commit writes synchronously, so the token is stored before the
        // method returns.
        SharedPreferences settings = getBaseContext().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREF_TOKEN, token);
        editor.commit();
        Log.wtf("token", "new token stored");
    }

}
