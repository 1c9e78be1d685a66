/*
 * Measures Glide's disk cache by walking its directory, and clears both of Glide's caches, each on
 * the thread Glide requires.
 */
package com.velletia.inquirewordcan.util;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide's image cache: its size on disk and clearing it.
 */
public class CacheUtils {

    /** Clears Glide's memory cache (must run on the main thread) and its disk cache. */
    public static void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        // Glide requires disk clearing off the main thread. The thread is not awaited, so a size
        // read right after clearCache may still count the old files.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /** Bytes held by Glide's disk cache. */
    public static long getCacheSize(Context context) {
        return sizeOf(Glide.getPhotoCacheDir(context));
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory can't be read, and that directory then counts
        // as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
