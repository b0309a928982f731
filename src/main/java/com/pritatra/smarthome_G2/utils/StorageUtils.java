/*
 * Delegates to Universal Image Loader's StorageUtils.getOwnCacheDirectory; the full name is needed
 * because the two classes share a simple name.
 */
package com.pritatra.smarthome_G2.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
