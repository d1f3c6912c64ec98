/*
 * Folder paths kept as string constants, each built by joining a subfolder name onto MAIN_DIR or
 * onto a path already built from it.
 */
package com.selnetro.cooldrone.constant;

/**
 * Each value starts with a slash and has no trailing slash, so a child is joined by appending "/"
 * and its name; THUMBNAIL_DIR thus resolves to "/9611/9611 HD CAMERA/.thumbnail".
 */
public class DirectoryConstant {


    /**
     * 主目录
     */
    public static final String MAIN_DIR = "/9611";


    /**
     * 照片目录
     */
    public static final String CAMERA_DIR = MAIN_DIR + "/9611 HD CAMERA";

    /**
     * 照片目录
     */
    public static final String CAMERA_TF_DIR = MAIN_DIR +"/9611 FHD CAMERA";

    //隐藏音频目录
    public static final String AUDIO_DIR = CAMERA_DIR + "/.audio";
    //缩略图目录
    public static final String THUMBNAIL_DIR = CAMERA_DIR + "/.thumbnail";


    //缩略图目录
    public static final String THUMBNAIL_TF_DIR = CAMERA_TF_DIR + "/.thumbnail";
}
