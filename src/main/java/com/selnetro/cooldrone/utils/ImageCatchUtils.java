package com.selnetro.cooldrone.utils;

import com.bumptech.glide.Glide;
import com.selnetro.cooldrone.MyApplication;

/**
 * Clears Glide's image caches.
 */
public class ImageCatchUtils {
    private static final ImageCatchUtils instance = new ImageCatchUtils();

    public static ImageCatchUtils getInstance() {
        return instance;
    }

    /**
     * The memory cache is cleared at once (on the main thread); the disk cache on a worker thread,
     * as Glide requires.
     */
    public void clearImageAllCache() {
        final Glide glide = Glide.get(MyApplication.getInstance());
        glide.clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        }).start();
    }
}
