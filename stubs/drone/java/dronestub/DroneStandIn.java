package dronestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkFlyMode;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the drone, a device that is not rebuilt here. One program on 127.0.0.1 (or the
 * loopback address the drone.host property names) only, over a
 * media folder that plays its SD card (photo/, video/, video/thumb/):
 * - TCP port 8080 (TachControl): JSON commands and replies, one per line (see JsonUtil);
 * - UDP port 8081 (UdpControlClient): the text flight-control packets, with its flight state;
 * - FTP port 21: Apache FtpServer over the folder for the user and password MyApplication gives.
 * Every answer is computed from its folder and state. Run alone:
 * java dronestub.DroneStandIn [folder] [card size MB] [firmware version]
 */
public class DroneStandIn {
    public static final int TCP_PORT = 8080;
    public static final int UDP_PORT = 8081;
    public static final int FTP_PORT = 21;
    private static final String HOST = System.getProperty("drone.host", "127.0.0.1");
    private static final int OK = Config.CFM_RESULT.SUCCESS.ordinal();
    private static final int FAILED = Config.CFM_RESULT.FAILED.ordinal();
    private static final int NO_FILE = Config.CFM_RESULT.MSG_RESPONSE_RESULT_NO_FILE.ordinal();

    private final File card;
    private final long cardMb;
    private final String firmware;
    private ServerSocket tcp;
    private DatagramSocket udp;
    private FtpServer ftp;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private volatile String clock;
    private volatile boolean recording;
    private volatile AwlinkFlyMode mode = AwlinkFlyMode.STOP;
    private volatile float height;
    private volatile float x;
    private volatile long flownMillis;
    private volatile long airborneSince;
    private volatile int checkProgress;

