/*
 * Drives a settings screen that shows the app cache size, the drone's storage, the app version and
 * the firmware version. From this screen the user can clear local caches, run an accelerometer
 * calibration over UDP, or format the drone's SD card through TachControl. Worker threads and
 * network callbacks (receiveHandle, upData) never touch views directly; they post Messages to
 * SettingHandler, which holds the fragment weakly and updates the UI. The format flow is: confirm
 * dialog, doSdCardFormat, formatTFCard, a reply in upData, OPT_ERASE_SUCCESS, getSystemPramaters,
 * another reply in upData, OPT_GET_SYS_INFO_SUCCESS, and finally refreshSystemInfo. settingHandler
 * is created in onActivityCreated and must exist before any of these callbacks fire.
 */
package com.selnetro.cooldrone.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.FragmentBase;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkCheckMode;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorCheckInfo;
import com.selnetro.cooldrone.transplantM.camera.CmdResultParser;
import com.selnetro.cooldrone.transplantM.common.fragments.NotificationProgressFragment;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.ClientController;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.controller.Controller;
import com.selnetro.cooldrone.transplantM.controller.UdpControlClient;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;
import com.selnetro.cooldrone.utils.DeviceUtils;
import com.selnetro.cooldrone.utils.FileUtils;
import com.selnetro.cooldrone.utils.ImageCatchUtils;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.widget.MagicTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class SettingActivityFragment extends FragmentBase implements ClientController {
    public static final String TAG = "SettingActivityFragment";
    @BindView(R.id.tv_drone_storage)
    TextView tvDroneStorage;
    @BindView(R.id.appCacheSize)
    TextView appCacheSizeTV;
    @BindView(R.id.curVersion)
    TextView curVersion;
    @BindView(R.id.tv_firmwareVersion)
    TextView tvFirmwareVersion;
    /**
     * Stays true until checkSdCardStatus sees a plugged-in card with a nonzero total size, and it
     * blocks the format confirmation while true. refreshSystemInfo never changes it.
     */
    private boolean needInsertSdCard = true;
    /**
     * 17 lies outside the OPT_* range of 2 to 8, so calibration progress and command results can
     * share one switch in SettingHandler.
     */
    private final static int MSG_ACC_CALIBRATION = 17;
    private final static int MSG_MAG_CALIBRATION = 18;
    /**
     * Set by doCalibration, so onDestroy shuts down UdpControlClient's shared thread pool only if
     * this screen started the client.
     */
    private boolean hasInitializedUdp = false;
    private GetSensorCheckInfoThread getSensorCheckInfoThread = null;
    public static final int OPT_CONNECTION_TIMEOUT = 2;
    private NotificationProgressFragment notificationProgressFragment;
    private Handler settingHandler;
    private TachControl tachControl;
    public static final int OPT_ERASE_TIMEOUT = 3;
    public static final int OPT_ERASE_SUCCESS = 4;
    public static final int OPT_ERASE_FAILED = 5;
    public static final int OPT_GET_SYS_INFO_SUCCESS = 6;
    public static final int OPT_GET_SYS_INFO_FAILED = 7;
    public static final int OPT_GET_SYS_INFO_TIMEOUT = 8;

    /**
     * 防重复点击最短时间(毫秒)
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Starting at 0 lets the first click through, since the current time in milliseconds is far
     * above the 2000 ms gap.
     */
    private long lastClickTime = 0;

    public static SettingActivityFragment newInstance() {
        return new SettingActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes of the host activity.
        setRetainInstance(true);
        // Created here so that worker threads and network callbacks have a handler to post to
        // before calibration or formatting can begin.
        settingHandler = new SettingHandler(this);
        calcAppCache();
        String curVersionStr = "V" + DeviceUtils.getAppVersion(getActivity());
        curVersion.setText(curVersionStr);
        showFirmwareVersion();
    }


    @OnClick({R.id.actionbar_back, R.id.calibrationRoot, R.id.clearDroneCacheRoot, R.id.clearAppCacheRoot})
    public void onClick(View view) {
        // One gate covers all four buttons, including back. For example, with the last accepted
        // click at 9000, a click at 10000 (gap 1000) is dropped and lastClickTime stays 9000. A
        // click at 11500 (gap 2500) passes and becomes the new reference.
        final long currentTime = System.currentTimeMillis();
        long elaspeTime = (currentTime - lastClickTime);
        if (elaspeTime > MIN_CLICK_DELAY_TIME) {
            this.lastClickTime = currentTime;
            switch (view.getId()) {
                case R.id.actionbar_back:
                    this.finish();
                    break;
                case R.id.calibrationRoot:
                    if (mainApp.isWifiHasConnectedToDrone()) {
                        showConfirmAccCalibrationDialog();
                    } else {
                        showShortToast(getString(R.string.need_connection_before_calibration));
                    }
                    break;
                case R.id.clearDroneCacheRoot:
                    if (mainApp.isWifiHasConnectedToDrone()) {
                        // Formatting starts only from the confirm button, and needInsertSdCard is
                        // read at that moment rather than when the dialog opens.
                        showAlertDialog(getString(R.string.erase_sd_card_tip),
                                getString(R.string.erase_sd_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (needInsertSdCard) {
                                            showLongToast(getString(R.string.fly_control_sdcard_needed));
                                        } else {
                                            doSdCardFormat();
                                        }
                                    }
                                }, getString(R.string.erase_sd_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        showShortToast(getString(R.string.erase_sd_condition));
                    }
                    break;
                case R.id.clearAppCacheRoot:
                    clearAppCache();
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        // Reads the CameraInfo already held by the application; no request is sent to the drone
        // here.
        if (mainApp.isWifiHasConnectedToDrone()) {
            checkSdCardStatus();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The polling thread is stopped before teardown so it stops sending sensor queries for a
        // fragment that is gone.
        stopGetSensorCheckInfoThread();
        if (hasInitializedUdp) {
            UdpControlClient.threadPool.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adds the byte sizes of the download, image and upload-media directories and shows the total
     * as formatted by FileUtils.FormetFileSize.
     */
    public void calcAppCache() {
        long cacheSize = FileUtils.getFileSizes(new File(MyApplication.getInstance().getDownloadCachePath()));
        long imageCacheSize = FileUtils.getFileSizes(new File(MyApplication.getInstance().getImageCachePath()));
        cacheSize += imageCacheSize;
        cacheSize += FileUtils.getFileSizes(new File(MyApplication.getInstance().getUploadMediaPath()));
        String formatedCacheSize = FileUtils.FormetFileSize(cacheSize);
        appCacheSizeTV.setText(formatedCacheSize);
    }


    /**
     * Deletes the same three directories that calcAppCache measures and clears ImageCatchUtils'
     * cache. It then measures again so the label shows the result. All of this runs on the calling
     * thread.
     */
    public void clearAppCache() {
        FileUtils.delete(new File(MyApplication.getInstance()
                .getDownloadCachePath()));
        FileUtils.delete(new File(MyApplication.getInstance().getImageCachePath()));
        FileUtils.delete(new File(MyApplication.getInstance().getUploadMediaPath()));
        ImageCatchUtils.getInstance().clearImageAllCache();
        calcAppCache();
        showShortToast(getString(R.string.settings_clear_app_cache_success));
    }

    private void startGetSensorCheckInfoThread() {
        // At most one polling thread runs at a time; starting a calibration again while one is
        // polling reuses it.
        if (getSensorCheckInfoThread == null) {
            getSensorCheckInfoThread = new GetSensorCheckInfoThread(false);
            getSensorCheckInfoThread.start();
        }
    }

    private void stopGetSensorCheckInfoThread() {
        if (getSensorCheckInfoThread != null) {
            LogUtils.e(TAG, "stopGetSensorCheckInfoThread");
            // Setting the flag is what actually ends the loop, because run catches
            // InterruptedException and keeps going. The interrupt only cuts the current 500 ms
            // sleep short. Nulling the field lets a later calibration start a fresh thread.
            getSensorCheckInfoThread.setIsReceivedTag(true);
            getSensorCheckInfoThread.interrupt();
            getSensorCheckInfoThread = null;
        }
    }


    /**
     * The close icon and the cancel text only dismiss the dialog. The confirm text dismisses it
     * and then starts doCalibration.
     */
    public void showConfirmAccCalibrationDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_common_use_2, null);
        ImageView iv_top = (ImageView) v.findViewById(R.id.iv_close);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView content = (TextView) v.findViewById(R.id.content);
        TextView tv_left = (TextView) v.findViewById(R.id.tv_cancel);
        MagicTextView tv_right = (MagicTextView) v.findViewById(R.id.tv_confirm);

        title.setText(getString(R.string.settings_calibration));
        content.setText(getString(R.string.acc_calibration_tips));
        //点击右上角关闭图标关闭
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doCalibration();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * The UDP client and its receive handler are set up before polling starts and before the ACC
     * check command is sent by showAccCalibrationProcessDialog.
     */
    private void doCalibration() {
        UdpControlClient.startClient(getContext(), receiveHandle);
        UdpControlClient.setReceviceHandle(receiveHandle);
        hasInitializedUdp = true;
        startGetSensorCheckInfoThread();
        showAccCalibrationProcessDialog(AwlinkCheckMode.ACC);
    }

    public void showAccCalibrationProcessDialog(AwlinkCheckMode mode) {
        LogUtils.d("CalibrateActivity", "send check start..." + mode);
        Controller.getInstance().sendCheck(mode, 0);
        notificationProgressFragment = new NotificationProgressFragment();
        notificationProgressFragment.setContent(R.string.acc_calibrating);
        notificationProgressFragment.setStyle(NotificationProgressFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        // When the progress dialog reports a result it is dismissed and the field is cleared, so
        // SettingHandler stops applying progress to it.
        notificationProgressFragment.setResultHandler(new NotificationProgressFragment.ResultHandler() {

            @Override
            public void process() {
                notificationProgressFragment.dismiss();
                notificationProgressFragment = null;
            }
        });

        notificationProgressFragment.show(getActivity()
                .getSupportFragmentManager(), "fix_type");
    }

    private void checkSdCardStatus() {
        CameraInfo cameraInfo = mainApp.getCameraInfo();
        if (cameraInfo != null) {
            // Storage text is shown only for a plugged-in card whose total is nonzero. For
            // example, a total of 30720 and a free amount of 15360 give 30.0 and 15.0 after
            // dividing by 1024, which shows as "15.0/30.0G". A free amount of 0 shows as
            // "0/30.0G".
            if (cameraInfo.getStatus() == CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal()) {
                if (cameraInfo.getSdcardTotalSpace() != 0) {
                    needInsertSdCard = false;
                    float total = cameraInfo.getSdcardTotalSpace() / 1024f;
                    float free = cameraInfo.getSdcardFreeSpace() / 1024f;
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    String storageText = free == 0 ? "0" : decimalFormat.format(free);
                    storageText += "/";
                    storageText += total == 0 ? "0" : decimalFormat.format(total);
                    storageText += "G";
                    tvDroneStorage.setText(storageText);
                }
            }
        }
    }

    /**
     * Runs on the UDP client's side and must not touch views. Each AwlinkSensorCheckInfo stops
     * polling (a no-op after the first) and forwards its getAcc() value as the progress for
     * MSG_ACC_CALIBRATION.
     */
    UdpControlClient.ReceiveHandle receiveHandle = new UdpControlClient.ReceiveHandle() {
        public void process(Object obj) {
            if (obj instanceof AwlinkSensorCheckInfo) {
                AwlinkSensorCheckInfo awlinkSensorCheckInfo = (AwlinkSensorCheckInfo) obj;
                stopGetSensorCheckInfoThread();
                settingHandler.sendMessage(settingHandler.obtainMessage(MSG_ACC_CALIBRATION,
                        awlinkSensorCheckInfo.getAcc()));
            }
        }
    };

    /**
     * Two plain-text notices are logged and ignored. Any other data is read as JSON whose CMD and
     * RESULT are numeric strings, with CMD being an ordinal of Config.SEQ_CMD. For example, CMD
     * set to CMD_REQ_FORMAT's ordinal with RESULT "0" posts OPT_ERASE_SUCCESS with arg1 0. Parse
     * errors and a CMD outside the enum's range fall into the catch and are only logged.
     */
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
            JSONObject jsonObject = new JSONObject(data);
            int cmd = Integer.valueOf(jsonObject.getString("CMD")).intValue();
            int result = Integer.valueOf(jsonObject.getString("RESULT")).intValue();
            boolean handled = true;
            Config.SEQ_CMD cmdEnum = Config.SEQ_CMD.values()[cmd];
            // The message is obtained before the switch but is sent only if the command was
            // handled; messages for other commands are dropped.
            Message msg = settingHandler.obtainMessage();
            switch (cmdEnum) {
                case CMD_REQ_SYS_PARAM_GET:
                    CameraInfo cameraInfo = CmdResultParser.parseSystemParameters(jsonObject);
                    msg.obj = cameraInfo;
                    // The parsed CameraInfo rides in msg.obj whatever the result is, and
                    // SettingHandler reads it only on success.
                    msg.what = result == 0 ? OPT_GET_SYS_INFO_SUCCESS : OPT_GET_SYS_INFO_FAILED;
                    break;
                case CMD_REQ_FORMAT:
                    // 0 means format success.
                    msg.what = result == 0 ? OPT_ERASE_SUCCESS : OPT_ERASE_FAILED;
                    break;
                default:
                    handled = false;
                    break;
            }
            LogUtils.d("seq:" + cmdEnum.toString() + " " + cmdEnum.ordinal());
            if (handled) {
                msg.arg1 = result;
                settingHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(TAG, "upData: Exception " + e.toString());
        }

    }

    /**
     * Registering this fragment as the client controller routes the drone's replies to upData. It
     * must happen before formatTFCard, whose thread uses tachControl.
     */
    private void doSdCardFormat() {
        tachControl = TachControl.getControl();
        tachControl.setClientController(this);
        formatTFCard();
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     * Messages are dropped once the fragment is collected or is being removed.
     */
    static class SettingHandler extends Handler {
        WeakReference<SettingActivityFragment> mFragment;

        public SettingHandler(SettingActivityFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivityFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            if (fragment.isRemoving()) {
                return;
            }
            switch (msg.what) {
                case MSG_ACC_CALIBRATION:
                    if (fragment.notificationProgressFragment != null
                            && fragment.notificationProgressFragment.isVisible()) {
                        // msg.obj is the Integer from getAcc(). Progress is applied only while the
                        // dialog is visible, and a value of exactly 100 closes it and shows the
                        // finish toast.
                        int calibrationProgressValue = (Integer) msg.obj;
                        fragment.notificationProgressFragment
                                .setProgressBar(calibrationProgressValue);
                        if (calibrationProgressValue == 100) {
                            fragment.notificationProgressFragment.dismiss();
                            fragment.notificationProgressFragment = null;
                            fragment.showShortToast(fragment.getString(R.string.acc_finish));
                        }
                    }
                    break;
                case OPT_CONNECTION_TIMEOUT:
                    fragment.showShortToast(fragment.getString(R.string.calibration_connection_timeout));
                    break;
                case OPT_ERASE_TIMEOUT:
                    fragment.showShortToast(fragment.getString(R.string.erase_sd_connection_timeout));
                    break;
                // A successful erase triggers a new system-parameter request, so the storage label
                // is refreshed from the drone's reply.
                case OPT_ERASE_SUCCESS:
                    fragment.getSystemPramaters();
                    break;
                case OPT_ERASE_FAILED:
                    fragment.showShortToast(fragment.getString(R.string.erase_sd_failed));
                    break;
                // Stores the new CameraInfo and updates the storage text before confirming the
                // erase to the user.
                case OPT_GET_SYS_INFO_SUCCESS:
                    CameraInfo cameraInfo = (CameraInfo) msg.obj;
                    fragment.refreshSystemInfo(cameraInfo);
                    fragment.showShortToast(fragment.getString(R.string.erase_sd_success));
                    break;
                case OPT_GET_SYS_INFO_FAILED:
                case OPT_GET_SYS_INFO_TIMEOUT:
                    fragment.showShortToast(fragment.getString(R.string.erase_sd_success));
                    break;
            }
        }
    }

    /**
     * The command is sent off the main thread. A false result from sendCmd is reported as a
     * timeout, and the device's answer arrives through upData.
     */
    public void formatTFCard() {
        new Thread(new Runnable() {
            public void run() {
                // Sends the format command, tagged with CMD_REQ_FORMAT's ordinal so that upData
                // can match the reply.
                String sendStr = JsonUtil.creatFormatJson(Config.SEQ_CMD.CMD_REQ_FORMAT.ordinal(), 1); // format sd card
                LogUtils.d(TAG, "sendStr:" + sendStr);
                if (!tachControl.sendCmd(sendStr)) {
                    settingHandler.sendMessage(settingHandler.obtainMessage(OPT_ERASE_TIMEOUT));
                }
            }
        }).start();
    }

    /**
     * Same pattern as formatTFCard: a failed send is posted as OPT_GET_SYS_INFO_TIMEOUT, and the
     * parameters come back through upData as CMD_REQ_SYS_PARAM_GET.
     */
    public void getSystemPramaters() {
        new Thread(new Runnable() {
            public void run() {
                String sendStr = JsonUtil.creatJson(Config.SEQ_CMD.CMD_REQ_SYS_PARAM_GET.ordinal(), -1);
                if (!tachControl.sendCmd(sendStr)) {
                    settingHandler.sendMessage(settingHandler.obtainMessage(OPT_GET_SYS_INFO_TIMEOUT));
                }
            }
        }).start();
    }

    /**
     * A null CameraInfo is ignored. Otherwise both copies held by the application are replaced and
     * the storage text is rebuilt the same way as in checkSdCardStatus. Unlike that method, it
     * leaves needInsertSdCard unchanged.
     */
    private void refreshSystemInfo(CameraInfo cameraInfo) {
        if (cameraInfo == null) {
            return;
        }
        mainApp.setCameraInfo(cameraInfo);
        mainApp.setLocalCameraInfo(cameraInfo);
        //SD卡
        if (cameraInfo.getStatus() == CameraInfo.STS_SD.STS_SD_PLUG_IN.ordinal()) {
            if (cameraInfo.getSdcardTotalSpace() != 0) {
                float total = cameraInfo.getSdcardTotalSpace() / 1024f;
                float free = cameraInfo.getSdcardFreeSpace() / 1024f;
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                String storageText = free == 0 ? "0" : decimalFormat.format(free);
                storageText += "/";
                storageText += total == 0 ? "0" : decimalFormat.format(total);
                storageText += "G";
                tvDroneStorage.setText(storageText);
            }
        }
    }

    /**
     * The firmware label is set only while connected and when the cached version is non-empty;
     * otherwise the layout's text stays.
     */
    private void showFirmwareVersion() {
        if (mainApp.isWifiHasConnectedToDrone()) {
            CameraInfo cameraInfo = mainApp.getCameraInfo();
            if (cameraInfo != null) {
                if (cameraInfo.getVersion() != null && cameraInfo.getVersion().length() > 0) {
                    String firmwareVersionStr = "V" + cameraInfo.getVersion();
                    tvFirmwareVersion.setText(firmwareVersionStr);
                }
            }
        }

    }

    /**
     * Asks the drone for sensor check info every 500 ms until the flag is set. While the Wi-Fi
     * link to the drone is down it only sleeps.
     */
    private class GetSensorCheckInfoThread extends Thread {
        /**
         * Volatile, so a write from the UDP callback or from onDestroy is seen by the polling loop
         * on its next check.
         */
        private volatile boolean isReceivedTag;

        public GetSensorCheckInfoThread(boolean isReceivedTag) {
            super();
            this.isReceivedTag = isReceivedTag;
        }

        public void setIsReceivedTag(boolean isReceivedTag) {
            this.isReceivedTag = isReceivedTag;
        }

        @Override
        public void run() {
            while (!isReceivedTag) {
                if (mainApp.isWifiHasConnectedToDrone()) {
                    LogUtils.d("not receive sensor status info yet, send cmd again...");
                    Controller.getInstance().getSensorCheckInfo();
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
