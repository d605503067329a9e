/*
 * Downloads an update package from the "url" extra and offers it for install. onStartCommand posts
 * a "downloading" notice and starts a worker thread that writes the file into the app's cache and
 * sends DOWN_SUCC or DOWN_FAIL to mHandler. The handler posts the finished or failed notice, on
 * success also launches the installer, then stops the service. The thread and handler share the
 * apkFile and pendingIntent fields, and the application's downloading flag is set true once both
 * streams are open and cleared after the handler runs.
 */
package com.nornetra.masterlightnew.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpgradeService extends Service {

    private static final String TAG = "AppUpgradeService";
    private NotificationManager nm;
    private Notification notification;
    /**
     * One notification id for the downloading, finished and failed notices, so each replaces the
     * one before.
     */
    private int nfid = 1;
    private NotificationManager manager;
    private File apkFile;
    private PendingIntent pendingIntent;
    /**
     * Message codes the worker thread sends to mHandler.
     */
    private final int DOWN_SUCC = 1;
    private final int DOWN_FAIL = 2;
    private Intent pIntent;

    /**
     * Built with no Looper argument, so it binds to the thread constructing the service, the main
     * thread, which lets handleMessage start activities and post notifications.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                manager = (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(
                        getApplicationContext());

                switch (msg.what) {
                    case DOWN_SUCC:
                        // The authority must match a FileProvider declared for this package;
                        // otherwise getUriForFile throws and the catch below only clears the
                        // downloading flag, without stopSelf.
                        Uri apkUri = FileProvider.getUriForFile(getApplicationContext(),
                                getPackageName() + ".fileprovider", apkFile);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK is required to start an activity from a service; the read grant
                        // lets the installer open the content URI.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(
                                apkUri,
                                "application/vnd.android.package-archive");
                        pendingIntent = PendingIntent.getActivity(
                                getApplicationContext(), 0, intent, 0);

                        Notification.Builder builder2 = new Notification.Builder(
                                getApplicationContext());
                        builder2.setSmallIcon(R.drawable.icon);
                        builder2.setContentTitle("匠多多");
                        builder2.setContentText("下载完毕,点击安装");
                        builder2.setContentIntent(pendingIntent);
                        notification = builder2.getNotification();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        manager.notify(nfid, notification);

                        Intent installIntent = new Intent();
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(apkUri,
                                "application/vnd.android.package-archive");
                        // The installer is also launched at once; the notice above stays for a
                        // later tap.
                        startActivity(installIntent);

                        stopSelf();
                        break;

                    case DOWN_FAIL:
                        builder.setSmallIcon(R.drawable.icon);
                        builder.setContentTitle("匠多多");
                        builder.setContentText("下载失败，请手动下载");
                        // pendingIntent here is still the MainActivity one set in onStartCommand,
                        // so tapping the failure notice opens the app.
                        builder.setContentIntent(pendingIntent);
                        notification = builder.getNotification();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        manager.notify(nfid, notification);
                        stopSelf();
                        break;

                    default:
                        stopSelf();
                        break;
                }
                // Cleared for every handled message, including the default case and the exception
                // path.
                setApkdowning(false);
            } catch (Exception e) {
                setApkdowning(false);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent makes this throw; the outer catch then skips both the notice and the
            // download.
            final String appURL = intent.getStringExtra("url");
            manager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(
                    getApplicationContext());

            pIntent = new Intent();
            pIntent.setAction(Intent.ACTION_VIEW);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pIntent.setClass(getApplicationContext(), MainActivity.class);
            pendingIntent = PendingIntent.getActivity(this, 0, pIntent, 0);
            builder.setSmallIcon(R.drawable.icon);
            builder.setContentTitle("匠多多");
            builder.setContentText("正在下载，请耐心等待");
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(nfid, notification);

            new Thread() {

                @Override
                public void run() {
                    super.run();
                    // The app's own storage, which no other app can write; the installer reads
                    // the package through the FileProvider.
                    File updir = new File(getCacheDir(), "masterlight");
                    Log.v(TAG, updir.getAbsolutePath());
                    try {
                        if (!updir.exists()) {
                            updir.mkdirs();
                        }
                        // Same path each run; downloadFile opens it without append, so a new
                        // download overwrites the old file.
                        apkFile = new File(updir, "masterlight.apk");
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }
                        int nowPercent = downloadFile(appURL, apkFile);
                        Message msg = mHandler.obtainMessage();
                        // 101 means the whole file was read: the progress counter passed 100%, or the stream
                        // ended where no length was given
                        if (nowPercent == 101) {
                            msg.what = DOWN_SUCC;
                        } else {
                            msg.what = DOWN_FAIL;
                        }

                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any exception, including the 404 thrown by downloadFile, reports
                        // failure.
                        Message msg = mHandler.obtainMessage();
                        msg.what = DOWN_FAIL;
                        mHandler.sendMessage(msg);
                    }

                }

            }.start();

        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Streams the URL into apkfile and returns a count that rises by at most one per read: the
     * first read sets it to 1, later reads add one while currentSize / (totalSize / 100) is at
     * least the count. With totalSize 204800 the step is 2048, so if every read fills the
     * 1024-byte buffer the count reaches 101 exactly on the 200th read; a totalSize from 0 to 99
     * leaves it at 1 after the first read.
     */
    private int downloadFile(String appurl, File apkfile) throws Exception {
        int percent = 0;
        int currentSize;
        URL url = new URL(appurl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(20000);
        int totalSize = con.getContentLength();
        if (con.getResponseCode() == 404)
            throw new Exception("no found resouces");
        // Other error statuses make getInputStream throw, so they end in failure too.
        BufferedInputStream in = new BufferedInputStream(con.getInputStream());
        byte[] buffer = new byte[1024];
        int len;
        BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(apkfile, false));

        currentSize = 0;
        // Set only after the connection and both streams have opened.
        setApkdowning(true);
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            currentSize += len;
            if (percent == 0
                    || (totalSize >= 100 && (currentSize / (totalSize / 100)) >= percent)) {
                percent++;
            }
        }
        if (totalSize < 0) {
            // No length given (chunked): reaching the end of the stream is the whole file.
            percent = 101;
        }
        if (con != null) {
            con.disconnect();
        }

        in.close();
        out.close();
        return percent;
    }

    /**
     * Forwards the downloading flag to the MyApplication instance.
     */
    public void setApkdowning(boolean state) {
        ((MyApplication) getApplication()).setApkdowning(state);
    }

}
