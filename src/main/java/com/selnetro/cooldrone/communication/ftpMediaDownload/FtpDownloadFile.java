/*
 * One download request, queued in FtpConnection and sent back in Handler messages. FtpConnection
 * reads the type and paths and writes downloadProcess during video transfers.
 */
package com.selnetro.cooldrone.communication.ftpMediaDownload;

import java.io.Serializable;

/**
 * 下载文件对象，用于和FtpConnection之间传递下载信息
 */

public class FtpDownloadFile implements Serializable {

    public int fileType;  //文件的类型：视频/照片/视频缩略图
    public String remoteFilePath;
    public String localFilePath;
    /**
     * Percent from 0 to 100, written only for video files.
     */
    public long downloadProcess;  //文件下载百分比进度
    public int count;

    public FtpDownloadFile(int fileType, String remoteFilePathName, String localFilePathName) {
        this.fileType = fileType;
        remoteFilePath = remoteFilePathName;
        localFilePath = localFilePathName;
    }

}
