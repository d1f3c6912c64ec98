/*
 * Drives the app's home screen: it watches WiFi changes, decides from the gateway address whether
 * the phone is on the drone's network, and then runs a two-step handshake with the device before
 * marking it connected. A connect attempt starts a 10 s timeout and a worker thread that waits for
 * the TachControl socket and sends a parameter request. The device's JSON replies come back
 * through upData and are turned into messages for MainHandler. On a parameter reply the activity
 * sends a date-time command, and that command's reply ends the attempt. All status changes pass
 * through MainHandler on the main thread, which updates the buttons and broadcasts the status
 * locally to other screens.
 */
package com.selnetro.cooldrone.activity.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.AlbumActivity;
import com.selnetro.cooldrone.activity.album.AlbumTFActivity;
import com.selnetro.cooldrone.activity.flyControl.FlyControlActivity;
import com.selnetro.cooldrone.activity.setting.SettingActivity;
import com.selnetro.cooldrone.activity.tutorial.InteractiveTutorialActivity;
import com.selnetro.cooldrone.activity.tutorial.TutorialsViewPagerActivity;
import com.selnetro.cooldrone.base.FragmentActivityBaseSimple;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.transplantM.camera.CmdResultParser;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.ClientController;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;
import com.selnetro.cooldrone.utils.ActivityUtils;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.widget.CirclePointLoadingView;
import com.selnetro.cooldrone.widget.MagicTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainLomoActivity extends FragmentActivityBaseSimple implements ClientController {
    private static final String TAG = "MainLomoActivity";

    static {
        // These native libraries load once, in the listed order, when the class is first
        // initialised, before onCreate runs.
        System.loadLibrary("avutil-55");
        System.loadLibrary("swscale-4");
        System.loadLibrary("swresample-2");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("avfilter-6");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("live555");
        System.loadLibrary("Mp4v2");
        System.loadLibrary("main");
    }

    /**
     * Sending this action to the registered receiver finishes the activity from elsewhere in the
     * app.
     */
    public static final String FINISH_MAIN_ACTIVITY = "com.selnetro.cooldrone.FINISH_MAIN_ACTIVITY";

    public static final int MIN_CLICK_DELAY_TIME = 2000;//按按钮最小间隔时间,毫秒

    @BindView(R.id.freeFlight)
    TextView mFreeFlight;
    @BindView(R.id.freeFlightDisabled)
    TextView mFreeFlightDisabled;
    @BindView(R.id.connectLoadingView)
    CirclePointLoadingView connectLoading;
    /**
     * Local broadcasts with this action carry the current devConnectStatus under the
     * WIFI_IS_CONNECTED_TO_DRONE extra.
     */
    public static final String LOCAL_BROADCAST = "com.selnetro.cooldrone.connectivity.change.LOCAL_BROADCAST";
    public static final String WIFI_IS_CONNECTED_TO_DRONE = "wifi_is_connected_to_drone";
    // WIFI 连接状态更新消息
    public static final int OPT_TOTAL_EXIT = 1;
    /**
     * These codes share one switch in MainHandler with the TCP result codes below, so every value
     * must stay distinct from 21, 22, 51 and 52.
     */
    public static final int OPT_WIFI_STATUS_BROADCAST = 2;
    public static final int OPT_CONNECT_VIEW_REFRESH = 3;
    public static final int OPT_TOAST_CONNECT_MESSAGE = 4;
    public static final int OPT_START_9611M_CONNECTION = 5;
    public static final int OPT_STOP_9611M_CONNECTION = 6;
    public static final int OPT_9611M_CONNECTION_TIMEOUT = 7;
    public static final int OPT_SHOW_SERIES_MISMATCH = 8;
    /**
     * This holds the last result of the gateway check. The receiver acts only when a new check
     * differs from it, so repeated connectivity broadcasts do not restart a connection.
     */
    private boolean wifiHasConnectedToDrone = false;
    /**
     * This is one of Constant's DEV_CONNECT_* states. It selects which button
     * refreshConnectStatusView shows, and its value is sent in every status broadcast.
     */
    private int devConnectStatus = Constant.DEV_CONNECT_INIT;
    private boolean needShowSeriesNotSupportDialog = false;

    //TCP Command
    protected static final int MSG_CMD_REQ_SYS_PARAM_GET = 21;
    protected static final int MSG_CMD_REQ_SYS_PARAM_GET_FAIL = 22;
    private static final int MSG_CMD_REQ_DATE_TIME_SET = 51;
    private static final int MSG_CMD_REQ_DATE_TIME_SET_FAIL = 52;

    private LocalBroadcastManager localBroadcastManager;
    IntentFilter mFilter;
    private Handler mainHandler;
    private TachControl tachControl;
    /**
     * At most one worker is referenced at a time. Each start is preceded by stopInitThread.
     */
    private InitThread initThread;
    /**
     * This timer fires OPT_9611M_CONNECTION_TIMEOUT 10 s after an attempt starts, unless a success
     * or a failure cancels it first.
     */
    private Timer connectFailedTimer;
    /**
     * This is the time of the last back press that showed the exit toast, used to detect a second
     * press within 2 s.
     */
    private long exitTime = 0;
    private long lastClickTime = 0;//上次点击时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_lomo);
        ButterKnife.bind(this);
        //Main Activity Handler初始化
        mainHandler = new MainHandler(this);
        // The app-wide flag records whether an earlier check found the drone network. It is
        // compared with a fresh check to choose whether to connect now. For example, if the flag
        // is false and the check is now true, the screen shows connecting and the attempt starts 3
        // s later. If the flag is true and the check is still true, nothing is started here.
        boolean lastWifiConnectStatus = mainApp.isWifiHasConnectedToDrone();
        wifiHasConnectedToDrone = hasWifiConnectedToDrone();
        // The receiver is registered before tachControl is assigned, but connectivity broadcasts
        // are delivered on the main thread after onCreate returns, so the receiver sees
        // tachControl already set.
        initBroadcastReceiver();
        tachControl = TachControl.getControl();
        if (!lastWifiConnectStatus) {
            if (wifiHasConnectedToDrone) {
                // 需要连接 ，刷新界面
                devConnectStatus = Constant.DEV_CONNECTING;
                mainHandler.sendMessage(mainHandler.obtainMessage(OPT_CONNECT_VIEW_REFRESH));
                LogUtils.d("------ 主页初始化时，开始连接设备 ------");
                //开始连接
                mainHandler.sendMessageDelayed(mainHandler.obtainMessage(OPT_START_9611M_CONNECTION), 3 * 1000);
            } else {
                // 不需要连接
                mainApp.setWifiHasConnectedToDrone(false);
                if (needShowSeriesNotSupportDialog) {
                    // 显示机器不对话框
                    mainHandler.sendMessage(mainHandler.obtainMessage(OPT_SHOW_SERIES_MISMATCH));
                }
            }
        } else if (!wifiHasConnectedToDrone) {
            mainApp.setWifiHasConnectedToDrone(false);
            if (needShowSeriesNotSupportDialog) {
                mainHandler.sendMessage(mainHandler.obtainMessage(OPT_SHOW_SERIES_MISMATCH));
            }
        }
        getPermissions();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of BACK is handled, and true is returned so the default back
        // behaviour never runs. The first press shows a toast and a second press within 2 s ends
        // the process.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {  // System.currentTimeMillis()无论何时调用，肯定大于2000
                showShortToast(getString(R.string.main_press_again_exit));
                exitTime = System.currentTimeMillis();
            } else {
                mainHandler.sendMessage(mainHandler.obtainMessage(OPT_TOTAL_EXIT));
                connectLoading.stop();
                finish();
                // System.exit ends the process at once, after the exit message has been queued and
                // finish has been called.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.freeFlight, R.id.freeFlightDisabled, R.id.ll_tutorial, R.id.ll_novice,
            R.id.ll_album, R.id.ll_album_tf, R.id.ll_setting})
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // Clicks less than MIN_CLICK_DELAY_TIME apart are ignored. For example, with the last
        // click at 10000 ms, a click at 11500 ms gives 1500, which is not over 2000, so it is
        // dropped. A click at 12500 ms gives 2500 and is handled.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            switch (view.getId()) {
                case R.id.freeFlight:
                    // The button is disabled only for the length of this synchronous block.
                    // startActivity only queues the launch, so it is enabled again at once.
                    mFreeFlight.setEnabled(false);
                    // On API 27 and above, flight is blocked until coarse location is granted, and
                    // the dialog offers a shortcut to the app's settings page.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && lacksPermission(MainLomoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        showNeedPermissionDialog();
                    } else {
                        startActivity(FlyControlActivity.class);
                    }
                    mFreeFlight.setEnabled(true);
                    break;
                case R.id.freeFlightDisabled:
                    // The disabled button is visible only in the failed state. Clicking it just
                    // repeats the failure toast.
                    if (devConnectStatus == Constant.DEV_CONNECT_FAILED) {
                        showShortToast(getString(R.string.main_connecting_failed));
                    }
                    break;
                case R.id.ll_album:
                    startActivity(AlbumActivity.class);
                    break;
                case R.id.ll_album_tf:
                    startActivity(AlbumTFActivity.class);
                    break;
                case R.id.ll_setting:
                    startActivity(SettingActivity.class);
                    break;
                case R.id.ll_tutorial:
                    startActivity(InteractiveTutorialActivity.class);
                    break;
                case R.id.ll_novice:
                    startActivity(TutorialsViewPagerActivity.class);
                    break;
            }
        }
    }

    private void refreshConnectStatusView() {
        // Only DEV_CONNECT_FAILED swaps the live button for the disabled one. The other three
        // states keep the live button and differ only in whether the loading animation runs.
        switch (devConnectStatus) {
            case Constant.DEV_CONNECT_INIT:
                mFreeFlight.setVisibility(View.VISIBLE);
                mFreeFlightDisabled.setVisibility(View.GONE);
                connectLoading.stop();
                break;
            case Constant.DEV_CONNECTING:
                mFreeFlight.setVisibility(View.VISIBLE);
                mFreeFlightDisabled.setVisibility(View.GONE);
                connectLoading.start();
                break;
            case Constant.DEV_CONNECTED:
                mFreeFlight.setVisibility(View.VISIBLE);
                mFreeFlightDisabled.setVisibility(View.GONE);
                connectLoading.stop();
                break;
            case Constant.DEV_CONNECT_FAILED:
                mFreeFlight.setVisibility(View.GONE);
                mFreeFlightDisabled.setVisibility(View.VISIBLE);
                connectLoading.stop();
                break;
            default:
                break;
        }
    }

    private void toastConnectResultMessage() {
        // Only the connected and failed states give a toast. INIT and CONNECTING give none.
        switch (devConnectStatus) {
            case Constant.DEV_CONNECTED:
                showShortToast(getString(R.string.main_connected_success));
                break;
            case Constant.DEV_CONNECT_FAILED:
                showShortToast(getString(R.string.main_connecting_failed));
            default:
        }
    }

    private boolean hasWifiConnectedToDrone() {
        // The flag is cleared on every check, so a dialog request left from an earlier state does
        // not carry over.
        needShowSeriesNotSupportDialog = false;
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null && manager.isWifiEnabled()) {
            WifiInfo wifiInfo = manager.getConnectionInfo();
            String ssID = wifiInfo.getSSID() + "";//ssID 是wifi的名字
            String ip = intToIp(wifiInfo.getIpAddress());//32位整型转换为点分十进制IP地址
            LogUtils.d("Get current ip = " + ip + ", SSID = " + ssID);
            if (ip.length() > 0) {
                String gateWay = ip.substring(0, ip.lastIndexOf(".")) + ".1";
                return gateWay.equals("192.168.100.1");//根据无人机IP判断
            }
        }
        return false;
    }

    private String intToIp(int ip) {
        return (ip & 0xff) + "." +
                ((ip >> 8) & 0xff) + "." +
                ((ip >> 16) & 0xff) + "." +
                (ip >> 24 & 0xff);
    }

    private void initBroadcastReceiver() {
        // The receiver is registered with the system rather than with LocalBroadcastManager, so
        // both the system connectivity action and FINISH_MAIN_ACTIVITY reach it. The local manager
        // is kept only for sending status broadcasts.
        mFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mFilter.addAction(FINISH_MAIN_ACTIVITY);
        registerReceiver(mReceiver, mFilter);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FINISH_MAIN_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
            // A finish request also falls through to here, but its action fails this test, so no
            // further work is done for it.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {//网络连接状态发生变化
                boolean droneFound = false;
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (manager == null) {
                    return;
                }
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();

                // A network counts as the drone only if the active one is WiFi, fully connected,
                // and passes the gateway check. Mobile data or no network leaves droneFound false.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    // wifi网络已连接，判断是否为可连接的无人机wifi
                    droneFound = hasWifiConnectedToDrone();
                }
                if (wifiHasConnectedToDrone != droneFound) {
                    wifiHasConnectedToDrone = droneFound;
                    // A new drone network gives the same start sequence as onCreate, and also
                    // registers this activity with TachControl so replies reach upData.
                    if (wifiHasConnectedToDrone) {
                        devConnectStatus = Constant.DEV_CONNECTING;
                        mainHandler.sendMessage(mainHandler.obtainMessage(OPT_WIFI_STATUS_BROADCAST, devConnectStatus));
                        mainHandler.sendMessage(mainHandler.obtainMessage(OPT_CONNECT_VIEW_REFRESH));
                        LogUtils.d("------ WIFI变化时，开始连接设备 ------");
                        tachControl.setClientController(MainLomoActivity.this);
                        //开始连接
                        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(OPT_START_9611M_CONNECTION), 3 * 1000);
                    } else {
                        // Losing the drone cancels the worker, the timeout, and any pending
                        // delayed start before the status returns to INIT.
                        mainHandler.sendMessage(mainHandler.obtainMessage(OPT_STOP_9611M_CONNECTION));
                        devConnectStatus = Constant.DEV_CONNECT_INIT;
                        mainHandler.sendMessage(mainHandler.obtainMessage(OPT_WIFI_STATUS_BROADCAST, devConnectStatus));
                        mainHandler.sendMessage(mainHandler.obtainMessage(OPT_CONNECT_VIEW_REFRESH));
                        mainApp.setWifiHasConnectedToDrone(false);
                    }
                }
                if (needShowSeriesNotSupportDialog) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(OPT_SHOW_SERIES_MISMATCH));
                }
            }
        }
    };

    static class MainHandler extends Handler {
        WeakReference<MainLomoActivity> mActivity;

        public MainHandler(MainLomoActivity activity) {
            mActivity = new WeakReference<MainLomoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainLomoActivity activity = mActivity.get();
            // Messages can arrive from the timer, worker threads, or a delayed start after the
            // activity has gone. This guard drops them so no view or dialog is touched on a dead
            // activity.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case OPT_WIFI_STATUS_BROADCAST:
                    if (msg.obj != null) {
                        // Only messages that carry a status in obj are broadcast. Every sender of
                        // this code attaches devConnectStatus as an Integer.
                        int devConnectStatus = (int) msg.obj;
                        //主要发送了一个WIFI连接状态
                        Intent intent = new Intent(LOCAL_BROADCAST);
                        intent.putExtra(WIFI_IS_CONNECTED_TO_DRONE, devConnectStatus);
                        activity.localBroadcastManager.sendBroadcast(intent);
                    }
                    break;
                case OPT_CONNECT_VIEW_REFRESH:
                    activity.refreshConnectStatusView();
                    break;
                case OPT_TOAST_CONNECT_MESSAGE:
                    activity.toastConnectResultMessage();
                    break;
                case OPT_START_9611M_CONNECTION:// 开始连接
                    // Any earlier attempt's timer and worker are stopped first, so a repeated
                    // start never leaves two of them running.
                    activity.stopConnectFailedTimer();
                    activity.stopInitThread();
                    activity.startConnectFailedTimer();
                    activity.startInitThread();
                    break;
                case OPT_STOP_9611M_CONNECTION:
                    activity.stopInitThread();
                    activity.stopConnectFailedTimer();
                    // This removes a queued start, such as the 3 s delayed one, so it cannot
                    // restart the connection after a stop.
                    removeMessages(OPT_START_9611M_CONNECTION);
                    break;
                case OPT_TOTAL_EXIT:
                    activity.exitAll();
                    break;
                // Handshake success is the date-time reply. The timeout is cancelled before the
                // status changes, the view and the app flag are updated, and then the status is
                // broadcast.
                case MSG_CMD_REQ_DATE_TIME_SET:
                    // 连接无人机成功
                    activity.stopConnectFailedTimer();
                    activity.devConnectStatus = Constant.DEV_CONNECTED;
                    activity.refreshConnectStatusView();
                    activity.mainApp.setWifiHasConnectedToDrone(true);
                    Intent intent = new Intent(LOCAL_BROADCAST);
                    intent.putExtra(WIFI_IS_CONNECTED_TO_DRONE, activity.devConnectStatus);
                    activity.localBroadcastManager.sendBroadcast(intent);
                    activity.stopInitThread();
                    activity.toastConnectResultMessage();
                    break;
                // The parameter reply triggers the second handshake step. The parsed CameraInfo is
                // stored as both the current and the local copy.
                case MSG_CMD_REQ_SYS_PARAM_GET:// 获取参数成功后同步时间
                    activity.startTcpTimeThread();
                    activity.mainApp.setCameraInfo((CameraInfo) msg.obj);
                    activity.mainApp.setLocalCameraInfo((CameraInfo) msg.obj);
                    break;
                // The timeout and both command failures share one path. Each one cancels the
                // timer, shows the disabled button, broadcasts the failure, stops the worker, and
                // shows a toast.
                case OPT_9611M_CONNECTION_TIMEOUT:// 10s连接超时
                case MSG_CMD_REQ_DATE_TIME_SET_FAIL:
                case MSG_CMD_REQ_SYS_PARAM_GET_FAIL:
                    // 连接无人机失败
                    activity.stopConnectFailedTimer();
                    activity.devConnectStatus = Constant.DEV_CONNECT_FAILED;
                    activity.refreshConnectStatusView();
                    Intent failedIntent = new Intent(LOCAL_BROADCAST);
                    failedIntent.putExtra(WIFI_IS_CONNECTED_TO_DRONE, activity.devConnectStatus);
                    activity.localBroadcastManager.sendBroadcast(failedIntent);
                    activity.stopInitThread();
                    activity.toastConnectResultMessage();
                    break;
                case OPT_SHOW_SERIES_MISMATCH: // 显示机器不对
                    activity.showSeriesMismatchDialog();
                    break;
            }
        }
    }

    /**
     * Waits for the TachControl socket, polling once per second, then sends the parameter request
     * once when isInit is true. Each connect attempt starts it with isInit true.
     */
    private class InitThread extends Thread {
        /**
         * A worker stops when this is cleared by itself, by setRunning, or by an interrupt during
         * its sleep.
         */
        private boolean running = true;
        private boolean isInit;

        public InitThread(boolean isInit) {
            this.isInit = isInit;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        public void run() {
            while (running) {
                // The parameter request is sent only once the TachControl socket reports
                // connected. Until then the worker sleeps for 1 s and checks again.
                if (tachControl.isConnectSocket()) {
                    // The reply to this request arrives separately through upData. sendCmd
                    // returning false means the send itself failed, which is treated as an
                    // immediate connect failure.
                    if (isInit) {
                        String sendStr = JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET.ordinal(), -1);
                        if (tachControl.sendCmd(sendStr)) {
                            running = false;
                            LogUtils.d("Connect successed!");
                        } else {
                            LogUtils.d("Connect failed!");
                            running = false;
                            // This status write happens on the worker thread. The view refresh and
                            // the broadcast are left to the main thread through the queued
                            // messages.
                            devConnectStatus = Constant.DEV_CONNECT_FAILED;
                            mainHandler.sendMessage(mainHandler.obtainMessage(OPT_CONNECT_VIEW_REFRESH));
                            mainHandler.sendMessage(mainHandler.obtainMessage(OPT_WIFI_STATUS_BROADCAST, devConnectStatus));
                            // Queuing a stop here cancels the 10 s timer and any pending start, so
                            // the timeout does not report the same failure a second time.
                            mainHandler.sendMessage(mainHandler.obtainMessage(OPT_STOP_9611M_CONNECTION));
                            mainHandler.sendMessage(mainHandler.obtainMessage(OPT_TOAST_CONNECT_MESSAGE));
                        }
                    }
                } else {
                    LogUtils.d("Thread is alive! isConnectSocket");
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        running = false;
                    }
                }
            }
        }
    }

    /**
     * A Thread cannot be started twice, so the reference is dropped and startInitThread builds a
     * new one. setRunning ends the loop at its next check; interrupt cuts short the 1 s sleep.
     */
    private void stopInitThread() {
        if (initThread != null) {
            LogUtils.e(TAG, "stopInitThread");
            initThread.setRunning(false);
            initThread.interrupt();
            initThread = null;
        }
    }

    private void startInitThread() {
        initThread = new InitThread(true);
        initThread.start();
    }

    @Override
    public void upData(String data) {
        LogUtils.d("upData:" + data);
        if (data.equals("tcp_fail_receive")) {
            LogUtils.d("Receive msg TCP_FAIL_RECEIVE.");
            return;
        }
        if (data.equals("sdcard_update")) {
            LogUtils.d("Receive msg SDCARD_UPDATE.");
            return;
        }
        try {
            Config.SEQ_CMD seq = null;
            Message msg = mainHandler.obtainMessage();
            JSONObject jObject = new JSONObject(data);
            // Both fields are read as strings and parsed. A missing field, a non-numeric value, or
            // a CMD outside the SEQ_CMD range throws, and the catch below logs it.
            int cmd = Integer.valueOf(jObject.getString("CMD"));
            int result = Integer.valueOf(jObject.getString("RESULT"));
            // CMD is the enum ordinal. The same ordinals are used when requests are built in
            // InitThread and startTcpTimeThread.
            seq = Config.SEQ_CMD.values()[cmd];
            boolean handled = true;
            switch (seq) {
                case CMD_REQ_SYS_PARAM_GET:
                    CameraInfo cameraInfo = CmdResultParser.parseSystemParameters(jObject);
                    msg.obj = cameraInfo;
                    // A RESULT of 0 means success. Any other value selects the failure code, which
                    // leads to the failed state in MainHandler.
                    msg.what = ((result == 0) ? MSG_CMD_REQ_SYS_PARAM_GET : MSG_CMD_REQ_SYS_PARAM_GET_FAIL);
                    break;
                case CMD_REQ_DATE_TIME_SET:
                    msg.what = ((result == 0) ? MSG_CMD_REQ_DATE_TIME_SET : MSG_CMD_REQ_DATE_TIME_SET_FAIL);
                    break;
                default:
                    handled = false;
            }
            LogUtils.d("seq:" + seq.toString() + " " + seq.ordinal());
            // Replies to other commands are logged but not sent on, so the obtained message goes
            // unused.
            if (handled) {
                msg.arg1 = result;
                mainHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "upData: Exception " + e.toString());
        }
    }

    /**
     * The send runs on its own thread. Only a failed send is reported here, and a successful send
     * waits for the device's reply through upData.
     */
    private void startTcpTimeThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sendStr = JsonUtil.creatTimeJson(Config.SEQ_CMD.CMD_REQ_DATE_TIME_SET.ordinal());
                LogUtils.d(TAG, "sendStr:" + sendStr);
                boolean send = tachControl.sendCmd(sendStr);
                if (!send) {
                    mainHandler.sendMessage(mainHandler.obtainMessage(MSG_CMD_REQ_DATE_TIME_SET_FAIL));
                }
            }
        }).start();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        // Runtime permissions exist only from API 23. Earlier versions skip the request entirely.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.READ_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
                permissionInfo += "Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_NETWORK_STATE)) {
                permissionInfo += "Manifest.permission.ACCESS_NETWORK_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_WIFI_STATE)) {
                permissionInfo += "Manifest.permission.ACCESS_WIFI_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.CHANGE_WIFI_STATE)) {
                permissionInfo += "Manifest.permission.CHANGE_WIFI_STATE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.INTERNET)) {
                permissionInfo += "Manifest.permission.INTERNET Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_LOGS)) {
                permissionInfo += "Manifest.permission.READ_LOGS Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.WRITE_SETTINGS)) {
                permissionInfo += "Manifest.permission.WRITE_SETTINGS Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.BODY_SENSORS)) {
                permissionInfo += "Manifest.permission.BODY_SENSORS \n";
            }
            if (addPermission(permissions, Manifest.permission.VIBRATE)) {
                permissionInfo += "Manifest.permission.VIBRATE \n";
            }
            if (addPermission(permissions, Manifest.permission.RECORD_AUDIO)) {
                permissionInfo += "Manifest.permission.RECORD_AUDIO \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_COARSE_LOCATION \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION \n";
            }
            // Only permissions that addPermission put in the list are requested, all in one
            // request with code SDK_PERMISSION_REQUEST.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // This returns true if the permission is already granted, or if it is denied and a
        // rationale should be shown. Only a denied permission with no rationale is added to the
        // list and returns false.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        }
        return true;
    }

    private String permissionInfo;
    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for this request are only logged. Other request codes go to the superclass.
        if (requestCode == SDK_PERMISSION_REQUEST) {
            LogUtils.d("0");
            for (int i = 0; i < permissions.length; i++) {
                LogUtils.d(i + " --  " + permissions[i]);
            }
            for (int i = 0; i < grantResults.length; i++) {
                LogUtils.d(i + " --  " + grantResults[i]);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    class ConnectTimeOutTask extends TimerTask {
        /**
         * This runs on the Timer's own thread, so it only posts the timeout to the main-thread
         * handler.
         */
        public void run() {// 10s OPT_9611M_CONNECTION_TIMEOUT time's up
            mainHandler.sendMessage(mainHandler.obtainMessage(OPT_9611M_CONNECTION_TIMEOUT));
        }
    }

    private void startConnectFailedTimer() {
        // A new Timer is made on each start. Every start in MainHandler calls
        // stopConnectFailedTimer first, so the previous timer's thread is cancelled.
        connectFailedTimer = new Timer();
        try {
            connectFailedTimer.schedule(new ConnectTimeOutTask(), 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopConnectFailedTimer() {
        try {
            if (connectFailedTimer != null) {
                // Cancelling drops the pending timeout. A timeout already queued on mainHandler is
                // not removed by this.
                connectFailedTimer.cancel();
                connectFailedTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitAll() {
        stopInitThread();
        // The worker is stopped before the process is killed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断是否缺少列表中的任一权限
     */
    public static boolean lacksPermissions(Context context, ArrayList<String> permissions) {
        // This returns true at the first missing permission. An empty list returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean lacksPermission(Context context, String permission) {
        // Only an explicit PERMISSION_DENIED counts as missing.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    private void showNeedPermissionDialog() {
        final Dialog dialog = new Dialog(MainLomoActivity.this, R.style.Dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_common_use_2, null);
        ImageView close = view.findViewById(R.id.iv_close);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        MagicTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        title.setText(getString(R.string.main_permission_location_request_title));
        content.setText(getString(R.string.main_permission_location_request_desc));
        tvConfirm.setText(getString(R.string.main_permission_location_request_goto));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoDetailsSettings();
            }
        });
        // The dialog closes only through its close, cancel, or confirm controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 跳转到权限的详情设置界面
     */
    private void gotoDetailsSettings() {
        Intent intent = new Intent();
        // This opens the system page for this package's app details, in a new task that is kept
        // out of history and recents.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // This is set on every resume, so TachControl's replies come back to upData whenever this
        // screen returns to the front.
        tachControl.setClientController(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The worker and the timer are stopped, and any pending delayed start is removed, before
        // the receiver goes. This way no late message can start a new connection.
        stopInitThread();
        stopConnectFailedTimer();
        mainHandler.removeMessages(OPT_START_9611M_CONNECTION);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // The field is set to null so the receiver is never unregistered twice.
            mReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Dialog seriesMismatchDialog = null;

    private void showSeriesMismatchDialog() {
        // && binds tighter than ||. The dialog is skipped if one is already showing, or if this
        // activity is not in the foreground, and the request flag is cleared either way.
        if (seriesMismatchDialog != null && seriesMismatchDialog.isShowing()
                || !ActivityUtils.isForeground(MainLomoActivity.this, MainLomoActivity.class.getName())) {
            needShowSeriesNotSupportDialog = false;
            return;
        }
        seriesMismatchDialog = new Dialog(MainLomoActivity.this, R.style.Dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_common_use_3, null);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView tvContent = view.findViewById(R.id.content);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        MagicTextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvTitle.setText(getString(R.string.main_series_mismatch_title));
        tvContent.setText(getString(R.string.main_series_mismatch_description));
        tvConfirm.setText(getString(R.string.confirm));
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog, clear the flag, and drop the reference, so a
                // later request can build a new dialog.
                seriesMismatchDialog.dismiss();
                needShowSeriesNotSupportDialog = false;
                seriesMismatchDialog = null;
            }
        });
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seriesMismatchDialog.dismiss();
                needShowSeriesNotSupportDialog = false;
                seriesMismatchDialog = null;
            }
        });
        seriesMismatchDialog.setCanceledOnTouchOutside(false);
        seriesMismatchDialog.setContentView(view);
        seriesMismatchDialog.show();
    }
}
