/*
 * Locale, signing and process helpers that read the JVM default or the given context on every call
 * and cache nothing.
 */
package com.briretix.studio.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import java.util.List;
import java.util.Locale;

public class LocaleUtils {

    /**
     * The default locale, e.g. "en_US"; sent as hl.
     */
    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLocale(Context context) {
        // This reads the locale from the resources configuration, which can differ from the JVM
        // default that the no-argument form returns.
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Hash of the app's signing certificate, 0 when it can't be read.
     */
    public static int getHashCode(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; an empty or null signature array, or any lookup
            // failure, gives 0.
            return signatures != null && signatures.length > 0 ? signatures[0].hashCode() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether this process is the app's main process (named after the package).
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The entry is matched by pid and then its name is compared with the package name;
                // e.g. a process named after the package plus ":push" gives false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // When the process list is unavailable or has no entry with this pid, the process is taken
        // to be the main one.
        return true;
    }
}
