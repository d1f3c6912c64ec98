package com.selnetro.cooldrone.utils;

import android.content.Context;

import com.selnetro.cooldrone.transplantM.util.MediaUtil;

/**
 * Media-library helpers of the SD-card album.
 */
public class MediaUtils {

    /** Tells the system's media scanner about a downloaded file, so that galleries list it. */
    public static void sendInformToRefreshMediaStore(Context context, String filePath) {
        MediaUtil.mediaScanner(filePath, context);
    }
}
