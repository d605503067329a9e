package com.nornetra.masterlightnew.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's id: the phone's MEID/IMEI where it lets the app read it, else the Android id.
 */
public class MEIDInfo {
    public static String getMeidInfo(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (SecurityException e) {
            // No READ_PHONE_STATE, or a system that gives the id to no app.
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return publicunit.isEmpty(id);
    }
}
