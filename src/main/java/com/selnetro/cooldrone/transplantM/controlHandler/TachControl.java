package com.selnetro.cooldrone.transplantM.controlHandler;

import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.utils.LogUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The one TCP command connection to the drone. Once created it connects by itself and reconnects
 * a second after the connection fails. Commands and replies are JSON objects, one per line, in
 * UTF-8 (see JsonUtil); each reply goes to the current ClientController.
 */
public class TachControl {
    public static final int PORT = 8080;
    private static final String TAG = "TachControl";
    private static TachControl control;

    private volatile ClientController clientController;
    private volatile Socket socket;
    private volatile Writer writer;
    private volatile boolean answered;

    /**
     * The drone's address: the system property drone.host, else the drone's own Wi-Fi address.
     */
    public static String droneHost() {
        return System.getProperty("drone.host", "192.168.100.1");
    }

    public static synchronized TachControl getControl() {
        if (control == null) {
            control = new TachControl();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    control.keepConnected();
                }
            }, TAG);
            thread.setDaemon(true);
            thread.start();
        }
        return control;
    }

    /**
     * Only the last caller receives the replies.
     */
    public void setClientController(ClientController clientController) {
        this.clientController = clientController;
    }

    public boolean isConnectSocket() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * True once the drone has answered on the current connection.
     */
    public boolean isConnect() {
        return isConnectSocket() && answered;
    }

    /**
     * Sends one command, waiting up to 3 s for the connection. True when it was sent; the reply
     * arrives later through upData.
     */
    public boolean sendCmd(String cmd) {
        try {
            for (int i = 0; i < 30 && !isConnectSocket(); i++) {
                Thread.sleep(100);
            }
            Writer w = writer;
            if (!isConnectSocket() || w == null) {
                return false;
            }
            synchronized (w) {
                w.write(cmd + "\n");
                w.flush();
            }
            return true;
        } catch (IOException | InterruptedException e) {
            LogUtils.d(TAG, "sendCmd: " + e);
            return false;
        }
    }

    private void keepConnected() {
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(droneHost(), PORT), 3000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                answered = false;
                socket = s;
                String line;
                while ((line = in.readLine()) != null) {
                    answered = true;
                    deliver(isSdCardNotice(line) ? "sdcard_update" : line);
                }
            } catch (IOException e) {
                LogUtils.d(TAG, "connection: " + e);
            }
            if (socket != null) {
                socket = null;
                deliver("tcp_fail_receive");
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean isSdCardNotice(String line) {
        try {
            return new JSONObject(line).optInt("CMD", -1) == Config.SEQ_CMD.CMD_IND_SD_STS_UPDATE.ordinal();
        } catch (Exception e) {
            return false;
        }
    }

    private void deliver(String data) {
        ClientController c = clientController;
        if (c != null) {
            c.upData(data);
        }
    }
}
