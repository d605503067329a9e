/*
 * Broadcast receiver whose onReceive is empty, so every intent delivered to it returns at once
 * with no effect.
 */
package com.nornetra.masterlightnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "BootBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
