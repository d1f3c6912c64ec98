/*
 * Downloads files from an FTP server on one background thread. Callers queue FtpDownloadFile
 * requests through download, and startFtpThread runs run, which connects through an atomic status
 * check and then polls the queue. Each request is matched by name in a folder chosen by type,
 * resumed from any partial local file, and reported to the parent Handler as FILE_NOT_FOUND,
 * DOWN_UPDATE, DOWN_OVER or DOWN_FAIL. setFtpConnectionView has to be called before any download
 * runs, because every result is sent through that Handler. stopFtpThread disconnects, drops queued
 * requests and interrupts the thread.
 */
package com.selnetro.cooldrone.communication.ftpMediaDownload;

import android.os.Handler;
import android.util.Log;

import com.selnetro.cooldrone.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP 连接器，通过IP地址和端口号，和FTP服务器进行连接
 */

public class FtpConnection implements Runnable {

    private static String TAG = FtpConnection.class.getSimpleName();
    private String hostName;
    private int serverPort;
    private String userName;
    private String password;
    private FTPClient ftpClient;
    /**
     * Gets every result message. It stays null until setFtpConnectionView runs.
     */
    private Handler mParentHandler;

    private static final int FTP_DISCONNECTED = 0;
    private static final int FTP_CONNECTING = 1;
    private static final int FTP_CONNECTED = 2;

    private Thread ftpThread;
    /**
     * Created with no capacity, so its limit is Integer.MAX_VALUE and offer fails only when that
     * many requests wait.
     */
    private final LinkedBlockingQueue<FtpDownloadFile> mFilesToDownload = new LinkedBlockingQueue<>();
    /**
     * Shared between the caller and the download thread. compareAndSet lets only one caller move
     * it from DISCONNECTED to CONNECTING.
     */
    private final AtomicInteger mConnectionStatus = new AtomicInteger(FTP_DISCONNECTED);
    /**
     * Last percent reported for the file being transferred. It is reset at the start of each
     * transfer.
     */
    private long process; //文件已下载百分比

    public FtpConnection(String hostname, int port, String username, String userpwd) {
        this.hostName = hostname;
        this.serverPort = port;
        this.userName = username;
        this.password = userpwd;
        this.ftpClient = new FTPClient();
    }

    public void setFtpConnectionView(Handler handler) {
        mParentHandler = handler;
        // Prints each FTP command and reply to standard output.
        ftpClient.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    /**
     * 远程登录操作
     */
    public boolean connect() throws IOException {

        // Login is tried only after a positive reply to the connect. An IOException from any step
        // goes to the caller without disconnecting.
        ftpClient.connect(hostName, serverPort);
        ftpClient.setControlEncoding("UTF-8");  //设置编码格式

        if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {

            if (ftpClient.login(userName, password)) {

                ftpClient.setControlEncoding("UTF-8");
                ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE); //流传输模式
                // Makes the client open the data connections itself, which each listFiles and
                // retrieveFileStream needs.
                ftpClient.enterLocalPassiveMode();       //进入被动模式
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);    //设置传输文件类型
                return true;
            }
        }

        // Runs when the greeting or login fails, so the next attempt starts from a closed socket.
        disconnect();

