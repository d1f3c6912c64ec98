package com.selnetro.cooldrone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.SeekBar;

import com.selnetro.cooldrone.transplantM.camera.CmdResultParser;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.ClientController;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import dronestub.DroneStandIn;

/**
 * For tests that talk to the drone stand-in: points the app at this machine before anything
 * reads the address, sends commands, and waits for replies while running the main looper.
 */
public class LinkTestSupport {
    static {
        System.setProperty("drone.host", System.getProperty("drone.host", "127.0.0.1"));
    }

    /**
     * The drone stand-in over a fresh card folder (1024 MB, firmware 2.1.0) for a test class.
     */
    public static class Drone extends ExternalResource {
        private final TemporaryFolder folder = new TemporaryFolder();
        public File card;
        public DroneStandIn standIn;

        @Override
        protected void before() throws Throwable {
            folder.create();
            card = folder.newFolder("card");
            standIn = new DroneStandIn(card, 1024, "2.1.0");
            standIn.start();
        }

        @Override
        protected void after() {
            standIn.stop();
            folder.delete();
        }

        public File newFile(String name) {
            return new File(folder.getRoot(), name);
        }
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Slides the latest dialog's slide-to-confirm bar to its end, as the flight screen's take-off
     * and landing ask.
     */
    public static void slideToConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one command through TachControl; returns what reached upData once the reply came.
     */
    public static List<String> send(String command) throws Exception {
        final List<String> replies = new CopyOnWriteArrayList<>();
        TachControl tach = TachControl.getControl();
        tach.setClientController(new ClientController() {
            @Override
            public void upData(String data) {
                replies.add(data);
            }
        });
        assertTrue(tach.sendCmd(command));
        await("the reply to " + command, new Callable<Boolean>() {
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        return replies;
    }

    /**
     * What the home screen's handshake leaves behind: the camera info and the connected flag.
     */
    public static void connect(MyApplication app) throws Exception {
        String reply = send(JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET.ordinal(), -1)).get(0);
        app.setCameraInfo(CmdResultParser.parseSystemParameters(new JSONObject(reply)));
        app.setWifiHasConnectedToDrone(true);
    }
}
