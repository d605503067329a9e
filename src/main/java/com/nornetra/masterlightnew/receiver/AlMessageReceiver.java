/*
 * Turns push callbacks from the push SDK's MessageReceiver into system notifications.
 * onNotification reads the sound and route extras, builds a MainActivity link from them and posts
 * it on a channel chosen by the sound value. onMessage cuts a bracketed id out of the message
 * title and hands off to buildNotification, which opens MainActivity or LoginActivity depending on
 * running tasks and the stored user. Both paths overwrite the shared pIntent and pendingIntent
 * fields and post under notification id 2, so each push replaces the one shown before; the other
 * callbacks only log or do nothing.
 */
package com.nornetra.masterlightnew.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.nornetra.masterlightnew.R;
import com.nornetra.masterlightnew.activity.BaseActivity;
import com.nornetra.masterlightnew.activity.LoginActivity;
import com.nornetra.masterlightnew.activity.MainActivity;
import com.nornetra.masterlightnew.activity.MyApplication;
import com.nornetra.masterlightnew.entity.MsgInfo;
import com.nornetra.masterlightnew.util.PlaySound;
import com.nornetra.masterlightnew.util.publicunit;

import java.util.List;
import java.util.Map;

public class AlMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Last launch intent built by onNotification or buildNotification; each call replaces it and
     * wraps it in pendingIntent, so neither field keeps an earlier push's target.
     */
    private Intent pIntent;
    private PendingIntent pendingIntent;

    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        Log.d("onNotification", title + summary + extraMap.toString());
        String urlMsg = "";
        String sound = "";
        try {
            // sound later picks both the sound resource and the channel id; if this or any later
            // step throws, the catch keeps sound and urlMsg as far as they were set.
            sound = publicunit.isEmpty(extraMap.get("sound_recording"));
            String url_msg = extraMap.get("url");
            String params_msg = extraMap.get("params");
            // params must be a JSON array whose items give a name and a value through MsgInfo;
            // these become the query string.
            List<MsgInfo> params = JSON.parseArray(params_msg, MsgInfo.class);

            // With url "order/detail" and params
            // [{"name":"id","value":"7"},{"name":"type","value":"2"}] the loop below yields
            // INDEX_URL + "#order/detail?id=7&type=2"; an empty array leaves the trailing "?".
            urlMsg = BaseActivity.INDEX_URL + "#" + url_msg + "?";
            for (int i = 0; i <= params.size() - 1; i++) {
                if (i == 0) {
                    urlMsg = urlMsg + params.get(i).getName() + "=" + params.get(i).getValue();
                } else {
                    urlMsg = urlMsg + "&" + params.get(i).getName() + "="
                            + params.get(i).getValue();
                }
            }
        } catch (Exception e) {

        }
        // The notification is posted even when the extras failed to parse; urlMsg then holds only
        // what was built before the failure.
        Uri mSoundUrl = null;
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            pIntent = new Intent();
            pIntent.setAction(Intent.ACTION_VIEW);
            // SINGLE_TOP makes a MainActivity already on top receive the intent through
            // onNewIntent instead of starting a second copy.
            pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pIntent.setClass(context, MainActivity.class);
            pIntent.putExtra("contentMsg", summary);
            pIntent.putExtra("titleMsg", title);
            pIntent.putExtra("urlMsg", urlMsg);

            // Sound values "1" through "10" each select one fixed resource number under this
            // package's android.resource URI; any other value, or a failed parse, leaves mSoundUrl
            // null.
            if (sound.equals("1")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689488");
            } else if (sound.equals("2")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689489");
            } else if (sound.equals("3")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689490");
            } else if (sound.equals("4")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689491");
            } else if (sound.equals("5")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689492");
            } else if (sound.equals("6")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689493");
            } else if (sound.equals("7")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689494");
            } else if (sound.equals("8")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689495");
            } else if (sound.equals("9")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689496");
            } else if (sound.equals("10")) {
                mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689487");
            }

            // From Android 8.0 a notification must name a channel and the sound belongs to that
            // channel; older versions set it on the notification itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                // A channel keeps the sound it was created with, so each sound has its own channel.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02" + sound, "匠多多", NotificationManager.IMPORTANCE_HIGH);
                // With mSoundUrl null the channel gets no setSound call and keeps the platform
                // default notification sound.
                if (mSoundUrl != null) {
                    notificationChannel.setSound(mSoundUrl, audioAttributes);
                }

                nm.createNotificationChannel(notificationChannel);

                // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent
                // matching this one, so only the newest extras reach the activity.
                pendingIntent = PendingIntent.getActivity(context, 0, pIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = null;
                // The "2" passed here is only a starting channel id; setChannelId below replaces
                // it.
                Notification.Builder mBuilder = new Notification.Builder(context, Integer.toString(2));
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(summary);
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentIntent(pendingIntent);
                // Must equal the channel created above: sound "3" gives "my_channel_023", and a
                // value such as "abc" gives "my_channel_02abc" with no custom sound.
                mBuilder.setChannelId("my_channel_02" + sound);
                notification = mBuilder.getNotification();
                // AUTO_CANCEL removes the notice when the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Fixed id 2, shared with buildNotification, so each push replaces the notice
                // already shown.
                nm.notify(2, notification);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, pIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = null;

                Notification.Builder mBuilder = new Notification.Builder(context);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(summary);
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentIntent(pendingIntent);
                notification = mBuilder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Before Android 8.0 the sound goes on the notification; null leaves it without a
                // custom sound.
                notification.sound = mSoundUrl;
                nm.notify(2, notification);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary,
                                               Map<String, String> extraMap, int openType, String openActivity,
                                               String openUrl) {
        Log.d("test", "onNotificationReceivedInApp");
    }

    /**
     * 自定义发送、接收到的消息
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // A null message is dropped without any notification.
        if (cPushMessage != null) {
            String CustomMsgTitle_str = cPushMessage.getTitle();
            try {
                // A title "New order[A17]" becomes title "New order" and message id "A17". Without
                // "[" the first substring(0, -1) throws and both stay unchanged; with "[" but no
                // "]" the title is already cut when the id substring throws, so only the id keeps
                // its old value. A null title also lands in the catch.
                cPushMessage.setTitle(CustomMsgTitle_str.substring(0, CustomMsgTitle_str.indexOf("[")));
                cPushMessage.setMessageId(CustomMsgTitle_str.substring(CustomMsgTitle_str.indexOf("[") + 1,
                        CustomMsgTitle_str.indexOf("]")));
            } catch (Exception e) {
            }

            // Runs even when the split failed, with the title and id left as they were.
            this.buildNotification(context, cPushMessage);
        }
    }

    /**
     * 自定义透传类消息通知栏样式定义
     *
     * @param cPushMessage
     */
    public void buildNotification(Context context, CPushMessage cPushMessage) {
        // 此处Notification的Title和Content可以通过在CPushMessage中通过getTitle()、getContent()方法来自定义使用
        String msgcontent = cPushMessage.getContent();
        // msgid is the bracketed id cut out by onMessage, or the message's original id when that
        // split failed.
        String msgid = cPushMessage.getMessageId();

        Log.d("123", "收到推送");
        String msgtitle = cPushMessage.getTitle();
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            pIntent = new Intent();
            pIntent.setAction(Intent.ACTION_VIEW);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            boolean isBack = false;
            try {
                // MainActivity is the target only when some task of this package is running and
                // the application's user info has a non-null id; a null id, a null user info or
                // any exception falls back to LoginActivity.
                isBack = isBackgroundRunning(context);
                if (((MyApplication) context.getApplicationContext()).getUserInfo()
                        .getId() == null) {
                    isBack = false;
                }
            } catch (Exception e) {
                isBack = false;
            }

            if (isBack) {
                pIntent.setClass(context, MainActivity.class);
            } else {
                pIntent.setClass(context, LoginActivity.class);
            }
            Uri mSoundUrl;
            // Fixed resource number; only the pre-Android 8.0 branch uses it, as
            // notification.sound.
            mSoundUrl = Uri.parse("android.resource://" + AmsGlobalHolder.getPackageName() + "/2131689483");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                // The channel gets no setSound call, so on Android 8.0 and later it keeps the
                // platform default notification sound.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", "匠多多", NotificationManager.IMPORTANCE_HIGH);

                nm.createNotificationChannel(notificationChannel);

                pendingIntent = PendingIntent.getActivity(context, 0, pIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = null;
                Notification.Builder mBuilder = new Notification.Builder(context, Integer.toString(2));
                mBuilder.setContentTitle(msgtitle);
                mBuilder.setContentText(msgcontent);
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setChannelId("my_channel_02");
                notification = mBuilder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                nm.notify(2, notification);
                // Only on the Android 8.0+ branch, the message id and context are then passed to a
                // new PlaySound through execute.
                PlaySound mplay_sound = new PlaySound();
                mplay_sound.execute(msgid, context);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, pIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = null;

                Notification.Builder mBuilder = new Notification.Builder(context);
                mBuilder.setContentTitle(msgtitle);
                mBuilder.setContentText(msgcontent);
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentIntent(pendingIntent);
                notification = mBuilder.getNotification();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.sound = mSoundUrl;
                nm.notify(2, notification);
            }
        } catch (Exception e) {
            // Any failure returns quietly; a notice posted before it stays.
            return;
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Only logs the opened notification's title, summary and extras.
        Log.i(REC_TAG, "onNotificationOpened \uff1a  : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title,
                                                     String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction \uff1a  : " + title + " : " + summary + " : " + extraMap);
    }

    /**
     * Returns true as soon as one of up to 100 running tasks has a top or base activity in this
     * app's package, and false when none does or anything throws; whether that task is in the
     * foreground is not checked.
     */
    public boolean isBackgroundRunning(Context context) {

        try {
            Context context_now = context.getApplicationContext();
            String processName = context_now.getApplicationContext().getPackageName();
            ActivityManager activityManager = (ActivityManager) context_now
                    .getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(100);
            if (tasksInfo == null && tasksInfo.size() == 0) {
                return false;
            } else {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
                    if (runningTaskInfo.topActivity.getPackageName().equals(processName)
                            || runningTaskInfo.baseActivity.getPackageName().equals(processName)) {

                        return true;
                    }
                }
            }

        } catch (Exception e) {
        }

        return false;
    }

}
