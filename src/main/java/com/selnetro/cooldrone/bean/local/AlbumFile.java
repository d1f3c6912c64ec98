/*
 * Describes one album entry: a video thumbnail, a video, a photo or a screenshot, with remote and
 * local paths, download state and selection. Each constructor fills only the path fields that fit
 * its kind and leaves the rest null.
 */
package com.selnetro.cooldrone.bean.local;

import com.selnetro.cooldrone.constant.Constant;

import java.io.Serializable;

/**
 * 单个多媒体文件，包括视频文件、图片文件或者缩略图文件
 */

public class AlbumFile implements Serializable {

    /**
     * Picks which path pair the int-typed constructors fill, using the Constant.FILE_TYPE_*
     * values. The path-only constructors set it themselves.
     */
    public int fileType;
    public String remoteThumbPath;   //远程缩略图
    public String localThumbPath;    //本地缩略图
    public String remoteVideoPath;   //远程视频文件
    public String localVideoPath;   //本地视频文件
    public String remotePhotoPath;   //远程原图
    public String localPhotoPath;   //本地原图
    /**
     * Download status, a Constant value such as DOWN_INIT. Only the two constructors that take a
     * type and paths set it.
     */
    public int downloadStatus;
    public String createAt;  //文件创建时间
    public boolean isSelect;  //是否选中
    public long fileSize;  //文件大小
    public boolean needDownload;  //用于判断照片是否需要下载
    public long downloadProcess;  //下载百分比
    public String localScreenshotPath;  //屏幕截图路径

    /**
     * Sets only the type: paths stay null, and createAt stays null rather than "".
     */
    public AlbumFile(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Stores remotePath and localPath in the pair that matches fileType. An unknown type leaves
     * every path null but still keeps the status and progress passed in.
     */
    public AlbumFile(int fileType, String remotePath, String localPath, int downloadStatus, long downloadProcess) {
        this.fileType = fileType;
        this.downloadStatus = downloadStatus;
        this.downloadProcess = downloadProcess;
        // 91: 视频缩略图, 92: 视频, 93: 照片
        switch (fileType) {
            case Constant.FILE_TYPE_THUMBNAIL:
                this.remoteThumbPath = remotePath;
                this.localThumbPath = localPath;
                break;
            case Constant.FILE_TYPE_VIDEO:
                this.remoteVideoPath = remotePath;
                this.localVideoPath = localPath;
                break;
            case Constant.FILE_TYPE_PHOTO:
                this.remotePhotoPath = remotePath;
                this.localPhotoPath = localPath;
                break;
            default:
                break;
        }
        createAt = "";
        isSelect = false;
    }

    /**
     * Routes paths just like the five-argument constructor, but starts the status at
     * Constant.DOWN_INIT and fixes the progress value instead of taking them.
     */
    public AlbumFile(int fileType, String remotePath, String localPath){
        this.fileType = fileType;
        downloadStatus = Constant.DOWN_INIT;
        downloadProcess = 900;
        switch (fileType) {
            case Constant.FILE_TYPE_THUMBNAIL:
                this.remoteThumbPath = remotePath;
                this.localThumbPath = localPath;
                break;
            case Constant.FILE_TYPE_VIDEO:
                this.remoteVideoPath = remotePath;
                this.localVideoPath = localPath;
                break;
            case Constant.FILE_TYPE_PHOTO:
                this.remotePhotoPath = remotePath;
                this.localPhotoPath = localPath;
                break;
            default:
                break;
        }
        createAt = "";
        isSelect = false;
        needDownload = false;
    }

    /**
     * Thumbnail entry that also carries the matching video's paths, so one object links a
     * thumbnail to its video. downloadStatus keeps its default of 0.
     */
    public AlbumFile(String remoteThumbPath, String remoteVideoPath, String localThumbPath, String localVideoPath, boolean needDownload) {
        this.fileType = Constant.FILE_TYPE_THUMBNAIL;
        this.needDownload = needDownload;
        this.remoteThumbPath = remoteThumbPath;
        this.remoteVideoPath = remoteVideoPath;
        this.localThumbPath = localThumbPath;
        this.localVideoPath = localVideoPath;
        createAt = "";
        isSelect = false;
    }

    /**
     * Photo entry that also records the remote file size. downloadStatus keeps its default of 0.
     */
    public AlbumFile(String remotePhotoPath, String localPhotoPath, long fileSize, boolean needDownload) {
        this.fileType = Constant.FILE_TYPE_PHOTO;
        this.needDownload = needDownload;
        this.remotePhotoPath = remotePhotoPath;
        this.localPhotoPath = localPhotoPath;
        createAt = "";
        isSelect = false;
        this.fileSize = fileSize;
    }

    /**
     * Sets only the type and screenshot path. createAt stays null here, unlike the constructors
     * that set it to "".
     */
    public AlbumFile(int fileType, String localScreenshotPath) {
        this.fileType = fileType;
        this.localScreenshotPath = localScreenshotPath;
    }

}
