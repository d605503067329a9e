/*
 * Robolectric tests of push notifications and in-app upgrades. Pushes are sent as MessageReceiver
 * broadcasts to this package, and the posted notification and the intent behind it are read back.
 * Upgrade tests set the latest version on the AppTest server or use a throwaway chunked HTTP
 * server. They then drive the offer dialog and AppUpgradeService and check the progress
 * notification, the install intent and the downloaded file.
 */
package com.nornetra.masterlightnew;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;
import com.nornetra.masterlightnew.entity.UserInfo;
import com.nornetra.masterlightnew.service.AppUpgradeService;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndUpgradeTest extends AppTest {

    /** Sends a push broadcast and returns the notification that it posted. */
    private Notification push(Intent push) {
        // Setting the action and package sends the broadcast to this app's receiver; idling the
        // main looper lets it run before the notification is read, and get(0) takes the first one
        // posted.
        context.sendBroadcast(push.setAction(MessageReceiver.ACTION).setPackage(context.getPackageName()));
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent opens(Notification notification) {
        // Reads back the Intent wrapped in the notification's PendingIntent, which is what tapping
        // it would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void notificationOpensItsPage() {
        Bundle extras = new Bundle();
        extras.putString("url", "/order");
        // params is a JSON list of name/value pairs that ends up as the query string, so id 7 and
        // type 2 become ?id=7&type=2 after the #/order route.
        extras.putString("params", "[{\"name\":\"id\",\"value\":\"7\"},{\"name\":\"type\",\"value\":\"2\"}]");
        extras.putString("sound_recording", "1");
        Notification notification = push(new Intent().putExtra("title", "新订单")
                .putExtra("summary", "您有一个新订单").putExtra("extraMap", extras));
        assertEquals("新订单", notification.extras.getString(Notification.EXTRA_TITLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        assertEquals("2131689488", manager.getNotificationChannel(notification.getChannelId()).getSound().getLastPathSegment());
        Intent tap = opens(notification);
        assertEquals("file:///android_asset/index.html#/order?id=7&type=2", tap.getStringExtra("urlMsg"));
        // Opening MainActivity with the tap intent loads that deep link into its web view.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals("file:///android_asset/index.html#/order?id=7&type=2", shadowOf(webView(opened)).getLastLoadedUrl());

        // A push with an empty extras bundle still posts a notification with its title.
        Notification silent = push(new Intent().putExtra("title", "公告").putExtra("extraMap", new Bundle()));
        assertEquals("公告", silent.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageOpensLoginUnlessLoggedIn() throws InterruptedException {
        // The [3] at the end of the title picks the sound and is removed from the shown title.
        Intent message = new Intent().putExtra("title", "订单取消[3]").putExtra("content", "订单已取消").putExtra("messageId", "m1");
        Notification notification = push(message);
        assertEquals("订单取消", notification.extras.getString(Notification.EXTRA_TITLE));
        // With no user in the application, tapping opens the login screen.
        assertEquals(LoginActivity.class.getName(), opens(notification).getComponent().getClassName());
        // Sound 3 plays through PlaySound; playsSound finishes the pool's load and checks that the
        // sound played.
        assertTrue(playsSound(R.raw.cancelserverdingdan));

        // Once a user is set and MainActivity tops the task list, the same message opens
        // MainActivity instead.
        UserInfo user = new UserInfo();
        user.setId("1001");
        ((MyApplication) context).setUserInfo(user);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(context, MainActivity.class);
        shadowOf((ActivityManager) context.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        assertEquals(MainActivity.class.getName(), opens(push(message)).getComponent().getClassName());
    }

    @Test
    public void upgradeOfferedAndDownloaded() throws InterruptedException {
        // A higher latest version on the server makes MainActivity offer an upgrade; accepting
        // starts the download service with the apk URL.
        server.setLatestVersion("2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", offer.getContentView().getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/apk/masterlight.apk", download.getStringExtra("url"));

        // startCommand(0, 1) runs one start of the service; it reports progress in notification id
        // 1 and, when done, starts an install intent with a content URI and a read grant.
        Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        await(() -> "下载完毕,点击安装".equals(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        assertNotNull(shadowOf(manager).getNotification(1).getSmallIcon());
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file is written under cacheDir/masterlight with all 128 KiB.
        assertEquals(128 * 1024, new File(context.getCacheDir(), "masterlight/masterlight.apk").length());
    }

    @Test
    public void downloadOfUnknownLengthWithNoInstaller() throws Exception {
        // A length of 0 in sendResponseHeaders makes this server reply chunked, so the service
        // doesn't know the size in advance.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[128 * 1024]);
            exchange.close();
        });
        chunked.start();
        // checkActivities(true) makes starting an activity that has no handler throw, as when no
        // installer is present; the download must still finish and clear the downloading flag.
        shadowOf((Application) context).checkActivities(true);
        Intent download = new Intent().putExtra("url", "http://127.0.0.1:" + chunked.getAddress().getPort() + "/a.apk");
        Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Application.NOTIFICATION_SERVICE);
        // Waits until the text leaves the in-progress message, then stops the server before
        // checking the final text.
        await(() -> !"正在下载，请耐心等待".equals(shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        chunked.stop(0);
        assertEquals("下载完毕,点击安装", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        assertFalse(((MyApplication) context).isApkdowning());
    }

    @Test
    public void noOfferWhenNotNewerOrDownloading() throws InterruptedException {
        // Version 1 is not newer than the app, so no dialog shows; with a newer version but a
        // download already running there is still none.
        assertNoOffer();
        server.setLatestVersion("2");
        ((MyApplication) context).setApkdowning(true);
        assertNoOffer();
    }

    private static void assertNoOffer() throws InterruptedException {
        // With no condition to wait on, pumps the looper for about a second so that a late offer
        // would have shown up.
        Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
