/*
 * Clears and measures the app's local caches: numbered search-history preference keys, DAO tables
 * reached through VelleTiaApplication's session, the CacheUtils cache, and the directory at
 * LongScreenshotHelper.dataRoot. clearAllCache and clearCacheAndNotify each combine the table,
 * preference and directory steps, but only clearCacheAndNotify also clears CacheUtils, checks
 * storage permission before deleting the directory, and posts an Evenbus event with code 11.
 * getCacheSize adds the directory size from getFileSize to the size CacheUtils reports and formats
 * the total with formatSize. Every member is static, and no state is held beyond the preferences,
 * database and files themselves.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;

import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.CacheUtils;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Utility to clear the app's caches: stored search history preferences,
 * the CacheUtils cache, SQLite seen/home tab tables, and the long screenshot cache.
 *
 * Up to 5 history entries (index 0-4) are cleared per feature.
 */
public class CacheCleaner {

    // Preference key prefixes (indices 0-4)
    public static final String searchCopyrightRecording   = "search_copyrucht_recording";
    public static final String searchJudicialRecording    = "search_judicial_recording";
    public static final String searchTradmarkRecording    = "search_tradmark_recording";
    public static final String searchPatentRecording      = "search_patent_recording";
    public static final String searchRelationshipRecording = "search_relationship_recording";
    public static final String searchBreakfaithRecording  = "search_breakfaith_recording";
    public static final String searchExecutedRecording    = "search_executed_recording";
    public static final String recording                  = "recording";
    public static final String collectionRecording        = "collection_recording";
    public static final String bossRecording              = "boss_recording";
    public static final String searchPhoneRecording       = "search_phone_recording";

    // Holds the same value as searchRelationshipRecording
    public static final String searchRelationshipRecordingAlt = "search_relationship_recording";

    /**
     * Each feature's keys are its prefix followed by an index from 0 up to its limit minus one, so
     * a limit of 5 covers suffixes 0 to 4.
     */
    public static final int slotLimit1 = 5;
    public static final int slotLimit2 = 5;
    public static final int slotLimit3 = 5;
    public static final int slotLimit4 = 5;
    public static final int slotLimit5 = 5;
    public static final int slotLimit6 = 5;
    public static final int slotLimit7 = 5;
    public static final int slotLimit8 = 5;
    public static final int slotLimit9 = 5;
    public static final int slotLimit10 = 5;
    public static final int slotLimit11 = 5;
    public static final int slotLimit12 = 5;

    /**
     * Clear all search-history preference entries (up to 5 per feature).
     *
     * @param context Context to access preferences
     */
    public static void clearRecordingCaches(Context context) {
        // With a limit of 5, this loop removes the keys search_relationship_recording0 through
        // search_relationship_recording4, and each later loop does the same for its own prefix.
        for (int i = 0; i < slotLimit2; i++) {
            SharedPrefsUtil.removePref(context, searchRelationshipRecordingAlt + i);
        }
        for (int i = 0; i < slotLimit3; i++) {
            SharedPrefsUtil.removePref(context, searchRelationshipRecording + i);
        }
        for (int i = 0; i < slotLimit4; i++) {
            SharedPrefsUtil.removePref(context, searchJudicialRecording + i);
        }
        for (int i = 0; i < slotLimit5; i++) {
            SharedPrefsUtil.removePref(context, searchTradmarkRecording + i);
        }
        for (int i = 0; i < slotLimit6; i++) {
            SharedPrefsUtil.removePref(context, searchPatentRecording + i);
        }
        for (int i = 0; i < slotLimit7; i++) {
            SharedPrefsUtil.removePref(context, searchBreakfaithRecording + i);
        }
        for (int i = 0; i < slotLimit8; i++) {
            SharedPrefsUtil.removePref(context, searchExecutedRecording + i);
        }
        for (int i = 0; i < slotLimit9; i++) {
            SharedPrefsUtil.removePref(context, recording + i);
        }
        for (int i = 0; i < slotLimit10; i++) {
            SharedPrefsUtil.removePref(context, collectionRecording + i);
        }
        for (int i = 0; i < slotLimit11; i++) {
            SharedPrefsUtil.removePref(context, bossRecording + i);
        }
        for (int i = 0; i < slotLimit12; i++) {
            SharedPrefsUtil.removePref(context, searchPhoneRecording + i);
        }
        for (int i = 0; i < slotLimit1; i++) {
            SharedPrefsUtil.removePref(context, searchCopyrightRecording + i);
        }
    }