    public DroneStandIn(File card, long cardMb, String firmware) {
        this.card = card;
        this.cardMb = cardMb;
        this.firmware = firmware;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "drone-card");
        long mb = args.length > 1 ? Long.parseLong(args[1]) : 15360;
        new DroneStandIn(folder, mb, args.length > 2 ? args[2] : "1.0.0").start();
        System.out.println("Drone stand-in on " + HOST + " (TCP " + TCP_PORT + ", UDP " + UDP_PORT
                + ", FTP " + FTP_PORT + ") over " + folder.getAbsolutePath());
        Thread.currentThread().join();
    }

    public void start() throws Exception {
        makeFolders();
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(HOST, TCP_PORT));
        udp = new DatagramSocket(new InetSocketAddress(HOST, UDP_PORT));
        daemon(new Runnable() {
            public void run() {
                acceptClients();
            }
        });
        daemon(new Runnable() {
            public void run() {
                answerPackets();
            }
        });
        ftp = createFtpServer();
        ftp.start();
    }

    public void stop() {
        try {
            tcp.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException ignored) {
        }
        udp.close();
        ftp.stop();
    }

    public String getClock() {
        return clock;
    }

    public float getHeight() {
        return height;
    }

    /** How far the drone has moved sideways (roll) since it took off. */
    public float getX() {
        return x;
    }

    private void makeFolders() {
        new File(card, "photo").mkdirs();
        new File(card, "video/thumb").mkdirs();
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "drone-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private FtpServer createFtpServer() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(FTP_PORT);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(HOST);
        data.setPassiveExternalAddress(HOST);
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("AW819");
        user.setPassword("<FTP_PASSWORD>");
        user.setHomeDirectory(card.getAbsolutePath());
        factory.getUserManager().save(user);
        return factory.createServer();
    }

    // ------------------------------------------------------------------ TCP: commands

    private void acceptClients() {
        while (!tcp.isClosed()) {
            try {
                final Socket client = tcp.accept();
                clients.add(client);
                daemon(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject command = JsonParser.parseString(line).getAsJsonObject();
                int cmd = command.get("CMD").getAsInt();
                JsonObject reply = new JsonObject();
                reply.addProperty("CMD", String.valueOf(cmd));
                boolean cardChanged = answer(Config.SEQ_CMD.values()[cmd], command.get("PARAM"), reply);
                out.write(reply + "\n");
                if (cardChanged) {
                    out.write("{\"CMD\":\"" + Config.SEQ_CMD.CMD_IND_SD_STS_UPDATE.ordinal() + "\"}\n");
                }
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // The connection ends; the app reconnects by itself.
        }
    }

    /**
     * Fills RESULT (and PARAM) of the reply; true when the card's contents changed.
     */
    private boolean answer(Config.SEQ_CMD cmd, JsonElement param, JsonObject reply) {
        int result = OK;
        boolean cardChanged = false;
        switch (cmd) {
            case CMD_REQ_SYS_PARAM_GET:
                reply.add("PARAM", systemParameters());
                break;
            case CMD_REQ_DATE_TIME_SET:
                try {
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(param.getAsString());
                    clock = param.getAsString();
                } catch (ParseException | RuntimeException e) {
                    result = FAILED;
                }
                break;
            case CMD_REQ_FORMAT:
                deleteAll(card);
                makeFolders();
                cardChanged = true;
                break;
            case CMD_REQ_TF_MEDIA_GET:
                reply.add("PARAM", mediaPage(param.getAsJsonObject()));
                break;
            case CMD_REQ_TF_MEDIA_DELETE:
                result = delete(param.getAsJsonObject());
                cardChanged = result == OK;
                break;
            case CMD_REQ_VID_ENC_START:
                result = recording ? FAILED : OK;
                recording = true;
                break;
            case CMD_REQ_VID_ENC_STOP:
                result = recording ? OK : FAILED;
                recording = false;
                break;
            case CMD_REQ_VID_ENC_CAPTURE:
            case CMD_REQ_ENC_CAPTURE_SET_NUM:
            case CMD_REQ_VID_ENC_PREVIEW_ON:
            case CMD_REQ_VID_ENC_PREVIEW_OFF:
            case CMD_REQ_LED_IND_SET:
                break;
            default:
                result = FAILED;
        }
        reply.addProperty("RESULT", String.valueOf(result));
        return cardChanged;
    }

    private JsonObject systemParameters() {
        long usedMb = (size(card) + (1 << 20) - 1) >> 20;
        JsonObject p = new JsonObject();
        p.addProperty("sdstatus", CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal());
        p.addProperty("total", cardMb);
        p.addProperty("free", Math.max(0, cardMb - usedMb));
        p.addProperty("version", firmware);
        return p;
    }

    /**
     * Photos by name, videos by their thumbnail's name; page indexes start at 1.
     */
    private JsonObject mediaPage(JsonObject query) {
        int type = query.get("type").getAsInt();
        int index = query.get("pageindex").getAsInt();
        int size = query.get("pagesize").getAsInt();
        List<String> names = new ArrayList<>();
        for (String name : list(new File(card, type == 1 ? "photo" : "video"))) {
            if (type == 1) {
                names.add(name);
            } else if (name.endsWith(".mp4")) {
                names.add(name.substring(0, name.length() - 4) + ".jpg");
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < names.size() && i < index * size; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("name", names.get(i));
            page.add(entry);
        }
        JsonObject p = new JsonObject();
        p.addProperty("filetype", type);
        p.addProperty("pagesize", page.size());
        p.add("filelist", page);
        return p;
    }

    /**
     * A video goes with its thumbnail. NO_FILE when any name was not there.
     */
    private int delete(JsonObject request) {
        String dir = request.get("dir").getAsString();
        if (!dir.equals("photo") && !dir.equals("video")) {
            return Config.CFM_RESULT.MSG_RESPONSE_RESULT_PARAM_ERROR.ordinal();
        }
        int result = OK;
        for (JsonElement element : request.getAsJsonArray("filelist")) {
            String name = element.getAsString();
            File file = new File(new File(card, dir), name);
            if (name.contains("/") || name.startsWith(".") || !file.delete()) {
                result = NO_FILE;
            } else if (dir.equals("video")) {
                new File(card, "video/thumb/" + name.replaceAll("\\.[^.]*$", "") + ".jpg").delete();
            }
        }
        return result;
    }

    private static List<String> list(File dir) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names);
        return names;
    }

    private static long size(File f) {
        long total = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    private static void deleteAll(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
                c.delete();
            }
        }
    }

    // ------------------------------------------------------------------ UDP: flight control

    private void answerPackets() {
        byte[] buffer = new byte[512];
        while (!udp.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                String[] words = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim().split(" ");
                String answer = answerPacket(words, packet.getSocketAddress());
                if (answer != null) {
                    send(answer, packet.getSocketAddress());
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // A malformed packet is dropped, as a radio link would.
            }
        }
    }

    private String answerPacket(String[] words, SocketAddress from) {
        switch (words[0]) {
            case "HEART": // the drone answers the link's heartbeat with its basic info
            case "BASIC?":
                boolean airborne = mode != AwlinkFlyMode.STOP;
                long flown = flownMillis + (airborne ? System.currentTimeMillis() - airborneSince : 0);
                return "BASIC " + mode.ordinal() + " " + Math.max(0, 100 - flown / 10000) + " 0 " + x + " 0 " + height;
            case "SENSOR?":
                return "SENSOR";
            case "VERSION?":
                return "VERSION";
            case "CHECK?":
                return "CHECKINFO " + checkProgress;
            case "RC":
                if (mode != AwlinkFlyMode.STOP) {
                    x += Integer.parseInt(words[1]) / 10000f;
                    height = Math.max(0.5f, height + Integer.parseInt(words[4]) / 10000f);
                }
                return null;
            case "MODE":
                setMode(AwlinkFlyMode.values()[Integer.parseInt(words[1])]);
                return "RESP 2 1";
            case "CHECK":
                startCheck(from);
                return "RESP 2 2";
            default:
                return null;
        }
    }

    private synchronized void setMode(AwlinkFlyMode wanted) {
        boolean airborne = mode != AwlinkFlyMode.STOP;
        if (wanted == AwlinkFlyMode.TAKEOFF && !airborne) {
            airborneSince = System.currentTimeMillis();
            height = 1.0f;
            x = 0;
            mode = AwlinkFlyMode.TAKEOFF;
        } else if ((wanted == AwlinkFlyMode.LAND || wanted == AwlinkFlyMode.STOP) && airborne) {
            flownMillis += System.currentTimeMillis() - airborneSince;
            height = 0;
            mode = AwlinkFlyMode.STOP;
        } else if (wanted == AwlinkFlyMode.LOCAL360 && airborne) {
            mode = AwlinkFlyMode.LOCAL360;
        }
    }

    /**
     * The calibration runs about a second, pushing its progress on its own as it rises to 100.
     */
    private void startCheck(final SocketAddress to) {
        checkProgress = 0;
        daemon(new Runnable() {
            public void run() {
                try {
                    while (checkProgress < 100) {
                        Thread.sleep(100);
                        checkProgress += 10;
                        send("CHECKINFO " + checkProgress, to);
                    }
                } catch (InterruptedException | IOException ignored) {
                }
            }
        });
    }

    private void send(String text, SocketAddress to) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        udp.send(new DatagramPacket(bytes, bytes.length, to));
    }
}
