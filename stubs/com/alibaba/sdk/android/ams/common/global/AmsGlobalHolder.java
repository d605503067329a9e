package com.alibaba.sdk.android.ams.common.global;

/**
 * Stand-in for the push SDK (not served): holds the package name that the push service was set
 * up for.
 */
public class AmsGlobalHolder {
    private static String packageName;

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }
}
