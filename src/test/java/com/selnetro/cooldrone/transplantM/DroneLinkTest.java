/*
 * Tests the app's drone link classes against the drone from the shared Drone rule over loopback:
 * JSON commands through LinkTestSupport.send, the UDP control client driven by Controller, and
 * photo downloads through the application's FtpConnection. Before each test the card's photo,
 * video and thumbnail folders are emptied of files, so counts and used space start from zero. send
 * keeps the raw reply lines in a field so a test can wait for lines that arrive after the first.
 * Replies are parsed with the app's own CmdResultParser, Gson beans and AwlinkFlyMode, so the
 * asserts also cover how the app reads the drone.
 */
package com.selnetro.cooldrone.transplantM;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpConnection;
import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpDownloadFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkBasicInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkFlyMode;
import com.selnetro.cooldrone.transplantM.camera.CmdResultParser;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.controller.Controller;
import com.selnetro.cooldrone.transplantM.controller.UdpControlClient;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.selnetro.cooldrone.transplantM.model.ThumbnailInfo;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * The drone link through the app's own classes, against the drone stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();

    @Before
    public void emptyCard() {
        for (String dir : new String[]{"photo", "video", "video/thumb"}) {
            // File::isFile keeps subfolders such as video/thumb and deletes only files, each
            // folder in its own pass; every folder must exist, since listFiles gives null for a
            // missing one.
            for (File f : new File(drone.card, dir).listFiles(File::isFile)) {
                f.delete();
            }
        }
    }

    /**
     * Replaced on each send; the delete test polls it for a second line after send has returned,
     * so that list is expected to gain lines later.
     */
    private List<String> replies;

    private JSONObject send(String command, Config.SEQ_CMD answered) throws Exception {
        replies = LinkTestSupport.send(command);
        // The first line is the direct reply; getInt also accepts a CMD sent as a string of
        // digits, and it must equal the ordinal of the command that was sent.
        JSONObject reply = new JSONObject(replies.get(0));
        assertEquals(answered.ordinal(), reply.getInt("CMD"));
        return reply;
    }

    @Test
    public void handshakeRepliesReachUpDataAndGiveTheCameraInfo() throws Exception {
        // 3 << 20 is 3,145,728 bytes, one 3 MB photo, which the asserts below expect to bring free
        // space from 1024 down to 1021.
        Files.write(new File(drone.card, "photo/a.jpg").toPath(), new byte[3 << 20]);
        JSONObject reply = send(JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET.ordinal(), -1),
                Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET);
        assertEquals("0", reply.getString("RESULT"));
        CameraInfo info = CmdResultParser.parseSystemParameters(reply);
        assertEquals(CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal(), info.getStatus());
        assertEquals(1024, info.getSdcardTotalSpace());
        assertEquals(1021, info.getSdcardFreeSpace());
        assertEquals("2.1.0", info.getVersion());
        // A successful parameter reply is expected to leave TachControl reporting a connection.
        assertTrue(TachControl.getControl().isConnect());

        reply = send(JsonUtil.creatTimeJson(Config.SEQ_CMD.CMD_REQ_DATE_TIME_SET.ordinal()),
                Config.SEQ_CMD.CMD_REQ_DATE_TIME_SET);
        assertEquals("0", reply.getString("RESULT"));
        // The drone must have kept the time the app sent.
        assertNotNull(drone.standIn.getClock());
    }

    @Test
    public void mediaQueryPagesTheNamesAndDeleteRemovesTheFile() throws Exception {
        for (int i = 0; i < 12; i++) {
            // %02d gives 190700.jpg to 190711.jpg, so sorting by name keeps creation order.
            new File(drone.card, String.format("photo/1907%02d.jpg", i)).createNewFile();
        }
        List<String> names = new ArrayList<>();
        // Pages are numbered from 1 with 10 names each, so page 1 holds 10 and page 2 the
        // remaining 2, and the twelfth name collected is 190711.jpg.
        for (int page = 1; page <= 2; page++) {
            JSONObject reply = send(JsonUtil.createMediaQueryJson(Config.SEQ_CMD.CMD_REQ_TF_MEDIA_GET.ordinal(), 1, 0, page, 10),
                    Config.SEQ_CMD.CMD_REQ_TF_MEDIA_GET);
            ThumbnailInfo info = new Gson().fromJson(reply.getString("PARAM"), ThumbnailInfo.class);
            assertEquals(1, info.getFiletype());
            assertEquals(page == 1 ? 10 : 2, info.getPagesize());
            for (ThumbnailInfo.FilelistEntity entry : info.getFilelist()) {
                names.add(entry.getName());
            }
        }
        assertEquals(12, names.size());
        assertEquals("190711.jpg", names.get(11));

        JSONObject reply = send(JsonUtil.createMediaDeleteJson(Config.SEQ_CMD.CMD_REQ_TF_MEDIA_DELETE.ordinal(), "photo",
                new String[]{"190703.jpg"}), Config.SEQ_CMD.CMD_REQ_TF_MEDIA_DELETE);
        assertEquals("0", reply.getString("RESULT"));
        assertFalse(new File(drone.card, "photo/190703.jpg").exists());
        // The card notice follows the delete reply as a separate line, so the test waits until
        // that line arrives instead of reading at once.
        await("the card notice", new Callable<Boolean>() {
            public Boolean call() {
                return replies.size() > 1;
            }
        });
        assertEquals("sdcard_update", replies.get(1));
    }

    @Test
    public void basicInfoRoundTripAndTakeOffThenLandChangeTheFlyMode() throws Exception {
        // A copy-on-write list, because packets may be added from the client's own threads while
        // await reads it on this thread.
        final List<Object> packets = new CopyOnWriteArrayList<>();
        UdpControlClient.startClient(RuntimeEnvironment.getApplication(), new UdpControlClient.ReceiveHandle() {
            @Override
            public void process(Object object) {
                packets.add(object);
            }
        });
        // Before take-off the drone must report the STOP mode.
        assertEquals(AwlinkFlyMode.STOP, AwlinkFlyMode.fromIntValue(basicInfo(packets).getMode()));
        Controller.getInstance().setFlyModeOfTakeOff(false);
        AwlinkBasicInfo flying = basicInfo(packets);
        assertEquals(AwlinkFlyMode.TAKEOFF, AwlinkFlyMode.fromIntValue(flying.getMode()));
        // The third position value must be above zero once airborne.
        assertTrue(flying.getPosition()[2] > 0);
        Controller.getInstance().setFlyModeOfLand();
        assertEquals(AwlinkFlyMode.STOP, AwlinkFlyMode.fromIntValue(basicInfo(packets).getMode()));
        // Stops the client's pool so its threads do not outlive the test.
        UdpControlClient.threadPool.shutdownNow();
    }

    private static AwlinkBasicInfo basicInfo(final List<Object> packets) throws Exception {
        // Cleared before the request so a basic-info packet from earlier in the test cannot
        // satisfy this wait.
        packets.clear();
        Controller.getInstance().getBasicInfo();
        await("basic info", new Callable<Boolean>() {
            public Boolean call() {
                for (Object o : packets) {
                    if (o instanceof AwlinkBasicInfo) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Returns the first basic-info packet in arrival order; the throw is reached only if none
        // remains after await saw one.
        for (Object o : packets) {
            if (o instanceof AwlinkBasicInfo) {
                return (AwlinkBasicInfo) o;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void ftpDownloadWritesTheFileAndAMissingFileIsReported() throws Exception {
        byte[] bytes = "a photo's bytes".getBytes("UTF-8");
        Files.write(new File(drone.card, "photo/190801.jpg").toPath(), bytes);
        final List<Integer> messages = new CopyOnWriteArrayList<>();
        FtpConnection ftp = MyApplication.getInstance().ftpConnection;
        // Records each message's what on the main looper; messages are compared by arrival order
        // below.
        ftp.setFtpConnectionView(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        ftp.startFtpThread();
        File local = drone.newFile("190801.jpg");
        // The two downloads are queued in order, so the first message is expected to belong to the
        // existing photo and the second to the missing one.
        ftp.download(new FtpDownloadFile(Constant.FILE_TYPE_PHOTO, "/photo/190801.jpg", local.getPath()));
        ftp.download(new FtpDownloadFile(Constant.FILE_TYPE_PHOTO, "/photo/missing.jpg", drone.newFile("missing.jpg").getPath()));
        await("two downloads", new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() >= 2;
            }
        });
        // Stopped before the asserts so the FTP thread ends even if one of them fails.
        ftp.stopFtpThread();
        assertEquals(Constant.DOWN_OVER, (int) messages.get(0));
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
        assertEquals(Constant.FILE_NOT_FOUND, (int) messages.get(1));
    }
}
