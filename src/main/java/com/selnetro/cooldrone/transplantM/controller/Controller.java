package com.selnetro.cooldrone.transplantM.controller;

import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkCheckMode;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkFlyMode;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The flight commands, sent over UdpControlClient as one line of text each: "BASIC?", "SENSOR?",
 * "VERSION?", "CHECK?" (info requests), "RC rol pit yaw throttle" (each -1000..1000),
 * "MODE flyMode flag" (an AwlinkFlyMode ordinal), "CHECK checkMode arg" (an AwlinkCheckMode
 * ordinal) and "HEART". Screens call these on the main thread, so the sending happens on a worker
 * thread. Also keeps the last known link status and fly mode.
 */
public class Controller {
    private static final Controller instance = new Controller();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Controller");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile AwlinkStatus status = AwlinkStatus.offline;
    private volatile AwlinkFlyMode currentFlyMode;

    public static Controller getInstance() {
        return instance;
    }

    private static void send(final String packet) {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                UdpControlClient.send(packet);
            }
        });
    }

    public void getBasicInfo() {
        send("BASIC?");
    }

    public void getSensorInfo() {
        send("SENSOR?");
    }

    public void getSensorCheckInfo() {
        send("CHECK?");
    }

    public void getAWLinkVersion() {
        send("VERSION?");
    }

    public void setRemoteSense(int rol, int pit, int yaw, int throttle) {
        send("RC " + clamp(rol) + " " + clamp(pit) + " " + clamp(yaw) + " " + clamp(throttle));
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    public void setFlyModeOfTakeOff(boolean flag) {
        send("MODE " + AwlinkFlyMode.TAKEOFF.ordinal() + (flag ? " 1" : " 0"));
    }

    public void setFlyModeOfLand() {
        send("MODE " + AwlinkFlyMode.LAND.ordinal() + " 0");
    }

    public void setFlyModeOfLocal360() {
        send("MODE " + AwlinkFlyMode.LOCAL360.ordinal() + " 0");
    }

    public void setFlyModeOfStop() {
        send("MODE " + AwlinkFlyMode.STOP.ordinal() + " 0");
    }

    public void sendHeartPacket() {
        send("HEART");
    }

    public static void sendCheck(AwlinkCheckMode mode, int arg) {
        send("CHECK " + mode.ordinal() + " " + arg);
    }

    public AwlinkStatus getStatus() {
        return status;
    }

    public void setStatus(AwlinkStatus status) {
        this.status = status;
    }

    public AwlinkFlyMode getCurrentFlyMode() {
        return currentFlyMode;
    }

    public void setCurrentFlyMode(AwlinkFlyMode currentFlyMode) {
        this.currentFlyMode = currentFlyMode;
    }
}
