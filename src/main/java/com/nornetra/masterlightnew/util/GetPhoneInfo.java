/*
 * Builds one PhoneInfo record from the caller's member id and mobile plus what the device reports:
 * its id, build strings, main CPU ABI, RAM and data-partition sizes and the connected Wi-Fi SSID.
 * Everything is read at once in a single static call, and each number is stored as its decimal
 * string.
 */
package com.nornetra.masterlightnew.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nornetra.masterlightnew.entity.PhoneInfo;

/**
 * Reads what the phone tells about itself; a field that the phone refuses stays empty.
 */
public class GetPhoneInfo {
    public static PhoneInfo getPhoneInfo(String memberid, String mobile, Context context) {
        PhoneInfo info = new PhoneInfo();
        info.setMemberid(memberid);
        info.setMobile(mobile);
        info.setMobile_meid(MEIDInfo.getMeidInfo(context));
        info.setMobile_brand(Build.BRAND);
        info.setMobile_type(Build.MODEL);
        info.setMobile_androidtype(Build.VERSION.RELEASE);
        info.setMobile_oemtype(Build.MANUFACTURER);
        // SUPPORTED_ABIS lists ABIs in preference order, so the first entry is the main one; the
        // hardware name stands in only when the list is empty.
        info.setMobile_cpu(Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.HARDWARE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        // totalMem and availMem are in bytes, e.g. 4 GiB of RAM is stored as "4294967296".
        info.setMobile_memory(String.valueOf(memory.totalMem));
        info.setMobile_onlymemory(String.valueOf(memory.availMem));
        StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
        info.setMobile_storagesize(String.valueOf(storage.getTotalBytes()));
        info.setMobile_onlystorage(String.valueOf(storage.getAvailableBytes()));
        // If the system gives no Wi-Fi info or refuses it with SecurityException, the SSID is an
        // empty string and the rest of the record is still returned.
        try {
            WifiInfo wifi = ((WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            info.setMobile_wifi(wifi == null ? "" : wifi.getSSID());
        } catch (SecurityException e) {
            info.setMobile_wifi("");
        }
        return info;
    }
}
