package com.selnetro.cooldrone.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes and deletion for the app's cache folders.
 */
public class FileUtils {

    /**
     * Bytes of the file, or of every file under the folder; 0 when missing.
     */
    public static long getFileSizes(File file) {
        long size = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /**
     * E.g. 0 gives "0B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String FormetFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(value) + units[unit];
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * True when a file or folder is at the path; false for a null or empty path.
     */
    public static boolean filePathExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }
}