        return false;
    }

    /**
     * 远程退出操作
     */
    public void disconnect() {

        if (ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 查看连接是否存在
     */
    public boolean isConnected() {
        return ftpClient != null && ftpClient.isConnected();
    }

    public void sendMessageToParentHandler(int msgId, FtpDownloadFile file) {
        mParentHandler.sendMessage(mParentHandler.obtainMessage(msgId, file));
    }

    public void putDownloadFileInfoIntoQueue(FtpDownloadFile file) {
        if (!mFilesToDownload.offer(file)) {
            Log.e(TAG, "Unable to download new. download queue is full!");
        }
    }

    public void download(FtpDownloadFile file) throws IOException {
        putDownloadFileInfoIntoQueue(file);
    }

    /**
     * Does network work only from DISCONNECTED. When already CONNECTED it just returns the status,
     * which lets run call it on every loop pass at little cost.
     */
    public int startFtpConnection() {
        if (mConnectionStatus.compareAndSet(FTP_DISCONNECTED, FTP_CONNECTING)) {
            try {
                if (connect()) {
                    mConnectionStatus.set(FTP_CONNECTED);
                } else {
                    mConnectionStatus.set(FTP_DISCONNECTED);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mConnectionStatus.get();
    }

    /**
     * Queued requests are dropped without any message to the Handler.
     */
    public void stopFtpConnection() {
        disconnect();
        mConnectionStatus.set(FTP_DISCONNECTED);
        mFilesToDownload.clear();
    }

    /**
     * Starts at most one thread. Later calls do nothing until stopFtpThread clears ftpThread.
     */
    public void startFtpThread() {
        if (ftpThread == null) {
            ftpThread = new Thread(this);
            ftpThread.start();
        }
    }

    public void stopFtpThread() {
        if (ftpThread != null) {
            stopFtpConnection();
            // The interrupt ends a waiting poll with InterruptedException. run catches it, and its
            // finally block stops the connection.
            if (ftpThread.isAlive() && !ftpThread.isInterrupted()) {
                ftpThread.interrupt();
            }
            ftpThread = null;
        }
    }

    @Override
    public void run() {
        try {
            // Keeps looping while the status is CONNECTED. The loop ends once stopFtpConnection
            // resets the status and the reconnect attempt fails.
            while (startFtpConnection() == FTP_CONNECTED) {
                // Waits at most 50 ms, so the status is checked again often even when the queue is
                // empty.
                FtpDownloadFile file = mFilesToDownload.poll(50, TimeUnit.MILLISECONDS);
                if (file != null) {
                    executingDownloadFile(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            stopFtpConnection();
        }
    }

    private void executingDownloadFile(FtpDownloadFile ftpDownloadFile) {
        String remoteFilePathName = ftpDownloadFile.remoteFilePath;
        String localFilePathName = ftpDownloadFile.localFilePath;
        // The last path segment, for example "/photo/a.jpg" gives "a.jpg". It is looked for in the
        // folder chosen by type, not at the full remote path.
        String newName = generateFileNameWithExtension(remoteFilePathName);
        // Stays null for an unknown fileType, which sends the request to the FILE_NOT_FOUND branch
        // below.
        String fileDirectory = null;
        // 91: 视频缩略图, 92: 视频, 93: 照片
        switch (ftpDownloadFile.fileType) {
            case Constant.FILE_TYPE_THUMBNAIL:
                fileDirectory = "/video/thumb/";
                break;
            case Constant.FILE_TYPE_VIDEO:
                fileDirectory = "/video/";
                break;
            case Constant.FILE_TYPE_PHOTO:
                fileDirectory = "/photo/";
                break;
        }
        OutputStream out = null;
        InputStream inputStream = null;
        if (newName != null && fileDirectory != null) {
            try {
                //1.判断远程文件是否存在？若不存在向父Handler发送信息
                // Each UTF-8 byte becomes one ISO-8859-1 char.
                String ansiiFile = new String(fileDirectory.getBytes("UTF-8"), "iso-8859-1");
                FTPFile[] fileList = ftpClient.listFiles(ansiiFile);
                long remoteSize = 0;
                boolean isRemoteFileExist = false;
                if (fileList.length > 0) {
                    for (FTPFile file : fileList) {
                        // There is no break, so if several names match, the size of the last one
                        // is used.
                        if (file.getName().equals(newName)) {
                            remoteSize = file.getSize();
                            isRemoteFileExist = true;
                        }
                    }
                }
                if (!isRemoteFileExist) {  //远程服务器上文件不存在
                    System.out.println("\u6240\u8981\u4e0b\u8f7d\u7684\u8fdc\u7a0b\u6587\u4ef6\u4e0d\u5b58\u5728");
                    sendMessageToParentHandler(Constant.FILE_NOT_FOUND, ftpDownloadFile);
                    return;
                }
                //2.文件远程文件存在时，判断本地是否有文件存在？
                long localSize = 0;
                File localFile = new File(localFilePathName);
                if (localFile.exists()) {  //本地文件存在
                    localSize = localFile.length();
                    // A local file at least as large as the remote one is reported as DOWN_OVER
                    // without a transfer. No transfer reply is pending, so completePendingCommand
                    // is not called.
                    if (localSize >= remoteSize) { //本地文件大于或者等于远端文件大小，下载中止
                        System.out.println("\u672c\u5730\u6587\u4ef6\u7b49\u4e8e/\u5927\u4e8e\u8fdc\u7a0b\u6587\u4ef6\uff0c\u4e0b\u8f7d\u4e2d\u6b62\uff0c\u72b6\u6001\u4e3a\u5df2\u5b8c\u6210");
                        sendMessageToParentHandler(Constant.DOWN_OVER, ftpDownloadFile);
                        return;
                    }
                    // Opening in append mode together with the restart offset writes the resumed
                    // bytes right after the existing ones.
                    out = new FileOutputStream(localFile, true); //进行追加写文件
                    //3.进行断点续传在进行下载，并将下载百分比同时返回给父类Handler （其中fileType为视频的情况下才告知)
                    ftpClient.setRestartOffset(localSize);  //设置文件起始写位置
                    inputStream = ftpClient.retrieveFileStream(remoteFilePathName);
                    if (inputStream == null) {  //服务器拒绝了RETR
                        throw new IOException(ftpClient.getReplyString());
                    }
                    byte[] bytes = new byte[1024];
                    int c;
                    // E.g. remoteSize 250,000 gives 2,500 bytes per percent, and 50,000 bytes
                    // already local start at 20. Below 100 bytes this is 1; progress stops at 100.
                    long onePercent = Math.max(remoteSize / 100, 1);
                    // Starts from the percent already on disk, so a resumed video reports only
                    // higher values.
                    process = localSize / onePercent;
                    while ((c = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, c);
                        localSize += c;
                        // Capped at 100 in case more bytes arrive than the listed size.
                        long nowProcess = Math.min(localSize / onePercent, 100);  //当前文件下载百分比
                        // Only video transfers send progress. Photos and thumbnails report only
                        // their final result.
                        if (ftpDownloadFile.fileType == Constant.FILE_TYPE_VIDEO) {
                            if (nowProcess > process) {  //告知父Handler更新下载进度
                                process = nowProcess;
                                if (process % 1 == 0) {
                                    // Every message carries this same object, so a Handler that
                                    // reads downloadProcess later may see a newer value.
                                    ftpDownloadFile.downloadProcess = process;
                                    sendMessageToParentHandler(Constant.DOWN_UPDATE, ftpDownloadFile);
                                }
                            }
                        }
                    }
                    // The stream is closed before completePendingCommand below, as commons-net
                    // needs before that reply can be read.
                    inputStream.close();
                    out.flush();
                    out.close();

                } else {  //本地文件不存在
                    out = new FileOutputStream(localFile);
                    inputStream = ftpClient.retrieveFileStream(remoteFilePathName);
                    if (inputStream == null) {  //服务器拒绝了RETR
                        throw new IOException(ftpClient.getReplyString());
                    }
                    byte[] bytes = new byte[1024];
                    int c;
                    long onePercent = Math.max(remoteSize / 100, 1);
                    // A new file starts at 0, so progress is reported from the first full percent.
                    process = 0;
                    while ((c = inputStream.read(bytes)) != -1) {
                        out.write(bytes, 0, c);
                        localSize += c;
                        long nowProcess = Math.min(localSize / onePercent, 100);  //当前文件下载百分比
                        if (ftpDownloadFile.fileType == Constant.FILE_TYPE_VIDEO) {
                            if (nowProcess > process) {  //告知父Handler更新下载进度
                                process = nowProcess;
                                if (process % 1 == 0) {
                                    ftpDownloadFile.downloadProcess = process;
                                    sendMessageToParentHandler(Constant.DOWN_UPDATE, ftpDownloadFile);
                                }
                            }
                        }

                    }
                    inputStream.close();
                    out.flush();
                    out.close();
                }

                //4.下载完成，告知Handler父类进行提示操作
                if (ftpClient.completePendingCommand()) {
                    sendMessageToParentHandler(Constant.DOWN_OVER, ftpDownloadFile);
                } else {
                    sendMessageToParentHandler(Constant.DOWN_FAIL, ftpDownloadFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Closes both streams, reads the transfer's reply so later replies stay in step,
                // and reports the failure.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                        // Called only when a transfer stream was opened, since no transfer reply
                        // is pending otherwise.
                        ftpClient.completePendingCommand();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                sendMessageToParentHandler(Constant.DOWN_FAIL, ftpDownloadFile);
            }
        } else {
            System.out.println("\u6240\u8981\u4e0b\u8f7d\u7684\u8fdc\u7a0b\u6587\u4ef6\u4e0d\u5b58\u5728");
            sendMessageToParentHandler(Constant.FILE_NOT_FOUND, ftpDownloadFile);
        }

    }

    /**
     * 将文件路径名解析为有后缀名的文件名
     **/

    private String generateFileNameWithExtension(String pathName) {
        // Null or empty input gives null. A path with no slash returns whole, because lastIndexOf
        // gives -1 and -1 + 1 = 0. A trailing slash gives "", which matches no listed name.
        if (pathName != null && pathName.length() > 0) {
            int nameStart = pathName.lastIndexOf("/") + 1;
            return pathName.substring(nameStart);
        }
        return null;
    }

}
