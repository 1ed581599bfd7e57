/*
 * Finds the current process's name by matching its pid in the running-app list and compares that
 * name with the package name.
 */
package com.cydezo.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {

    /**
     * True when this process is the app's main process, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // When the name cannot be found, the process counts as the main one.
        return name == null || name.equals(context.getPackageName());
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // Null when no running process carries this pid.
        return null;
    }
}
