/*
 * Starts GCMMessageHandler as a started service with an Intent whose "from" and "message" extras
 * carry the sender and the JSON payload, then reads what it posted from Robolectric's shadow of
 * the app's NotificationManager. push runs the main looper until a notification appears or about 3
 * s pass, which gives the handler's main-thread work time to finish. The first test points the
 * image fields at the local backend so the pictures can be fetched. The second test checks which
 * payloads and senders are expected to post nothing.
 */
package com.elvavex.guilds.Logics.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.elvavex.AntalyaGardi.R;
import com.elvavex.guilds.GuildsApp;
import com.elvavex.guilds.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMMessageHandlerTest {
    private final NotificationManager notifications = (NotificationManager) GuildsApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the push service with the message as GCM hands it over, then waits up to 3 s for its notifications. */
    private List<Notification> push(String from, String json) throws InterruptedException {
        Intent message = new Intent().putExtra("from", from).putExtra("message", json);
        // create() followed by startCommand with flags 0 and startId 1 runs the service as if the
        // system had delivered one message.
        Robolectric.buildService(GCMMessageHandler.class, message).create().startCommand(0, 1);
        // The loop stops at the first notification. A push that is filtered out uses all 300
        // rounds of 10 ms, about 3 s, and returns an empty list. The list holds every notification
        // posted so far in the test, so filtered pushes must come before any push that posts.
        for (int i = 0; i < 300 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void aPushPostsItsNotification() throws Exception {
        // LocalBackend.start() returns the running backend's base URL, so both image URLs are
        // served by the local server.
        String images = LocalBackend.start() + "images/push/";
        List<Notification> posted = push("/topics/global", "{\"title\": \"جشنواره تابستان\", \"text\": \"تخفیف ویژه هتل ها\","
                + " \"imagePath\": \"" + images + "icon.png\", \"backgroundImagePath\": \"" + images + "back.png\","
                + " \"intent_Data\": \"https://antalya.example/summer\", \"autoCancel\": true, \"sound\": true, \"vibrate\": true}");
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("جشنواره تابستان", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("تخفیف ویژه هتل ها", n.extras.getString(Notification.EXTRA_TEXT));
        // The picture from imagePath is expected to become the large icon, and the background
        // picture is expected to provide the expanded view.
        assertNotNull(n.getLargeIcon());
        assertNotNull(n.bigContentView);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // getSavedIntent unwraps the PendingIntent. The intent_Data value is expected to become
        // the data of an ACTION_VIEW intent.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("https://antalya.example/summer", opens.getDataString());
    }

    @Test
    public void pushesAreFilteredByVersionPackageAndFamilyApp() throws Exception {
        // A sender that is not a /topics/ path is expected to post nothing in either case: with
        // minVersion 2, or with allowPackages naming only another package.
        assertTrue(push("123", "{\"text\": \"نسخه جدید\", \"minVersion\": 2}").isEmpty());
        assertTrue(push("123", "{\"text\": \"برای برنامه دیگر\", \"allowPackages\": [\"com.elvavex.other\"]}").isEmpty());

        // Of the family apps installed, the one first by package name shows topic messages.
        PackageInfo sibling = new PackageInfo();
        sibling.packageName = "com.elvavex.a";
        shadowOf(GuildsApp.getInstance().getPackageManager()).installPackage(sibling);
        ResolveInfo siblingMain = new ResolveInfo();
        siblingMain.activityInfo = new ActivityInfo();
        siblingMain.activityInfo.packageName = sibling.packageName;
        shadowOf(GuildsApp.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.MAIN").addCategory("ElvavexGuilds"), siblingMain);
        // With the sibling installed, a general topic is expected to post nothing from this app.
        // The topic named after this app's own package is expected to post.
        assertTrue(push("/topics/news", "{\"text\": \"خبر\"}").isEmpty());
        List<Notification> posted = push("/topics/" + GuildsApp.getInstalledPackageName(), "{\"text\": \"خبر\", \"imagePath\": \"me\"}");
        assertEquals(1, posted.size());
        // An imagePath that is not a URL is expected to leave the launcher mipmap as the small
        // icon.
        assertEquals(R.mipmap.ic_launcher, posted.get(0).getSmallIcon().getResId());
    }
}
