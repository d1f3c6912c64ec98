package com.selnetro.cooldrone.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app on this device.
 */
public class DeviceUtils {

    /**
     * The app's version name, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
