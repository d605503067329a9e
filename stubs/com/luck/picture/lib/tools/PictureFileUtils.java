package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/**
 * Small replacement for the picture selector library (not served in the form the code calls):
 * empties the selector's cache folder.
 */
public class PictureFileUtils {
    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), "picture_cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