    /**
     * Full clean: clear SQLite tables, recording preferences, and long screenshot cache.
     *
     * @param context Context for preference access
     */
    public static void clearAllCache(Context context) {
        // 1. SQLite seen tables and home tab
        clearDatabases();

        // 2. Preference recording entries
        clearRecordingCaches(context);

        // 3. Long screenshot cache directory
        File cacheDir = new File(LongScreenshotHelper.dataRoot);
        // The database step runs first, and clearHomeTabTable is not wrapped in a try, so an
        // exception there ends this method before the preference and directory steps run.
        deleteRecursively(cacheDir);
    }

    /**
     * Full clean with EventBus notification.
     *
     * @param context Context for cache operations
     */
    public static void clearCacheAndNotify(Context context) {
        // 1. SQLite seen tables
        clearSeenTables();

        // 2. Preference recording entries
        clearRecordingCaches(context);

        // 3. CacheUtils cache
        try {
            // A separate try keeps a failure here from skipping the directory step and the event
            // post.
            CacheUtils.clearCache(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 4. Long screenshot cache directory, only with storage permission
        try {
            // Without storage permission the directory is kept, but the event is still posted.
            if (EasyPermissions.hasPermissions(context, GetPermissionActivity.storagePermissions)) {
                deleteRecursively(new File(LongScreenshotHelper.dataRoot));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 5. Notify EventBus subscribers
        EventBus.getDefault().post(new Evenbus(11, null, null));
    }

    /**
     * Calculate total cache size (long screenshot cache + CacheUtils cache).
     *
     * @param context Context
     * @return Formatted cache size string
     */
    public static String getCacheSize(Context context) {
        try {
            // If the directory does not exist, getFileSize returns 0 rather than throwing.
            long fileSize = getFileSize(new File(LongScreenshotHelper.dataRoot));
            long glideSize = CacheUtils.getCacheSize(context);
            return formatSize(fileSize + glideSize);
        } catch (Exception e) {
            e.printStackTrace();
            // Returned when CacheUtils.getCacheSize or the formatting throws.
            return "0MB";
        }
    }

    /**
     * The home tab table is cleared only through this path, not by clearCacheAndNotify.
     */
    public static void clearDatabases() {
        clearSeenTables();
        clearHomeTabTable();
    }

    public static void clearSeenTables() {
        // One try covers all three deletes, so if the first deleteAll throws, the later tables are
        // left as they were.
        try {
            VelleTiaApplication.getDaoSession().getCompanySeenDao().deleteAll();
            VelleTiaApplication.getDaoSession().getBossSeenDao().deleteAll();
            VelleTiaApplication.getDaoSession().getRelationshipSeenDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearHomeTabTable() {
        // Exceptions from this delete reach the caller.
        VelleTiaApplication.getDaoSession().getHomeTabDao().deleteAll();
    }

    /**
     * Sums the byte lengths of all files below the directory, recursing into subdirectories, which
     * add only the size of their contents.
     */
    public static long getFileSize(File dirPath) {
        long size = 0;
        try {
            // listFiles returns null for a missing path or a plain file; the length access then
            // throws, the catch swallows it, and the size counted so far is returned, which is 0
            // in that case.
            File[] allFiles = dirPath.listFiles();
            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i].isDirectory()) {
                    size += getFileSize(allFiles[i]);
                } else {
                    size += allFiles[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String formatSize(long size) {
        // The pattern prints at most two fraction digits and drops trailing zeros.
        DecimalFormat df = new DecimalFormat("###.##");
        float f = ((float) size / (float) (1024 * 1024));
        // For 524288 bytes, f is 0.5, so the KB branch gives 512 and returns "512KB"; for 1572864
        // bytes, f is 1.5 and the result is "1.5M".
        if (f < 1.0) {
            float f2 = ((float) size / (float) 1024);
            return df.format(Double.valueOf(Float.valueOf(f2).doubleValue())) + "KB";
        } else {
            return df.format(Double.valueOf(Float.valueOf(f).doubleValue())) + "M";
        }
    }

    public static void deleteRecursively(File file) {
        // A null, missing or plain-file argument deletes nothing, so this only ever removes
        // directory trees.
        if (file == null || !file.exists() || !file.isDirectory()) {
            return;
        }

        // Children are removed before their parent because File.delete removes only empty
        // directories; results of delete are ignored, so a failed removal leaves files behind
        // without notice.
        for (File child : file.listFiles()) {
            if (child.isFile()) {
                child.delete();
            } else if (child.isDirectory()) {
                deleteRecursively(child);
            }
        }
        // Removes the now-emptied directory itself, including the top-level directory the method
        // was called with.
        file.delete();
    }
}
