/*
 * Checks whether the activity with the given class name is on top of the most recent running task.
 */
package com.selnetro.cooldrone.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class ActivityUtils {

    /**
     * Whether the activity of that class name is on top of the running task.
     */
    public static boolean isForeground(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested. A missing service, no task or no top activity all give
        // false.
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }
}
