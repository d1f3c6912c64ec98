package com.selnetro.cooldrone.transplantM.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Facts about the phone that the flight screen checks or logs.
 */
public class SystemUtil {

    /**
     * True while this app's process is the one the user sees.
     */
    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Busy share of all CPU time since boot, in percent, from /proc/stat; -1 when it can't be read.
     */
    public static float getCpuRate() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            long idle = Long.parseLong(fields[4]);
            return total == 0 ? 0 : (total - idle) * 100f / total;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Free memory of the phone, readable, such as "1.2 GB".
     */
    public static String getAvailMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.availMem);
    }
}
