/*
 * Static logging helpers that take a message, plus a tag for logTagged; every body is empty, so
 * calls have no effect.
 */
package com.velletia.inquirewordcan.app;

public class LogUtils {
    public static void logTagged(String tag, String msg) {

    }

    public static void logInfo(String msg) {
    }

    public static void logDebug(String msg) {
    }

    public static void logWarning(String msg) {
    }

    public static void logError(String msg) {        
    }

    
}
