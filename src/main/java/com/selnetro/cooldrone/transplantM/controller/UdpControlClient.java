/*
 * startClient opens one DatagramSocket and a daemon receiver thread, and reuses both while the
 * socket stays open. send writes through that same socket, so the drone's replies reach the
 * receiver. The receiver decodes each packet and hands the bean to whichever ReceiveHandle was set
 * last. Its 500 ms receive timeout is how it notices that threadPool was shut down; it then closes
 * the socket and its thread ends.
 */
package com.selnetro.cooldrone.transplantM.controller;

import android.content.Context;

import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkBasicInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkResponseInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorCheckInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorStatusInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkVersionInfo;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.utils.LogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UDP flight-control link to the drone (port 8081 at TachControl.droneHost()). Each packet is
 * one line of UTF-8 text, words split by spaces. The drone sends
 * "BASIC mode capacity charge(0|1) x y height", "SENSOR", "VERSION", "CHECKINFO progress" and
 * "RESP item subItem"; each is decoded into its awlink bean and handed to the ReceiveHandle.
 * The screens run their polling loops in threadPool; once a screen shuts it down, the receiver
 * stops and the next startClient starts both anew.
 */
public class UdpControlClient {
    public static final int PORT = 8081;
    private static final String TAG = "UdpControlClient";

    /**
     * Public so that screens can submit their polling loops and shut the pool down; that shutdown
     * is what stops the receiver.
     */
    public static volatile ExecutorService threadPool;
    /**
     * Replaced by startClient or setReceviceHandle; only the latest handle gets packets.
     */
    private static volatile ReceiveHandle receiveHandle;
    private static volatile DatagramSocket socket;

    public interface ReceiveHandle {
        void process(Object object);
    }

    public static synchronized void startClient(Context context, ReceiveHandle handle) {
        receiveHandle = handle;
        // A shut-down pool takes no new tasks, so a fresh one is made.
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newCachedThreadPool();
        }
        // Skipped while an earlier socket is still open, so each socket gets one receiver thread.
        if (socket == null || socket.isClosed()) {
            try {
                socket = new DatagramSocket();
                // Makes receive return every 500 ms even with no traffic, so the shutdown check in
                // receive gets to run.
                socket.setSoTimeout(500);
            } catch (IOException e) {
                LogUtils.e(TAG, "startClient: " + e);
                // If the socket cannot be set up, no receiver is started and the call returns.
                return;
            }
            // The receiver keeps reading the socket it was started for, even if the field later
            // points elsewhere.
            final DatagramSocket s = socket;
            Thread receiver = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(s);
                }
            }, TAG);
            receiver.setDaemon(true);
            receiver.start();
        }
    }

    public static void setReceviceHandle(ReceiveHandle handle) {
        receiveHandle = handle;
    }

    /**
     * Dropped while no client is started.
     */
    static void send(String packet) {
        // Read once into a local, so a concurrent close or replace cannot change it between the
        // check and the send.
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            return;
        }
        try {
            byte[] bytes = packet.getBytes(StandardCharsets.UTF_8);
            // The host name is resolved on every send. An IO error is logged and the packet is
            // lost; UDP gives no delivery guarantee anyway.
            s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(TachControl.droneHost()), PORT));
        } catch (IOException e) {
            LogUtils.d(TAG, "send: " + e);
        }
    }

    private static void receive(DatagramSocket s) {
        // One buffer serves every packet; each packet's text is copied into a String before the
        // next receive overwrites it. A packet longer than 512 bytes is cut to that length.
        byte[] buffer = new byte[512];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
                Object decoded = decode(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                ReceiveHandle handle = receiveHandle;
                if (decoded != null && handle != null) {
                    handle.process(decoded);
                }
            } catch (SocketTimeoutException e) {
                synchronized (UdpControlClient.class) {
                    // startClient replaces a shut-down pool under this same lock, so a receiver
                    // that sees the new pool keeps running.
                    if (threadPool.isShutdown()) {
                        s.close();
                    }
                }
            } catch (IOException | RuntimeException e) {
                LogUtils.d(TAG, "receive: " + e);
            }
        }
    }

    private static Object decode(String text) {
        // Example: "CHECKINFO 42" splits into CHECKINFO and 42 and becomes
        // AwlinkSensorCheckInfo(42). Words must be separated by single spaces, because two spaces
        // produce an empty word that fails the number parse.
        String[] words = text.trim().split(" ");
        switch (words[0]) {
            case "BASIC":
                // "BASIC 1 80 0 1.5 -2 3" gives mode 1, 80 percent, not charging, and position
                // (1.5, -2, 3). Only the word "1" means charging; "0" or "true" both read as
                // false.
                return new AwlinkBasicInfo(Integer.parseInt(words[1]), Integer.parseInt(words[2]), "1".equals(words[3]),
                        new float[]{Float.parseFloat(words[4]), Float.parseFloat(words[5]), Float.parseFloat(words[6])});
            case "SENSOR":
                return new AwlinkSensorStatusInfo();
            case "VERSION":
                return new AwlinkVersionInfo();
            case "CHECKINFO":
                return new AwlinkSensorCheckInfo(Integer.parseInt(words[1]));
            case "RESP":
                return new AwlinkResponseInfo(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            default:
                // An unknown first word or an empty packet gives null, which receive drops.
                return null;
        }
    }
}
