/*
 * Tests MyFirebaseMessagingService. A notification push is turned into a system notification whose
 * content intent opens MainActivity. A data-only push posts nothing. A token received before
 * sign-in is stored on the signed-in user's record held in AppRun. Messages are built from Bundles
 * and passed to onMessageReceived, and the results are read from the shadow NotificationManager.
 */
package mn.nominholding.nominemployee.java;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.activities.MainActivity;
import mn.nominholding.nominemployee.activities.NotificationActivityTest;

/** Push: a message becomes a system notification that opens home; a new token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    @Test
    public void pushBecomesANotificationThatOpensHome() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle b = new Bundle();
        // "gcm.n.e" set to "1" is how RemoteMessage recognises a notification payload, so the
        // title and body keys are read.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.notification.title", "Захиалга");
        b.putString("gcm.notification.body", "ZH-502 батлагдлаа");
        service.onMessageReceived(new RemoteMessage(b));
        // The same bundle is sent again with only the title changed.
        b.putString("gcm.notification.title", "Тооллого");
        service.onMessageReceived(new RemoteMessage(b));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two messages were received but one notification remains, and it carries the second
        // title.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Тооллого", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("ZH-502 батлагдлаа", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newTokenIsSentAtSignIn() throws Exception {
        // The token arrives before anyone has signed in, and sign-in then sends it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-7");
        AppRun.signIn("bat", "bat123", 0);
        JsonObject bat = null;
        // Keeps the last user named "bat"; if there is none, bat stays null and the assertion
        // below throws.
        for (JsonObject u : AppRun.held("users"))
            if (u.get("userName").getAsString().equals("bat")) bat = u;
        assertEquals("fcm-token-7", bat.get("fcmToken").getAsString());
    }

    @Test
    public void dataOnlyPushDoesNotStopTheService() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle b = new Bundle();
        // The bundle has no notification keys, so the message carries data only.
        b.putString("vibration", "Y");
        service.onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted, and the call returns without throwing.
        assertEquals(0, shadowOf(nm).size());
    }
}
