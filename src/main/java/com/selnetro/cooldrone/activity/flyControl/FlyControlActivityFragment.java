/*
 * Runs the live flight screen for a Wi-Fi drone. Two on-screen rockers, or the phone's
 * accelerometer when sensor control is on, turn touches and tilt into four axis values:
 * currentROL, currentPIT, currentYAW and currentHeightSpeed. While the drone is not landed,
 * remoteSenseThread sends these through Controller every 10 ms. UDP replies arrive in
 * receiveHandle and replies to TCP camera commands arrive in upData; both become messages for
 * TachHandler, which changes the views and runs recording. A local broadcast reports the link
 * state, and each change starts or stops the clients, pollers, heartbeat and preview. Optional
 * tutorials lay mask fragments over the screen and move a step counter forward on rocker, status
 * and camera events.
 */
package com.selnetro.cooldrone.activity.flyControl;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.main.MainLomoActivity;
import com.selnetro.cooldrone.base.BackHandledFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkBasicInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkCheckMode;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkFlyMode;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkResponseInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorCheckInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorStatusInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkStatus;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkVersionInfo;
import com.selnetro.cooldrone.transplantM.camera.CmdResultParser;
import com.selnetro.cooldrone.transplantM.camera.PreviewHelper;
import com.selnetro.cooldrone.transplantM.common.fragments.NotificationProgressFragment;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.ClientController;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.controller.Controller;
import com.selnetro.cooldrone.transplantM.controller.UdpControlClient;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;
import com.selnetro.cooldrone.transplantM.util.MediaUtil;
import com.selnetro.cooldrone.transplantM.util.SystemUtil;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.utils.Utility;
import com.selnetro.cooldrone.widget.CircleImageView;
import com.selnetro.cooldrone.widget.MagicTextView;
import com.selnetro.cooldrone.widget.ScrollForeverTextView;
import com.allwinner.mr100.jni.Live555Handler;
import com.bumptech.glide.Glide;
import com.gcssloop.widget.RockerView;
import com.gcssloop.widget.RockerViewRight;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Besides being a back-handling fragment, the class is the ClientController that TachControl is
 * pointed at through setClientController(this), so replies to TCP commands reach upData. Much of
 * its state is plain fields written on one thread and read on another: the poller runnables, the
 * heartbeat timer, the Wi-Fi thread and the audio executor all read flags that the UI thread sets.
 */
public class FlyControlActivityFragment extends BackHandledFragment implements ClientController
{
    private static final String                            TAG                                   = FlyControlActivityFragment.class.getSimpleName();
    
    /**
     * Values of currentFlightMode. MODE_ROTATE is set only when basic info reports
     * AwlinkFlyMode.LOCAL360, and it goes back to MODE_INIT when another mode is reported;
     * refreshFlightModeView shows the matching icon.
     */
    public static final int                                MODE_INIT                             = 0;
    public static final int                                MODE_ROTATE                           = 1;
    
//********************************************************** 9611M ***********************************************************************************************************************************//
    
    // handle tasks
    public static final int                                TASK_ID_INIT                          = 0;
                                                         
    /**
     * Values of currentStep, the tutorial step counter. The numbers are grouped by kind (flight,
     * direction, sensor, camera) and are not contiguous, so code compares them only for equality.
     * T_STEP_INIT means no step is pending.
     */
    public static final int                                T_STEP_INIT                           = 0;
    public static final int                                T_STEP_TAKEOFF                        = 1;
    public static final int                                T_STEP_LAND                           = 2;
    public static final int                                T_STEP_UP                             = 11;
    public static final int                                T_STEP_DOWN                           = 12;
    public static final int                                T_STEP_LEFT                           = 13;
    public static final int                                T_STEP_RIGHT                          = 14;
    public static final int                                T_STEP_FORWARD                        = 15;
    public static final int                                T_STEP_BACKWARD                       = 16;
    public static final int                                T_STEP_LEFTWARD                       = 17;
    public static final int                                T_STEP_RIGHTWARD                      = 18;
    public static final int                                T_STEP_SENSOR_ON                      = 21;
    public static final int                                T_STEP_SENSOR_OFF                     = 22;
    public static final int                                T_STEP_RECORD_ON                      = 32;
    public static final int                                T_STEP_RECORD_OFF                     = 33;
    public static final int                                T_STEP_CAPTURE                        = 31;
                                                         
    /**
     * Posted by startTcpThread and startTcpTakePicThread to report whether TachControl.sendCmd
     * accepted a command. TachHandler acts only on MSG_CONNECT_FAIL, where it releases the
     * capture/record busy flag; success waits for the real reply in upData.
     */
    private static final int                               MSG_CONNECT_SUCCESS                   = 0;
    private static final int                               MSG_CONNECT_FAIL                      = 1;
    
    /**
     * Message codes for tachHandler. upData maps each TCP reply command to one of these, using the
     * _FAIL variant when RESULT is not 0. The preview ones are also posted directly from onResume,
     * handleDeviceConnected, onPause and doExit.
     */
    protected static final int                             MSG_PLAY_STOP_PREVIEW                 = 3;
    protected static final int                             MSG_CMD_REQ_VID_ENC_PREVIEW_ON        = 4;
    protected static final int                             MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL   = 5;
    protected static final int                             MSG_CMD_REQ_VID_ENC_PREVIEW_OFF       = 6;
    protected static final int                             MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL  = 7;
    private static final int                               MSG_CMD_CFM_X_Y_UPDATE                = 49;
    private static final int                               MSG_CMD_CFM_X_Y_UPDATE_FAIL           = 50;
    private static final int                               MSG_CMD_REQ_DATE_TIME_SET             = 51;
    private static final int                               MSG_CMD_IND_SD_STS_UPDATE             = 54;
    protected static final int                             MSG_CMD_REQ_LED_IND_SET               = 23;
    protected static final int                             MSG_CMD_REQ_LED_IND_SET_FAIL          = 24;
    protected static final int                             MSG_CMD_REQ_SYS_PARAM_GET             = 21;
    protected static final int                             MSG_CMD_REQ_SYS_PARAM_GET_FAIL        = 22;
    
    /**
     * upData maps a reply to the capture command to this code whatever its RESULT is. The handler
     * then picks a file path and starts the JNI screenshot thread.
     */
    protected static final int                             MSG_CMD_REQ_VID_CAPTURE_START         = 25;
    protected static final int                             MSG_CMD_REQ_VID_ENC_CAPTURE           = 33;
    
    /**
     * Replies to the record start and stop commands. Success starts or stops the local video and
     * audio recording. Failure only releases the busy flag, and for stop it puts the stop button
     * back.
     */
    protected static final int                             MSG_CMD_REQ_VID_ENC_START             = 36;
    protected static final int                             MSG_CMD_REQ_VID_ENC_START_FAIL        = 37;
    protected static final int                             MSG_CMD_REQ_VID_ENC_STOP              = 38;
    protected static final int                             MSG_CMD_REQ_VID_ENC_STOP_FAIL         = 39;
    private static final int                               MSG_CMD_REQ_DATE_TIME_SET_FAIL        = 52;
    private static final int                               MSG_CMD_REQ_ENC_CAPTURE_SET_NUM       = 73;
    private static final int                               MSG_CMD_REQ_ENC_CAPTURE_SET_NUM_FAIL  = 80;
                                                         
    private static final int                               SHOW_TOAST                            = 40;                                               // 显示信息
    private static final int                               MSG_STOP_RECORD                       = 48;                                               // 停止录像
    public static final int                                MSG_SHOW_PICTURE_RESULT               = 18;                                               // 修改拍照图像
    public static final int                                MSG_TAKE_PICTURE_RESULT               = 17;                                               // 拍照图像
    public static final int                                CHANGE_IMAGE                          = 8;                                                // 修改UI图像
    private static final int                               SHOW_LOSE_DIALOG                      = 55;                                               // 显示失去连接对话框
    public static final int                                SET_VIEW_GONE                         = 53;                                               // 图标设置不可见
    public static final int                                SET_VIEW_VISIBLE                      = 9;                                                // 图标设置可见
    private static final int                               NEED_TO_CHECK                         = 56;                                               // 需要检测SD卡
    private static final int                               LOCK_CONTROL                          = 57;                                               // 锁定控制
    public static final int                                CHANGE_CHARGING                       = 64;                                               // 改变充电状态
    public static final int                                BACKGROUND_RESTORE                    = 35;                                               // 背景图标复原
    public static final int                                SET_BACKGROUND_BLACK                  = 34;                                               // 设置背景图标为黑色
    /**
     * The only code UIHandler handles. The emergency long-click posts it so that the stop command
     * and the recording shutdown run together in the handler.
     */
    public static final int                                OPT_EMERGENCY_STOP                    = 1;
    public static final int                                CALL_WEB_VIEW                         = 65;                                               // 呼叫WebView页面
    public static final int                                FACEBOOK_LOGIN                        = 66;
    /**
     * Values of currentShowDialogType. closeCurrentShowDialog(type) closes the tracked dialog only
     * when its type matches, and DIALOG_ANY matches every type. For example, when power rises to
     * 30 a DIALOG_LOW_POWER dialog closes, but a DIALOG_CONNECTION_EXCEPTION dialog stays open.
     */
    public static final int                                DIALOG_INIT                           = 0;
    public static final int                                DIALOG_LOW_POWER                      = 1;                                                // 电量不足
    public static final int                                DIALOG_LOW_WIFI                       = 2;                                                // WiFi信号不足
    public static final int                                DIALOG_LOW_GPS                        = 3;                                                // GPS信号不足
    public static final int                                DIALOG_CALIBRATION                    = 4;                                                // 校准
    public static final int                                DIALOG_TEMPERATURE                    = 5;                                                // 温度不足
    public static final int                                DIALOG_CONNECTION_EXCEPTION           = 6;                                                // 连接异常
    public static final int                                DIALOG_MISSION                        = 7;                                                // 任务
    public static final int                                DIALOG_ANY                            = 8;                                                // 任意对话框
                                                         
    protected static final int                             MSG_wifiLevel_BEST                    = 100;
    protected static final int                             MSG_wifiLevel_PREFERABLY              = 101;
    protected static final int                             MSG_wifiLevel_GENERAL                 = 102;
    protected static final int                             MSG_wifiLevel_RANGE                   = 103;
    protected static final int                             MSG_wifiLevel_NOLEVEL                 = 104;
                                                         
    /**
     * Values of currentFlyStatus. MSG_UPDATE_STATUS assigns only DRONE_LAND (status aground) and
     * DRONE_TAKE_OFF (status sky). The takeoff/land button treats every value other than
     * DRONE_LAND as airborne and offers landing.
     */
    private static final int                               DRONE_TAKE_OFF                        = 1;
    private static final int                               DRONE_LAND                            = 2;
    private static final int                               DRONE_HOVER                           = 3;
    private static final int                               DRONE_GO_DOWN                         = 4;
    private static final int                               DRONE_RISE                            = 5;
                                                         
    private static final int                               LAYOUT_TOUCH_TIME                     = 5000;
    private static final int                               CAMERA_TOUCH_TIME                     = 1500;
                                                         
    public static final int                                UPDATE_RECORD_TIME                    = 16;
    private static final int                               UPDATE_BATTERY_POWER                  = 19;
    private static final int                               UPDATE_TEXT_VIEW                      = 20;
    private static final int                               IMAGE_CAMERA                          = 1;
    private static final int                               IMAGE_RECORD                          = 2;
    private static final int                               IMAGE_SURROUND                        = 3;
                                                         
    /**
     * Millisecond durations for startFlick. Because the animation reverses, one fade-out and
     * fade-in cycle takes twice the value, so FLICK_DURATION_M gives a 1000 ms blink.
     */
    public static final int                                FLICK_DURATION_S                      = 300;
    public static final int                                FLICK_DURATION_M                      = 500;
    public static final int                                FLICK_DURATION_L                      = 1000;
                                                         
    /**
     * Values of currentOperationMode, which says which of the four tabs in the flight settings
     * popup is selected. The tab decides what the two option rows ll_mode_1 and ll_mode_2 change.
     */
    private static final int                               SETTINGS_MODE_CONTROL                 = 1;                                                // 飞行设置 - 控制模式
    private static final int                               SETTINGS_MODE_SPEED                   = 2;                                                // 飞行设置 - 速度模式
    private static final int                               SETTINGS_MODE_FLIGHT                  = 3;                                                // 飞行设置 - 飞行模式
    private static final int                               SETTINGS_MODE_JOYSTICK                = 4;                                                // 飞行设置 - 操作模式（摇杆模式）
    public static final int                               VIBRATE_TIME_S                        = 80;                                               // 震动模式 - 短震动 （摇杆移动）
    public static final int                               VIBRATE_TIME_M                        = 100;                                              // 震动模式 - 中震动 （摇杆控制起飞或者按钮按下）
    public static final int                               VIBRATE_TIME_L                        = 200;                                              // 震动模式 - 长震动 （紧急停机）
                                                         
    private static final int                               MSG_BACEPRESSED                       = 99;
    
    protected static final int                             MSG_UPDATE_STATUS                     = 0x0100;                                           // 更新飞行状态
    protected static final int                             MSG_UPDATE_BASIC_INFO                 = 0x0101;                                           // 更新设备基础信息
    protected static final int                             MSG_UPDATE_TEST_INFO                  = 0x0200;                                           // 更新CPU和内存信息
    protected static final int                             MSG_UPDATE_LOCK_VIEW                  = 0x0201;                                           // 更新视图解锁状态
    protected static final int                             MSG_UPDATE_WIFI_SIGNAL                = 0x0555;                                           // 更新WiFi信号    
                                                         
    private static final int                               MSG_SHARE_SUCCESS                     = 81;
    private static final int                               MSG_SHARE_FAIL                        = 82;
    private static final int                               MSG_NET_AVAILABLE                     = 83;
    private static final int                               MSG_NET_DISABLED                      = 84;
    private static final int                               MSG_RECEIVE_INFO_E                    = 85;
    private static final int                               MSG_RECEIVE_INFO_U                    = 86;
    private static final int                               MSG_RECEIVE_INFO_W                    = 87;
    public static final int                                MSG_IMAGE_ENABLE                      = 88;
    private static final int                               SET_IMAGE_CHANGE                      = 69;
    
    protected static final int                             MSG_GOOGLEPLUS_MAY_SHARE              = 89;
    protected static final int                             MSG_SHARE_COUNTDOWN                   = 97;
    protected static final int                             MSG_GOOGLEPLUS_SHARE_DEFEATED         = 96;
    protected static final int                             MSG_POWER_DRIVEN_STOP                 = 98;
    
    private static final int                               MSG_LAYOUT_TOUCH                      = 71;
    private static final int                               MSG_CAMERA_TOUCH                      = 70;
    private static final int                               DELAY_UPDATE_UI                       = 68;
    
    /**
     * Code posted by receiveHandle with the sensor check info's acc value boxed in obj. The
     * handler unboxes it with an int cast and treats 100 as a finished calibration.
     */
    private static final int                               MSG_ACC_CALIBRATION                   = 1366;
    
    /**
     * Battery thresholds in percent, compared with dronePowerStatus. Photos need at least 20.
     * Recording and takeoff need at least 30, and the icon starts blinking at 30 or below. The
     * blink stops only at 35 or above, so a battery moving between 31 and 34 does not switch the
     * warning on and off.
     */
    public static final int                                POWER_THRESHOLD_20                    = 20;
    public static final int                                POWER_THRESHOLD_30                    = 30;
    public static final int                                POWER_THRESHOLD_35                    = 35;
    
    // =================================================属性-界面相关=================================================
    private int                                            currentFlyStatus                      = DRONE_LAND;
    
    // 注：下面状态针对切换场景模式
    private int                                            currentFlightMode                     = 0;                                                // 当前飞行模式 - 0:正常飞行;1:旋转拍摄
                                                         
    /**
     * Copied from mainApp in onActivityCreated and then updated only by mReceiver when the
     * broadcast state changes. Every button handler checks it first. The poller runnables, the
     * heartbeat task, the Wi-Fi thread and DialogThread also read it on their own threads.
     */
    private boolean                                        wifiIsConnectedToDrone                = false;                                            // WiFi连接状态
                                                         
    private boolean                                        recordingOn                           = false;                                            // 是否正在录像
    /**
     * Busy flag for camera commands. It is set just before a capture or record-start command is
     * sent, and cleared by the matching TachHandler case, by MSG_CONNECT_FAIL, or by a disconnect.
     * While it is true the photo, record and stop buttons, the low-power auto-stop and the
     * emergency auto-stop ignore the request.
     */
    private boolean                                        isCaptureRecordRunning                = false;                                            // 正在拍摄或者录像当中，不能退出
                                                         
    /**
     * Screenshots taken on this screen, in order; takePicturesShow appends each successful
     * capture. The review button passes the whole list to the preview activity and opens it at the
     * last, newest index.
     */
    private List<AlbumFile>                                screenshotList                        = new ArrayList<AlbumFile>();
    
    // =================================================属性-遥控相关=================================================
    private int                                            currentROL                            = 0;                                                // 方向
    /**
     * Together with currentROL above, these are the four axis values remoteSenseThread sends.
     * Rocker moves and the sensor listener write them on the UI thread; remoteSenseThread reads
     * them every 10 ms. Each is clamped to -1000..1000 before any halving. Yaw is always halved to
     * at most ±500, and ROL/PIT are halved in speed mode 2. Height is never halved.
     */
    private int                                            currentPIT                            = 0;                                                // 移动
    private int                                            currentYAW                            = 0;                                                // 转向
    private int                                            currentHeightSpeed                    = 0;                                                // 上升下降
                                                         
    /**
     * Obtained in onActivityCreated. mSensor is the default accelerometer, and
     * mSensorEventListener is registered on it only while sensorSwitchOn is true.
     */
    private SensorManager                                  mSensorManager                        = null;
    private Sensor                                         mSensor                               = null;
    /**
     * Set only by switchControlMode and cleared on disconnect. onPause and onResume use it to
     * unregister and register the accelerometer listener without changing it, so sensor control
     * comes back after the screen returns.
     */
    private boolean                                        sensorSwitchOn                        = false;                                            // 重力感应控制总开关
    
    // =================================================属性-飞行相关=================================================
    private boolean                                        needInsertSDCard                      = false;                                            // 需要插入SD卡
    /**
     * True from the first power reading at or below 30 until a reading of 35 or more. The icon
     * blink and the automatic recording stop happen once per low-power episode, not on every
     * reading.
     */
    private boolean                                        hasShowLowPowerWarning                = false;                                            // 是否显示电量不足警告
                                                         
    /**
     * Wall-clock time of the last in-flight low-power toast. With a 3000 ms gap, readings of 29
     * and then 28 arriving one second apart give only one toast.
     */
    private long                                           lastPowerWarningTime                  = 0;                                                // 上次电量不足弹出时间 3s
                                                         
    /**
     * True until the first getDeviceInfo9611M run. That first run starts all three pollers
     * unconditionally; later runs restart only pollers whose answer has already arrived.
     */
    private boolean                                        needInitGetInfoFlag                   = true;                                             // 是否需要初始化获得无人机信息
                                                         
    /**
     * Set once the UDP client is started. onDestroy shuts the client's thread pool down only when
     * this is true.
     */
    private boolean                                        hasInitializedUdp                     = false;                                            // 是否初始化UDP
    
    // ===============================================属性-新手教程=====================================================
    private int                                            tutorialId                            = 0;                                                // 步骤ID
    /**
     * Tutorial progress, one of the T_STEP_* values. updateTutorialActionStatus moves it forward,
     * and the rocker, status and camera handlers call that method only when the current step
     * matches the event they saw.
     */
    private int                                            currentStep                           = 0;                                                // 当前步骤
    /**
     * DialogHandler built in onActivityCreated. DialogThread posts message 1 to it to toggle the
     * connection-exception dialog.
     */
    private Handler                                        dialogHandler;
    
    // =================================================属性-设备连接=================================================
    private int                                            dronePowerStatus                      = 50;                                               // 电量状态 - 0~100
    /**
     * Copied from basicInfo.isCharge() on every basic-info message. The takeoff button refuses to
     * start while it is true.
     */
    private boolean                                        isCharging                            = false;                                            // 充电中状态
    private Handler                                        uiHandler;
    private Vibrator                                       vibrator;
    /**
     * Last Wi-Fi level read by GetWifiSignalThread: 0..4 from WifiManager.calculateSignalLevel
     * with 5 levels, or -1 while not connected to the drone. A message is posted only when the
     * level changes, so if the first reading equals the starting 2, no icon update is posted until
     * the level moves.
     */
    private int                                            mWifiSignal                           = 2;
                                                         
    public static boolean                                  isTakedOff                            = false;                                            // 是否起飞
    /**
     * Static, so the latest sensor status outlives this fragment instance and can be read without
     * it. receiveHandle overwrites it on every AwlinkSensorStatusInfo packet.
     */
    public static AwlinkSensorStatusInfo                   sensorStatusInfo;
    
    // =================================================属性-全局变量=================================================
    private Dialog                                         currentShowDialog                     = null;
    /**
     * Type tag of currentShowDialog, which setCurrentShowDialog and closeCurrentShowDialog keep in
     * step. DialogHandler also reads it to decide whether the connection-exception dialog is the
     * one showing.
     */
    private int                                            currentShowDialogType                 = DIALOG_INIT;
    
    // =================================================界面元素=================================================
    PopupWindow                                            flightSettingsWindow;
    
    /**
     * Its measured width and height size the flight settings popup, and it supplies the window
     * token for showAtLocation.
     */
    @BindView(R.id.rootView)
    View                                                   mRootView;
    
    /**
     * Live video surface. PreviewHelper is built with it, and each MSG_PLAY_FRAME sets its alpha
     * back to 1.
     */
    @BindView(R.id.surfaceView)
    SurfaceView                                            mSurfaceView;
                                                         
    @BindView(R.id.iv_back)
    ImageView                                              ivBack;
                                                         
    @BindView(R.id.iv_settings)
    ImageView                                              ivSettings;
                                                         
    @BindView(R.id.tv_drone_power_status)
    TextView                                               tvDronePowerStatus;
                                                         
    @BindView(R.id.iv_drone_power_status)
    ImageView                                              ivDronePowerStatus;
    
    @BindView(R.id.iv_wifi_signal_status)
    ImageView                                              ivWifiSignalStatus;
                                                         
    @BindView(R.id.tv_camera_storage_status)
    ScrollForeverTextView                                                  tvCameraStorageStatus;
                                                         
    @BindView(R.id.iv_capture_review)
    CircleImageView                                        ivCaptureReview;
                                                         
    @BindView(R.id.iv_takePhoto)
    ImageView                                              ivTakePhoto;
                                                         
    @BindView(R.id.iv_startRecord)
    ImageView                                              ivStartRecord;
                                                         
    @BindView(R.id.iv_stopRecord)
    ImageView                                              ivStopRecord;
                                                         
    /**
     * Spinner shown while a record-stop command is pending, in place of both record buttons.
     * MSG_CMD_REQ_VID_ENC_STOP, its _FAIL variant and MSG_CONNECT_FAIL hide it again.
     */
    @BindView(R.id.pb_stopVideo)
    ProgressBar                                            pbStopVideo;
                                                         
    /**
     * The two rocker widgets. Their listeners convert the reported offsets into axis values. Which
     * axes each rocker drives depends on flightSettingsJoystickMode, and switchJoystickMode gives
     * them matching background bitmaps.
     */
    @BindView(R.id.rocker_left)
    RockerView                                             leftRocker;
                                                         
    @BindView(R.id.rocker_right)
    RockerViewRight                                        rightRocker;
                                                         
    /**
     * Blinking status icon, hidden at start. It is shown with the rotate image while
     * currentFlightMode is MODE_ROTATE, or while tutorial 1 shows its rotate mask.
     */
    @BindView(R.id.iv_func_flick)
    ImageView                                              ivFuncFlick;
                                                         
    @BindView(R.id.iv_rotate)
    ImageView                                              ivRotate;
                                                         
    @BindView(R.id.iv_emergency)
    ImageView                                              ivEmergency;
                                                         
    @BindView(R.id.iv_calibration)
    ImageView                                              ivCalibration;
                                                         
    /**
     * Counts recording time. It is reset to the current elapsedRealtime when recording starts and
     * stopped when recording ends or the link drops.
     */
    @BindView(R.id.recording_timer)
    Chronometer                                            recordingTimer;
    
    @BindView(R.id.ll_recording_timer)
    LinearLayout recordingTimerLayout;
    
    
    @BindView(R.id.iv_takeoff_land)
    ImageView                                              ivTakeoffOrLand;
                                                         
    /**
     * Holds the tutorial mask fragment. The trans* methods replace its child fragment and toggle
     * its visibility; layout id 0 hides it.
     */
    @BindView(R.id.maskContainer)
    FrameLayout                                            maskContainer;
                                                         
    /**
     * Normal rocker panel and its masked copy. transTutorialMaskRecursively shows one and hides
     * the other while tutorial 1 masks are on screen.
     */
    @BindView(R.id.rockerview_root)
    View                                                   rockViewRoot;
                                                         
    @BindView(R.id.rockerview_root_mask)
    View                                                   rockViewRootMask;
                                                         
    
    /**
     * Latest basic info, written by receiveHandle. MSG_UPDATE_BASIC_INFO reads this field rather
     * than the message, so if a newer packet arrives before the handler runs, the handler sees the
     * newer values.
     */
    private AwlinkBasicInfo                                basicInfo;
    private int                                            flySeconds;
    
    /**
     * Loop flag for getBasicInfoThread. getDeviceInfo9611M clears it before submitting the poller,
     * and receiveHandle sets it when a basic-info packet arrives, which ends the loop.
     */
    private boolean                                        isReceiveBasicInfo                    = false;
    /**
     * Poller run on the UDP client's thread pool. Once a second, while the link is up, it asks
     * Controller for basic info again, until receiveHandle reports an answer. An interrupt, such
     * as shutdownNow in onDestroy, ends it at once through the return in the catch.
     */
    public Runnable                                        getBasicInfoThread                    = new Runnable()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void run()
                                                                                                     {
                                                                                                         while (!isReceiveBasicInfo)
                                                                                                         {
                                                                                                             if (wifiIsConnectedToDrone)
                                                                                                             {
                                                                                                                 LogUtils.d(TAG, "not receive basic info yet, send cmd again...");
                                                                                                                 Controller.getInstance().getBasicInfo();
                                                                                                             }
                                                                                                             
                                                                                                             try
                                                                                                             {
                                                                                                                 // One request per second; with no answer after five
                                                                                                                 // seconds, five requests have been sent.
                                                                                                                 Thread.sleep(1000);
                                                                                                             }
                                                                                                             catch (InterruptedException e)
                                                                                                             {
                                                                                                                 e.printStackTrace();
                                                                                                                 return;
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                                                                                     
};
    
    /**
     * Same scheme as isReceiveBasicInfo, but for the sensor status packet; it ends
     * getSensorStatusInfoThread.
     */
    private boolean                                        isReceiveSensorStatusInfo             = false;
    public Runnable                                        getSensorStatusInfoThread             = new Runnable()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void run()
                                                                                                     {
                                                                                                         while (!isReceiveSensorStatusInfo)
                                                                                                         {
                                                                                                             if (wifiIsConnectedToDrone)
                                                                                                             {
                                                                                                                 LogUtils.d("not receive sensor status info yet, send cmd again...");
                                                                                                                 Controller.getInstance().getSensorInfo();
                                                                                                             }
                                                                                                             
                                                                                                             try
                                                                                                             {
                                                                                                                 Thread.sleep(1000);
                                                                                                             }
                                                                                                             catch (InterruptedException e)
                                                                                                             {
                                                                                                                 e.printStackTrace();
                                                                                                                 return;
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                                                                                 };
    // =================================================属性-遥控发送相关=================================================
    private boolean                                        controlSwitchOn                       = false;                                            // 遥控操作控制总开关
    /**
     * Sends the four axis values roughly every 10 ms, that is about 100 times a second. The loop
     * ends only when controlSwitchOn becomes false, which doExit does. An InterruptedException is
     * only logged and the loop goes on, so shutting the pool down does not end it by itself.
     */
    public Runnable                                        remoteSenseThread                     = new Runnable()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void run()
                                                                                                     {
                                                                                                         while (controlSwitchOn)
                                                                                                         {
                                                                                                             // No stick packets are sent while landed or
                                                                                                             // disconnected. Rocker moves on the ground only
                                                                                                             // change the fields, and those values go out once
                                                                                                             // the status leaves DRONE_LAND.
                                                                                                             if (wifiIsConnectedToDrone && currentFlyStatus != DRONE_LAND)
                                                                                                             {
                                                                                                                 Controller.getInstance().setRemoteSense(currentROL, currentPIT, currentYAW, currentHeightSpeed);
                                                                                                             }
                                                                                                             
                                                                                                             try
                                                                                                             {
                                                                                                                 Thread.sleep(10);
                                                                                                             }
                                                                                                             catch (InterruptedException e)
                                                                                                             {
                                                                                                                 e.printStackTrace();
                                                                                                             }
                                                                                                             
                                                                                                         }
                                                                                                     }
                                                                                                 };
    
    private boolean                                        isReceiveVersionInfo                  = false;
    public Runnable                                        getVersionInfoThread                  = new Runnable()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void run()
                                                                                                     {
                                                                                                         while (!isReceiveVersionInfo)
                                                                                                         {
                                                                                                             if (wifiIsConnectedToDrone)
                                                                                                             {
                                                                                                                 LogUtils.d(TAG, "not receive version info yet, send cmd again...");
                                                                                                                 Controller.getInstance().getAWLinkVersion();
                                                                                                             }
                                                                                                             
                                                                                                             try
                                                                                                             {
                                                                                                                 Thread.sleep(1000);
                                                                                                             }
                                                                                                             catch (InterruptedException e)
                                                                                                             {
                                                                                                                 e.printStackTrace();
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                                                                                 };
    /**
     * Same scheme as the other pollers, but for the sensor check (calibration) packet. It polls
     * every 500 ms and checks the link through mainApp instead of wifiIsConnectedToDrone.
     */
    private boolean                                        isReceiveSensorCheckInfo              = false;
    public Runnable                                        getSensorCheckInfoThread              = new Runnable()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void run()
                                                                                                     {
                                                                                                         while (!isReceiveSensorCheckInfo)
                                                                                                         {
                                                                                                             // Checks mainApp's link state, not the local field,
                                                                                                             // so this poller follows the application-wide flag
                                                                                                             // even before a broadcast reaches this fragment.
                                                                                                             if (mainApp.isWifiHasConnectedToDrone())
                                                                                                             {
                                                                                                                 LogUtils.d("not receive sensor status info yet, send cmd again...");
                                                                                                                 Controller.getInstance().getSensorCheckInfo();
                                                                                                             }
                                                                                                             
                                                                                                             try
                                                                                                             {
                                                                                                                 Thread.sleep(500);
                                                                                                             }
                                                                                                             catch (InterruptedException e)
                                                                                                             {
                                                                                                                 e.printStackTrace();
                                                                                                                 return;
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                                                                                 };
    /**
     * Shutter sound player. It is non-null only while a sound is playing, which makes
     * playShutterSound skip overlapping requests.
     */
    private MediaPlayer mediaplayer;
    
    /**
     * Created when the link is first up, in onActivityCreated or handleDeviceConnected.
     * isOnPreviewing, onPreviewStart and onPreviewStop use it without a null check, so they rely
     * on the link having been up at least once. The capture and record buttons ensure this by
     * checking wifiIsConnectedToDrone first.
     */
    private PreviewHelper                                  previewHelper;
    
    /**
     * Calibration progress dialog. It is non-null from showCheckDialog until progress reaches 100
     * or its result handler dismisses it.
     */
    private NotificationProgressFragment                   notificationProgressFragment;
    
    /**
     * TachControl is the TCP command channel. tachHandler is the TachHandler built in
     * onActivityCreated; every reply, poller result and preview event is posted to it, so it must
     * exist before the link is started.
     */
    private TachControl                                    tachControl;
    private Handler                                        tachHandler;
    
    /**
     * Set on UdpControlClient as its receive handle. It sorts incoming packets by type, stores the
     * data in fields, and posts to tachHandler when the view must change. Packets also mark their
     * poller as answered, so the poller stops resending.
     */
    UdpControlClient.ReceiveHandle                         receiveHandle                         = new UdpControlClient.ReceiveHandle()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void process(Object object)
                                                                                                     {
                                                                                                         if (object instanceof AwlinkResponseInfo)
                                                                                                         {
                                                                                                             AwlinkResponseInfo responseInfo = (AwlinkResponseInfo) object;
                                                                                                             switch (responseInfo.getItemId())
                                                                                                             {
                                                                                                                 case 2: // 控制响应
                                                                                                                     onReceiveControlResponse(responseInfo);
                                                                                                                     break;
                                                                                                             }
                                                                                                         }
                                                                                                         else if (object instanceof AwlinkBasicInfo)
                                                                                                         {
                                                                                                             // The handler reads basicInfo when it runs, so the
                                                                                                             // assignment must come before the message is posted.
                                                                                                             basicInfo = (AwlinkBasicInfo) object;
                                                                                                             if (!isReceiveBasicInfo)
                                                                                                             {
                                                                                                                 isReceiveBasicInfo = true;
                                                                                                             }
                                                                                                             // Posted for every basic-info packet, not only the
                                                                                                             // first. Mode, power and charging state therefore
                                                                                                             // follow each report.
                                                                                                             tachHandler.sendMessage(tachHandler.obtainMessage(MSG_UPDATE_BASIC_INFO));
                                                                                                         }
                                                                                                         else if (object instanceof AwlinkSensorStatusInfo)
                                                                                                         {
                                                                                                             // Stored only; no view here reacts to sensor status.
                                                                                                             sensorStatusInfo = (AwlinkSensorStatusInfo) object;
                                                                                                             if (!isReceiveSensorStatusInfo)
                                                                                                             {
                                                                                                                 isReceiveSensorStatusInfo = true;
                                                                                                             }

                                                                                                         }
                                                                                                         else if (object instanceof AwlinkVersionInfo)
                                                                                                         {
                                                                                                             AwlinkVersionInfo versionInfo = (AwlinkVersionInfo) object;
                                                                                                             // The version is kept in the application object,
                                                                                                             // where other screens can read it.
                                                                                                             mainApp.setVersionInfo(versionInfo);
                                                                                                             if (!isReceiveVersionInfo)
                                                                                                             {
                                                                                                                 isReceiveVersionInfo = true;
                                                                                                             }

                                                                                                         }
                                                                                                         else if (object instanceof AwlinkSensorCheckInfo)
                                                                                                         {
                                                                                                             AwlinkSensorCheckInfo sensorcheckinfo = (AwlinkSensorCheckInfo) object;
                                                                                                             if (!isReceiveSensorCheckInfo)
                                                                                                             {
                                                                                                                 isReceiveSensorCheckInfo = true;
                                                                                                             }
                                                                                                             // Progress goes along as the message object and
                                                                                                             // drives the calibration dialog. It is posted for
                                                                                                             // every sensor check packet, including ones after
                                                                                                             // the poller has stopped.
                                                                                                             tachHandler.sendMessage(tachHandler.obtainMessage(MSG_ACC_CALIBRATION, sensorcheckinfo.getAcc()));
                                                                                                         }

                                                                                                     }
                                                                                                     
                                                                                                     private void onReceiveControlResponse(AwlinkResponseInfo responseInfo)
                                                                                                     {
                                                                                                         if (responseInfo.getSubItemId() == 3)
                                                                                                         {
                                                                                                             LogUtils.d("Sub item control mode.");
                                                                                                         }
                                                                                                     }
                                                                                                     
};
                                                                                                     
    /**
     * Listens for MainLomoActivity.LOCAL_BROADCAST through LocalBroadcastManager. It is registered
     * in initLocalBroadcastReceiver and unregistered in onDestroy.
     */
    BroadcastReceiver                                      mReceiver                             = new BroadcastReceiver()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void onReceive(Context context, Intent intent)
                                                                                                     {
                                                                                                         String action = intent.getAction();
                                                                                                         if (MainLomoActivity.LOCAL_BROADCAST.equals(action))
                                                                                                         {
                                                                                                             boolean result;
                                                                                                             
                                                                                                             // The extra's default is 2, so a broadcast without
                                                                                                             // the extra counts as connected. Any other value,
                                                                                                             // for example 0, counts as disconnected.
                                                                                                             switch (intent.getIntExtra(MainLomoActivity.WIFI_IS_CONNECTED_TO_DRONE, 2))
                                                                                                             {
                                                                                                                 case 2:
                                                                                                                     result = true;
                                                                                                                     break;
                                                                                                                 default:
                                                                                                                     result = false;
                                                                                                                     break;
                                                                                                             }
                                                                                                             
                                                                                                             // Acts only on a change of state. A repeated
                                                                                                             // connected broadcast does not start the client
                                                                                                             // again, and a repeated disconnected one does not
                                                                                                             // start a second DialogThread.
                                                                                                             if (result != wifiIsConnectedToDrone)
                                                                                                             {
                                                                                                                 wifiIsConnectedToDrone = result;
                                                                                                                 if (wifiIsConnectedToDrone)
                                                                                                                 {
                                                                                                                     handleDeviceConnected();
                                                                                                                 }
                                                                                                                 else
                                                                                                                 {
                                                                                                                     handleDeviceDisconnected();
                                                                                                                 }
                                                                                                             }
                                                                                                         }
                                                                                                     }
                                                                                                     
};
    /**
     * Turns phone tilt into roll and pitch while sensor control is on. Values are scaled by 100, a
     * band of ±100 around level is ignored, the rest is rescaled to ±1000, and the flight and
     * speed modes then flip or halve the result.
     */
    SensorEventListener                                    mSensorEventListener                  = new SensorEventListener()
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void onSensorChanged(SensorEvent event)
                                                                                                     {
                                                                                                         float[] values = event.values;

                                                                                                         // Accelerometer readings times 100. For example, 3.0
                                                                                                         // on the x axis gives roll 300.
                                                                                                         float roll = values[0] * 100;
                                                                                                         float pitch = values[1] * 100;
                                                                                                         float yaw = values[2] * 100;

                                                                                                         // Tilt counts only while values[2] (yaw here) is
                                                                                                         // positive and at least one of roll or pitch is
                                                                                                         // outside ±100. Otherwise the final branch zeroes
                                                                                                         // ROL and PIT, so holding the phone level stops
                                                                                                         // sideways and forward motion.
                                                                                                         if (yaw > 0 && (roll >= 100 || roll <= -100 || pitch >= 100 || pitch <= -100))
                                                                                                         {
                                                                                                             // Removes the dead band: 300 becomes 200 and -150
                                                                                                             // becomes -50, while an axis still inside ±100
                                                                                                             // becomes 0.
                                                                                                             roll = roll >= 100 ? roll - 100 : roll <= -100 ? roll + 100 : 0;
                                                                                                             pitch = pitch >= 100 ? pitch - 100 : pitch <= -100 ? pitch + 100 : 0;

                                                                                                             // 左右由pitch决定，前后由roll决定
                                                                                                             int rollValue = (int) (pitch * 1128) / 880;
                                                                                                             // Rescaling by 1128/880 with integer division. pitch
                                                                                                             // -50 gives (int)(-56400)/880 = -64 as rollValue;
                                                                                                             // roll 200 gives (int)(-225600)/880 = -256 as
                                                                                                             // pitchValue. Roll and pitch swap and roll changes
                                                                                                             // sign, as the comment above says.
                                                                                                             int pitchValue = (int) ((0 - roll) * 1128) / 880;

                                                                                                             // Left or right
                                                                                                             if (rollValue < -1000)
                                                                                                             {
                                                                                                                 rollValue = -1000;
                                                                                                             }
                                                                                                             else if (rollValue > 1000)
                                                                                                             {
                                                                                                                 rollValue = 1000;
                                                                                                             }

                                                                                                             // Forward or backward
                                                                                                             if (pitchValue < -1000)
                                                                                                             {
                                                                                                                 pitchValue = -1000;
                                                                                                             }
                                                                                                             else if (pitchValue > 1000)
                                                                                                             { 
                                                                                                                 pitchValue = 1000;
                                                                                                             }

                                                                                                             // Flight mode 1 (the first option in the popup's
                                                                                                             // flight tab) reverses both tilt axes.
                                                                                                             if (flightSettingsFlightMode == 1)
                                                                                                             {
                                                                                                                 rollValue = (0 - rollValue);
                                                                                                                 pitchValue = (0 - pitchValue);
                                                                                                             }

                                                                                                             // Speed mode 1 passes the clamped value through.
                                                                                                             // Mode 2, the first option in the speed tab, halves
                                                                                                             // it, so the -256 above would become -128.
                                                                                                             if (flightSettingsSpeedMode == 1)
                                                                                                             {
                                                                                                                 currentROL = rollValue;
                                                                                                                 currentPIT = pitchValue;
                                                                                                             }
                                                                                                             else
                                                                                                             {
                                                                                                                 currentROL = rollValue / 2;
                                                                                                                 currentPIT = pitchValue / 2;
                                                                                                             }
                                                                                                         }
                                                                                                         else if (currentROL != 0 || currentPIT != 0)
                                                                                                         {
                                                                                                             // Zeroed only when not already zero, so repeated
                                                                                                             // level readings do not rewrite the fields.
                                                                                                             currentROL = 0;
                                                                                                             currentPIT = 0;
                                                                                                         }
                                                                                                     }
                                                                                                     
                                                                                                     @Override
                                                                                                     public void onAccuracyChanged(Sensor sensor, int accuracy)
                                                                                                     {
                                                                                                     }
};
                                                                                                     
    /**
     * Non-null from a disconnect until doExit. DialogHandler shows the connection-exception dialog
     * only while it is set, so a toggle that is still queued after doExit shows nothing.
     */
    private DialogThread                                   dialogThread                          = null;
    
    // =================================================属性-飞行控制相关（屏幕上方设置按钮）=================================================
    private int currentOperationMode = SETTINGS_MODE_CONTROL;
                                                                 
    /**
     * Last calibration progress seen while no progress dialog was visible. Comparing against it
     * keeps repeated packets with the same value from showing the finish toast again.
     */
    private int                                            lastCalibrationProgress               = 0;
                                                                 
    /**
     * Draft copies edited inside the settings popup and committed in its dismiss listener. The
     * first option row stands for speedMode 2 (halved), flightMode 1 and joystickMode 2; the
     * second row stands for the other values.
     */
    private int                                            speedMode;                                                                                // 速度模式1,2
    private int                                            flightMode;                                                                               // 飞行模式1,2
    private int                                            joystickMode;                                                                             // 操作模式1,2
    private boolean                                        enableSensorControlMode;                                                                  // 是否开启重力感应
    
    // =================================================属性-录像录音相关=================================================
    
    private String                                         recordFilePath                        = null;
    /**
     * Audio file recorded beside the video. MediaUtil derives it from the video path when
     * recording starts, and it is deleted after a successful merge.
     */
    private String                                         recordAudioPath                       = null;
    private File                                           mAudioFile;
    /**
     * Audio recorder. It is used only from tasks on audioExecutorService, so start, stop and
     * release never run at the same time.
     */
    private MediaRecorder                                  mMediaRecorder;
    /**
     * Single-thread executor. The start-audio task and the stop-and-merge task run in the order
     * they were submitted, so a stop always follows its start.
     */
    private ExecutorService audioExecutorService;
    
    private TakePicThread                                  takePicThread;
    /**
     * Target file of the capture in progress. It is chosen when the capture reply arrives; on
     * success the file is shown and listed, on failure it is deleted.
     */
    private String                                        picturePath;
    /**
     * Guards the JNI capture. A new TakePicThread waits, checking every 300 ms, until the previous
     * one has cleared this flag.
     */
    private boolean                                        isJniTakingPicture                    = false;
                                                         
    /**
     * Heartbeat timer. Non-null while running, so startHeartTimerTask creates at most one.
     */
    private Timer                                          heartTimer                            = null;
    private Timer                                          testTimer;
    private long                                           takeoffTime;
    private int                                            planHeartCount                        = 0;
    private int                                            planLostCount                         = 0;
                                                         
    private Timer                                          planHeartCountTimer;
    
    /**
     * Packs the mask layout id and the tutorial entity into the arguments that onCreateView reads
     * back. A mask id of 0 and a null entity both mean no tutorial.
     */
    public static FlyControlActivityFragment newInstance(int maskLayoutID, LocalTutorialListEntity.TutorialListEntity entity)
    {
        FlyControlActivityFragment fragment = new FlyControlActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("maskLayoutID", maskLayoutID);
        bundle.putSerializable("fly_control_tutorial_entity", entity);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_fly_control, container, false);
        ButterKnife.bind(this, rootView);
        // A missing value gives 0, which the mask methods treat as no mask.
        maskLayoutID = getArguments().getInt("maskLayoutID", 0);
        // May be null; startExecuteTutorial then does nothing.
        tutorialEntity = (LocalTutorialListEntity.TutorialListEntity) getArguments().getSerializable("fly_control_tutorial_entity");
        
        // 拍摄按钮(9611M)
        ivTakePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in a fixed order: link, then power of at least 20, then no recording
                // in progress, then no pending command. At 19 percent only the low-power toast
                // appears.
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                // Photos need 20 percent, a lower limit than recording's 30.
                if (dronePowerStatus < POWER_THRESHOLD_20)
                {
                    showLongToast(getString(R.string.fly_control_low_power));
                    return;
                }
                // 录像时不允许拍照
                if (!recordingOn)
                {
                    // A tap while a command is pending is ignored without a message.
                    if (!isCaptureRecordRunning)
                    {
                        capturePicture9611M();
                    }
                }
                else
                {
                    showShortToast(getString(R.string.fly_control_capture_while_recording_notice));
                }
            }
        });
        
        // 开始录像按钮（9611M）
        ivStartRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                // Recording needs 30 percent and an SD card. Both checks come before the busy and
                // already-recording checks.
                if (dronePowerStatus < POWER_THRESHOLD_30)
                {
                    showLongToast(getString(R.string.fly_control_low_power));
                    return;
                }
                // needInsertSDCard blocks recording here only.
                if (needInsertSDCard)
                {
                    showShortToast(getString(R.string.fly_control_sdcard_needed));
                    return;
                }
                // Ignored without a message while a command is pending or recording is already on.
                if (!isCaptureRecordRunning)
                {
                    if (!recordingOn)
                    {
                        startRecordVideo9611M();
                    }
                }
            }
        });
        
        // 结束录像按钮（9611M）
        ivStopRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                // A second tap while the stop command is pending does nothing;
                // stopRecordVideo9611M also hides this button until a reply or failure arrives.
                if (isCaptureRecordRunning)
                {
                    return;
                }
                
                if (!recordingOn)
                {
                    return;
                }
                stopRecordVideo9611M();
            }
        });
        
        // 查看已拍摄的截图
        ivCaptureReview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utility.isCollectionEmpty(screenshotList))
                {
                    showShortToast(getString(R.string.fly_control_capture_review_none));
                }
                else
                {
                    Intent intent = new Intent(getActivity(), MediaPreviewInFlyControlActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("preview_album_list", (Serializable) screenshotList);
                    // The list is passed whole and opened at its last entry, so the newest
                    // screenshot appears first.
                    bundle.putInt("preview_current_position", screenshotList.size() - 1);
                    intent.putExtras(bundle);
                    // Started from the host activity, so the result goes to the activity rather
                    // than to this fragment's onActivityResult.
                    getActivity().startActivityForResult(intent, Constant.REQUEST_CODE_FC_PREVIEW);
                    // Passing 0 for both animations makes the change of screen instant.
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        // 左侧摇杆
        leftRocker.setListener(new RockerView.RockerListener()
        {
            // eventType is 1 on press, 2 on move and 3 on release. offsetX and offsetY are the
            // widget's offsets, and dividing by mRadiusBg turns them into a fraction of the
            // background radius.
            @Override
            public void callback(int eventType, int currentAngle, int currentDistance, int mRadiusBg, int mRadiusAction, int offsetX, int offsetY)
            {
                int axisValue;
                switch (eventType)
                {
                    // On press the whole view is shifted by the negated offsets the widget
                    // reports; release puts the translation back to 0.
                    case 1: // 按下
                        // 移动按钮
                        leftRocker.setTranslationX(-offsetX);
                        leftRocker.setTranslationY(-offsetY);
                        vibrator.vibrate(VIBRATE_TIME_M);
                        break;
                    case 2: // 移动
                        // An angle or distance of exactly 0 counts as no input, and the else
                        // branch zeroes this rocker's axes.
                        if (currentAngle > 0 && currentDistance > 0)
                        {
                            // Scaled by 1415 over the radius, then clamped. With mRadiusBg 200:
                            // offsetX 100 gives 141500/200 = 707, and offsetX 150 gives 1061,
                            // clamped to 1000. Full scale is therefore reached at about 0.71 of
                            // the radius.
                            axisValue = offsetX * 1415 / mRadiusBg;
                            // 限制在-1000~1000
                            axisValue = axisValue < -1000 ? -1000 : axisValue > 1000 ? 1000 : axisValue;
                            
                            // 耦合控制模式
                            if (flightSettingsFlightMode == 2)
                            {
                                // Unlike the other axes, yaw is reversed in flight mode 2.
                                axisValue = (0 - axisValue);
                            }
                            
                            // 专门控制转向(左右==)
                            if ((currentAngle > 60 && currentAngle < 120) || (currentAngle > 240 && currentAngle < 300))
                            {
                                // Pushes within 30 degrees of straight up or down (60 to 120, 240
                                // to 300) give no yaw, so a mostly vertical push does not also
                                // turn the drone.
                                currentYAW = 0;
                            }
                            else
                            {
                                // Yaw is always halved, whatever the speed mode: 707 becomes 353.
                                currentYAW = axisValue / 2; // 速度限制
                            }
                            // Joystick mode 1: the left rocker's vertical offset drives
                            // forward/back (PIT). Otherwise it drives climb speed, and the right
                            // rocker takes PIT.
                            if (flightSettingsJoystickMode == 1)
                            {
                                axisValue = offsetY * 1415 / mRadiusBg;
                                axisValue = axisValue < -1000 ? -1000 : axisValue > 1000 ? 1000 : axisValue;
                                
                                // 控制转换
                                if (flightSettingsFlightMode == 1)
                                {
                                    // Forward/back is reversed in flight mode 1, matching the
                                    // sensor and right-rocker paths.
                                    axisValue = (0 - axisValue);
                                }
                                // Speed mode 1 passes the value through; mode 2 halves it, as for
                                // ROL.
                                if (flightSettingsSpeedMode == 1)
                                {
                                    currentPIT = axisValue;
                                } // 移动速度设置
                                else
                                {
                                    currentPIT = axisValue / 2;
                                }
                            }
                            else
                            {
                                // Climb speed is never reversed or halved.
                                axisValue = offsetY * 1415 / mRadiusBg;
                                axisValue = axisValue < -1000 ? -1000 : axisValue > 1000 ? 1000 : axisValue;
                                // 在特定控制范围内插入数值
                                if (!(currentAngle < 30 || currentAngle > 330 || (currentAngle > 150 && currentAngle < 210)))
                                {
                                    // Climb is set only outside 30 degrees of horizontal: an angle
                                    // of 20 gives 0, an angle of 90 gives the full vertical value.
                                    currentHeightSpeed = axisValue;
                                }
                                else
                                {
                                    currentHeightSpeed = 0;
                                }
                            }

                            // During a tutorial, the direction of the push (in 90-degree sectors
                            // centred on 0, 90, 180 and 270) is checked against the pending step.
                            // 45 to 135 is up, up to 225 is left, up to 315 is down, and the rest
                            // is right. Once a step matches, it moves forward, so later move
                            // events no longer match it.
                            if (tutorialId != TASK_ID_INIT)
                            {
                                // Sectors are taken before the angle gates above, so a tutorial
                                // step can move forward even when the axis value was zeroed.
                                if (currentAngle > 45 && currentAngle <= 315)
                                {
                                    if (currentAngle <= 135)
                                    {
                                        if (currentStep == T_STEP_UP)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                    else if (currentAngle < 225)
                                    {
                                        if (currentStep == T_STEP_LEFT)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                    else
                                    {
                                        if (currentStep == T_STEP_DOWN)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                }
                                else if (currentStep == T_STEP_RIGHT)
                                {
                                    updateTutorialActionStatus();
                                }
                            }
                        }
                        else
                        {
                            // A zero angle or distance clears this rocker's axes, the same as a
                            // release.
                            currentYAW = 0;
                            if (flightSettingsJoystickMode == 1)
                            {
                                currentPIT = 0;
                            }
                            else
                            {
                                currentHeightSpeed = 0;
                            }
                        }
                        break;
                    // Release clears exactly the axes this rocker drives in the current joystick
                    // mode and puts the view back.
                    case 3: // 抬起
                        currentYAW = 0;
                        if (flightSettingsJoystickMode == 1)
                        {
                            currentPIT = 0;
                        }
                        else
                        {
                            currentHeightSpeed = 0;
                        }
                        leftRocker.setTranslationX(0);
                        leftRocker.setTranslationY(0);
                        break;
                }
            }
        });
        
        // 右侧摇杆
        rightRocker.setListener(new RockerViewRight.RockerListener()
        {
            @Override
            public void callback(int eventType, int currentAngle, int currentDistance, int mRadiusBg, int mRadiusAction, int offsetX, int offsetY)
            {
                int axisValue;
                switch (eventType)
                {
                    case 1: // 按下
                        rightRocker.setTranslationX(-offsetX);
                        rightRocker.setTranslationY(-offsetY);
                        vibrator.vibrate(VIBRATE_TIME_M);
                        break;
                    case 2: // 移动
                        // 大于0时有效
                        if (currentAngle > 0 && currentDistance > 0)
                        {
                            // The right rocker reverses the x offset before scaling, so with
                            // mRadiusBg 200 an offsetX of 100 gives -707.
                            axisValue = (0 - offsetX) * 1415 / mRadiusBg;
                            axisValue = axisValue < -1000 ? -1000 : axisValue > 1000 ? 1000 : axisValue;
                            // Flight mode 1 reverses it again, so in that mode ROL has the same
                            // sign as offsetX.
                            if (flightSettingsFlightMode == 1)
                            {
                                axisValue = (0 - axisValue);
                            }

                            if (flightSettingsSpeedMode == 1)
                            {
                                currentROL = axisValue;
                            }
                            else
                            {
                                currentROL = axisValue / 2;
                            }
                            // Joystick mode 1: the right rocker's vertical offset drives climb
                            // speed, with the same 30-degree horizontal dead band as the left
                            // rocker. Otherwise it drives PIT.
                            if (flightSettingsJoystickMode == 1)
                            {
                                axisValue = offsetY * 1415 / mRadiusBg;

                                if (axisValue < -1000)
                                {
                                    axisValue = -1000;
                                }
                                else if (axisValue > 1000)
                                {
                                    axisValue = 1000;
                                }

                                // Same band as on the left rocker: 150 to 210 and below 30 or
                                // above 330 give no climb.
                                if (!(currentAngle < 30 || currentAngle > 330 || (currentAngle > 150 && currentAngle < 210)))
                                {
                                    currentHeightSpeed = axisValue;
                                }
                                else
                                {
                                    currentHeightSpeed = 0;
                                }
                            }
                            else
                            {
                                // In joystick mode 2 the right rocker drives both ROL and PIT, the
                                // axes sensor control would write; this is why switchControlMode
                                // hides it in that mode.
                                axisValue = offsetY * 1415 / mRadiusBg;

                                if (axisValue < -1000)
                                {
                                    axisValue = -1000;
                                }
                                else if (axisValue > 1000)
                                { 
                                    axisValue = 1000;
                                }

                                if (flightSettingsFlightMode == 1)
                                {
                                    axisValue = (0 - axisValue);
                                }

                                if (flightSettingsSpeedMode == 1)
                                {
                                    currentPIT = axisValue;
                                }
                                else
                                {
                                    currentPIT = axisValue / 2;
                                }
                            }
                            // Right-rocker tutorial steps, by the same sectors: 45 to 135 is
                            // forward, up to 225 is leftward, up to 315 is backward, and the rest
                            // is rightward.
                            if (tutorialId != TASK_ID_INIT)
                            {
                                if (currentAngle > 45 && currentAngle <= 315)
                                {
                                    if (currentAngle <= 135)
                                    {
                                        if (currentStep == T_STEP_FORWARD)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                    else if (currentAngle < 225)
                                    {
                                        if (currentStep == T_STEP_LEFTWARD)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                    else
                                    {
                                        if (currentStep == T_STEP_BACKWARD)
                                        {
                                            updateTutorialActionStatus();
                                        }
                                    }
                                }
                                else if (currentStep == T_STEP_RIGHTWARD)
                                {
                                    updateTutorialActionStatus();
                                }
                            }
                        }
                        else
                        {
                            // ROL is always cleared here; the second axis cleared depends on the
                            // joystick mode, as on release below.
                            currentROL = 0;
                            if (flightSettingsJoystickMode == 1)
                            {
                                currentHeightSpeed = 0;
                            }
                            else
                            {
                                currentPIT = 0;
                            }
                        }
                        break;
                    case 3: // 抬起
                        // Release clears ROL plus whichever vertical axis this rocker drives, and
                        // puts the view back.
                        currentROL = 0;
                        if (flightSettingsJoystickMode == 1)
                        {
                            currentHeightSpeed = 0;
                        }
                        else
                        {
                            currentPIT = 0;
                        }
                        rightRocker.setTranslationX(0);
                        rightRocker.setTranslationY(0);
                        break;
                }
            }
        });
        
        // 隐藏功能闪烁图标
        ivFuncFlick.setVisibility(View.GONE);
        // The rotate mode requires, in this order, a link, sensor control off, the drone airborne
        // and no rotation already running. Only then is the confirm dialog shown.
        ivRotate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                if (sensorSwitchOn)
                {
                    showShortToast(getString(R.string.fly_control_need_sensor_off));
                    return;
                }
                if (currentFlyStatus == DRONE_LAND)
                {
                    showShortToast(getString(R.string.fly_control_rotate_need_takeoff));
                    return;
                }
                if (currentFlightMode != MODE_INIT)
                {
                    showShortToast(getString(R.string.fly_control_rotating));
                    return;
                }
                showRotateConfirmDialog();
            }
        });
        
        // A short tap only explains that a long press is needed, so the emergency stop cannot
        // start by accident.
        ivEmergency.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showShortToast(getString(R.string.fly_control_emergency_need_long_click));
            }
        });

//********************************************************** 急停 ***********************************************************************************************************************************//
        ivEmergency.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return true;
                }
                
                // 在地面时急停无效
                if (currentFlyStatus != DRONE_LAND)
                {
                    // Posted to uiHandler instead of acting here, so the stop command and the
                    // recording shutdown run together in UIHandler.
                    uiHandler.sendMessage(uiHandler.obtainMessage(OPT_EMERGENCY_STOP));
                    vibrator.vibrate(VIBRATE_TIME_L);
                }
                else
                {
                    showShortToast(getString(R.string.fly_control_emergency_power_off_notice));
                }
                
                // Returning true consumes the long press, so the short-tap toast is not shown as
                // well.
                return true;
            }
        });
        // 飞控校准
        ivCalibration.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                
                // Calibration is offered only while currentFlyStatus is DRONE_LAND.
                if (currentFlyStatus == DRONE_LAND)
                {
                    showConfirmAccCalibrationDialog();
                }
                else
                {
                    showShortToast(getString(R.string.acc_calibration_need_on_ground));
                }
            }
        });
        // 一键起飞降落
        ivTakeoffOrLand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                // Charging and low power are checked only for takeoff; landing is always offered.
                // Below 30 percent the MR100 variant of the low-power dialog is shown.
                if (currentFlyStatus == DRONE_LAND)
                {
                    if (isCharging)
                    {
                        showShortToast(getString(R.string.fly_control_cant_fly_while_charging));
                        return;
                    }
                    if (dronePowerStatus < POWER_THRESHOLD_30)
                    {
                        showLowPowerDialog(true);
                        return;
                    }
                }
                // The actual command is sent only after the slider confirmation in
                // takeDroneFlyActionWithConfirmDialog. The button icon changes later, when a
                // status message arrives.
                switch (currentFlyStatus)
                {
                    case DRONE_TAKE_OFF:// 起飞状态
                    case DRONE_HOVER:// 悬停状态
                    case DRONE_GO_DOWN:// 降落状态
                    case DRONE_RISE:// 上升状态
                        takeDroneFlyActionWithConfirmDialog(DRONE_LAND);
                        break;
                    case DRONE_LAND: // 地面状态
                        takeDroneFlyActionWithConfirmDialog(DRONE_TAKE_OFF);
                        break;
                }
            }
        });
        // 飞行设置
        ivSettings.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!wifiIsConnectedToDrone)
                {
                    showShortToast(getString(R.string.fly_control_need_reconnect_to_continue));
                    return;
                }
                showFlightSettingsWindow();
            }
        });
        
        // 返回
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doExit();
            }
        });
        
        // INVISIBLE rather than GONE, so the layout keeps the timer's space and does not shift
        // when recording starts.
        recordingTimerLayout.setVisibility(View.INVISIBLE);
        
        // Runs after all listeners are set, because the tutorial masks' onNext callbacks call
        // performClick on these buttons.
        startExecuteTutorial(tutorialEntity);
        
        return rootView;
    }
    /**
     * Read from the arguments in onCreateView. tutorialEntity is used again when the tutorial
     * completes.
     */
    private LocalTutorialListEntity.TutorialListEntity tutorialEntity;
    private int                                        maskLayoutID;

    /**
     * Handlers and the link setup are created here rather than in onCreateView, so nothing may
     * post to tachHandler, uiHandler or dialogHandler before this method has run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // With a retained instance the fragment object and its fields survive a configuration
        // change, but onActivityCreated still runs again for the new activity.
        setRetainInstance(true);
        
        // Each handler holds the fragment only weakly and drops messages once the fragment is gone
        // or being removed.
        dialogHandler = new DialogHandler(this);
        uiHandler = new UIHandler(this);
        tachHandler = new TachHandler(this);
        
        // The committed settings come from mainApp, so a choice made in the popup is kept after
        // the screen closes. switchJoystickMode then loads the rocker bitmaps for the stored mode.
        flightSettingsSpeedMode = mainApp.getFlightSettingsSpeedMode();
        flightSettingsFlightMode = mainApp.getFlightSettingsFlightMode();
        flightSettingsJoystickMode = mainApp.getFlightSettingsJoystickMode();
        switchJoystickMode();
        
        //调用getSystemService()获取一个感应器管理器SensorManager
        mSensorManager = (SensorManager) getActivity().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager == null)
        {
            LogUtils.e("Phone does not support SensorManager!");
        }
        // The accelerometer is looked up once; the listener is registered only when sensor control
        // is switched on.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

//************************************************ 9611M *************************************************************************************************************************************//		
        audioExecutorService = Executors.newSingleThreadExecutor();
        // The starting link state is read from mainApp instead of waiting for the first broadcast.
        wifiIsConnectedToDrone = mainApp.isWifiHasConnectedToDrone();
        // Must be set before remoteSenseThread is submitted, otherwise its loop condition is false
        // and it exits at once.
        controlSwitchOn = true;
        // Link-up setup order: start the UDP client, submit the sender loop to its pool, point
        // TachControl and the preview listener at this fragment, start the info pollers and
        // heartbeat, then show SD and flight status. handleDeviceConnected repeats this when the
        // link comes up later.
        if (wifiIsConnectedToDrone){
            tachControl = TachControl.getControl();
            // The client must be started before threadPool is used on the next line.
            UdpControlClient.startClient(getContext(),receiveHandle);
            UdpControlClient.threadPool.submit(remoteSenseThread);
            tachControl.setClientController(this);


            previewHelper = new PreviewHelper(mSurfaceView, tachHandler);
            Live555Handler.setPreviewListener(previewHelper);
            UdpControlClient.setReceviceHandle(receiveHandle);
            hasInitializedUdp = true;
            // Submits the basic, sensor status and sensor check pollers to the client's pool.
            getDeviceInfo9611M(needInitGetInfoFlag);
            startHeartTimerTask();
            setDroneSdStatus9611M();
            initializeFlyingStatusMR100();
        }
        else
        {
            // Without a link only the Wi-Fi dialog appears; the setup above runs later from
            // handleDeviceConnected when the broadcast reports a connection.
            showConnectToWifiDialog();
        }

        // 启动WiFi信号捕捉线程
        startWifiSignalThread();

        // Registered last, so a broadcast cannot arrive before the handlers and link state above
        // are set.
        initLocalBroadcastReceiver();
    }

    /**
     * Registers mReceiver for the local broadcast; onDestroy unregisters it through the same
     * localBroadcastManager.
     */
    public void initLocalBroadcastReceiver()
    {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainLomoActivity.LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Runs when the broadcast switches to connected. It repeats the link setup from
     * onActivityCreated, keeps an existing PreviewHelper, and closes whatever dialog is tracked,
     * including the connection-exception dialog.
     */
    private void handleDeviceConnected()
    {
//********************************************************** 9611M ***********************************************************************************************************************************//           
            tachControl = TachControl.getControl();
            UdpControlClient.startClient(getContext(),receiveHandle);
            UdpControlClient.threadPool.submit(remoteSenseThread);
            tachControl.setClientController(this);

            // The helper is reused across reconnects; a new one is built only if the link was
            // never up before.
            if (previewHelper == null)
            {
                previewHelper = new PreviewHelper(mSurfaceView, tachHandler);
            }
            Live555Handler.setPreviewListener(previewHelper);
            UdpControlClient.setReceviceHandle(receiveHandle);
            hasInitializedUdp = true;
            getDeviceInfo9611M(needInitGetInfoFlag);
            startHeartTimerTask();
            // The preview starts here only when the screen is on show. Otherwise onResume asks for
            // it when the screen returns.
            if (isVisible() && isResumed())
            {
                tachHandler.sendMessage(tachHandler.obtainMessage(MSG_CMD_REQ_VID_ENC_PREVIEW_ON));
            }
            setDroneSdStatus9611M();
            initializeFlyingStatusMR100();

        // DIALOG_ANY also closes a low-power or tutorial dialog, not only the connection dialog.
        closeCurrentShowDialog(DIALOG_ANY);
    }
    
    /**
     * Leaves the screen. It refuses while recording over a live link; otherwise it stops the stick
     * sender and the Wi-Fi thread, asks for the preview to stop, closes dialogs, interrupts
     * DialogThread and finishes.
     */
    public void doExit()
    {
        // If the link is already down while recording, exit is allowed, because no stop command
        // could be sent.
        if (recordingOn && wifiIsConnectedToDrone)
        {
            showShortToast(getString(R.string.fly_control_exit_while_recording));
            return;
        }
        // Set first, so remoteSenseThread stops sending before the screen goes away.
        controlSwitchOn = false;

        stopWifiSignalThread();
        
        // 退出时飞机在飞，弹出提示
        if (currentFlyStatus != DRONE_LAND && wifiIsConnectedToDrone)
        {
            showShortToast(getString(R.string.fly_control_exit_while_flying));
        }
        
        // 停止预览
        if (wifiIsConnectedToDrone)
        {
            tachHandler.sendMessage(tachHandler.obtainMessage(MSG_PLAY_STOP_PREVIEW));
        }
        closeCurrentShowDialog(DIALOG_ANY);
        
        // 停止页面时关闭针对弹窗线程
        if (dialogThread != null)
        {
            // The interrupt wakes DialogThread from its 10-second sleep, and its catch returns.
            // Clearing the field stops DialogHandler from showing the dialog again.
            if (dialogThread.isAlive() && !dialogThread.isInterrupted())
            {
                dialogThread.interrupt();
            }
            dialogThread = null;
        }
        finish();
    }
    
    @Override
    public void onBackPressed()
    {
        doExit();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // 关闭重力参数
    private void interruptSensorViewWhileConnectDown()
    {
        // Runs on disconnect: turns sensor control off, unregisters the listener, zeroes the tilt
        // axes and shows the right rocker again, the same result as switchControlMode(false) but
        // without touching the popup's draft.
        if (sensorSwitchOn)
        {
            sensorSwitchOn = false;
            showShortToast(getString(R.string.fly_control_sensor_off));
            mSensorManager.unregisterListener(mSensorEventListener);
            if (currentROL != 0 || currentPIT != 0)
            {
                currentROL = currentPIT = 0;
            }
            rightRocker.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Swaps the start and stop buttons and shows or hides the timer row; pbStopVideo is handled
     * separately by the callers.
     */
    private void switchRecordStatus(boolean recording)
    {
        if (recording)
        {
            ivStartRecord.setVisibility(View.GONE);
            ivStopRecord.setVisibility(View.VISIBLE);
            recordingTimerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            ivStartRecord.setVisibility(View.VISIBLE);
            ivStopRecord.setVisibility(View.GONE);
            recordingTimerLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * On disconnect, resets only the local recording flags and views; no stop command is sent.
     */
    private void interruptRecordingViewWhileConnectDown()
    {
        if (recordingOn)
        {
            isCaptureRecordRunning = false;
            recordingOn = false;
            switchRecordStatus(false);
            recordingTimer.stop();
        }
    }
    
    /**
     * Order on disconnect: ask for the preview to stop, clear the recording and sensor UI, then
     * start DialogThread, which toggles the connection dialog every 10 s.
     */
    private void handleDeviceDisconnected()
    {
        // 停止当前预览
        tachHandler.sendMessage(tachHandler.obtainMessage(MSG_PLAY_STOP_PREVIEW));
        
        // 关闭当前某些UI
        interruptRecordingViewWhileConnectDown();
        interruptSensorViewWhileConnectDown();
        // 连接异常对话框
        dialogThread = new DialogThread();
        // A new thread is started for each disconnect. mReceiver calls this only on a change of
        // state, so two disconnects in a row do not start two threads.
        dialogThread.start();
    }
    
    /**
     * Shows the percentage and picks one of six icons. For example, 45 falls past the 40 bucket
     * into the 41 to 60 bucket and shows ic_battery_3. It also handles the low-power warning. It
     * is called only when the value changes.
     */
    private void setDronePowerStatusInView(int powerStatus)
    {
        tvDronePowerStatus.setText(powerStatus + "%");
        // Buckets are inclusive at their top: 5 and below, 20, 40, 60, 80, then everything above.
        if (powerStatus <= 5)
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_0);
        }
        else if (powerStatus <= 20)
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_1);
        }
        else if (powerStatus <= 40)
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_2);
        }
        else if (powerStatus <= 60)
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_3);
        }
        else if (powerStatus <= 80)
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_4);
        }
        else
        {
            ivDronePowerStatus.setImageResource(R.drawable.ic_battery_5);
        }
        
        // At 30 or below the first time: the icon starts blinking and a running recording is
        // stopped, unless a camera command is pending.
        if (powerStatus <= POWER_THRESHOLD_30)
        {
            if (!hasShowLowPowerWarning)
            {
                startFlick(ivDronePowerStatus, FLICK_DURATION_M);
                hasShowLowPowerWarning = true;
                // A pending command blocks the automatic stop; this does not run again until power
                // has risen to 35 and the warning has been reset.
                if (!isCaptureRecordRunning)
                {
                    if (recordingOn)
                    {
                        stopRecordVideo9611M();
                    }
                }
            }
            
            // While airborne, every power change at or below 30 may toast again, but at most once
            // per 3000 ms.
            if (currentFlyStatus != DRONE_LAND)
            {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastPowerWarningTime) >= 3000)
                {
                    lastPowerWarningTime = currentTime;
                    showLongToast(getString(R.string.fly_control_low_power_warning));
                }
            }
        }
        
        // Reset at 35 rather than 30; see the threshold constants.
        if (powerStatus >= POWER_THRESHOLD_35 && hasShowLowPowerWarning)
        {
            stopFlick(ivDronePowerStatus);
            hasShowLowPowerWarning = false;
        }
    }
    
    /**
     * Fades the view from opaque to clear over the given duration and back, repeating until
     * clearAnimation; a null view is ignored.
     */
    private void startFlick(View view, int duration)
    {
        if (view == null)
        {
            return;
        }
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
    
    private void stopFlick(View view)
    {
        if (view == null)
        {
            return;
        }
        view.clearAnimation();
    }
    
    private void startRotate(View view)
    {
        if (view == null)
        {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.loop_rotate);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
    
    private void stopRotate(View view)
    {
        if (view == null)
        {
            return;
        }
        view.clearAnimation();
    }
    
    /**
     * Sets all four margins and asks for a new layout. Views whose layout params are not margin
     * params are left as they are.
     */
    public static void setMargins(View v, int l, int t, int r, int b)
    {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    /**
     * Unregisters the accelerometer but leaves sensorSwitchOn set, so onResume can register it
     * again. The preview stop request goes through tachHandler.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        // 停止陀螺仪控制
        if (sensorSwitchOn)
        {
            mSensorManager.unregisterListener(mSensorEventListener);
        }

        // Preview is stopped only over a live link; it is started again after a 500 ms delay in
        // onResume.
        if (wifiIsConnectedToDrone)
        {
            tachHandler.sendMessage(tachHandler.obtainMessage(MSG_PLAY_STOP_PREVIEW));
        }
    }
    
    /**
     * Tears down what onActivityCreated started: sensor listener, broadcast receiver, heartbeat,
     * the UDP client pool and the audio executor.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();


        // 停止陀螺仪控制
        if (sensorSwitchOn)
        {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        // Nulling the receiver makes a second pass skip the unregister call.
        if (mReceiver != null)
        {
            localBroadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        stopHeartTimerTask();

        // shutdownNow interrupts the info pollers, which return from their catch blocks.
        if (hasInitializedUdp)
        {
            UdpControlClient.threadPool.shutdownNow();
        }

        // shutdown lets an already queued stop-and-merge task finish while refusing new ones.
        audioExecutorService.shutdown();
        if (heartTimer != null)
        {
            heartTimer.cancel();
            heartTimer = null;
        }
    }
    
    /**
     * Registers the accelerometer again if sensor control was on, points the shared TachControl,
     * preview listener and UDP handle back at this fragment, restarts answered pollers, and asks
     * for the preview after 500 ms.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // 恢复陀螺仪控制
        if (sensorSwitchOn)
        {
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Relies on tachControl having been set when the link came up; the condition is the same
        // link flag.
        if (wifiIsConnectedToDrone)
        {
            tachControl.setClientController(this);
            if (previewHelper == null)
            {
                previewHelper = new PreviewHelper(mSurfaceView, tachHandler);
            }
            Live555Handler.setPreviewListener(previewHelper);
            UdpControlClient.setReceviceHandle(receiveHandle);

            // After the first run the flag is false, so only pollers that already got an answer
            // are restarted. Pollers still waiting are running and are not submitted twice.
            getDeviceInfo9611M(needInitGetInfoFlag);
            // 启动延迟
            tachHandler.sendMessageDelayed(tachHandler.obtainMessage(MSG_CMD_REQ_VID_ENC_PREVIEW_ON), 500);
        }

    }


    /**
     * Plays the shutter sound on a new thread. When the sound completes, the player is stopped,
     * released and nulled, so the next capture creates a fresh one.
     */
    public void playShutterSound()
    {
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                try
                {
                    // A sound already playing makes this call do nothing, so quick captures do not
                    // stack sounds.
                    if (mediaplayer == null)
                    {
                        mediaplayer = MediaPlayer.create(getActivity(), R.raw.shutter_sound);
                        mediaplayer.setLooping(false);
                        mediaplayer.start();
                        mediaplayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
                        {
                            
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra)
                            {
                                return false;
                            }
                        });
                        // The listener is attached after start; release in the listener is what
                        // frees the player between captures.
                        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            
                            @Override
                            public void onCompletion(MediaPlayer mp)
                            {
                                mp.stop();
                                mp.release();
                                mediaplayer = null;
                            }
                        });
                    }
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
// ======================================================= 对话框 =======================================================//
    
    private void setCurrentShowDialog(Dialog dialog, int type)
    {
        // Only one dialog is tracked at a time: a new one dismisses the previous tracked dialog
        // before it is recorded with its type.
        if (currentShowDialog != null)
        {
            currentShowDialog.dismiss();
        }
        currentShowDialog = dialog;
        currentShowDialogType = type;
    }
    
    /**
     * Closes the tracked dialog only if the type matches or DIALOG_ANY is passed, and resets the
     * type to DIALOG_INIT.
     */
    private void closeCurrentShowDialog(int type)
    {
        if (currentShowDialog != null && (currentShowDialogType == type || type == DIALOG_ANY))
        {
            currentShowDialog.dismiss();
            currentShowDialog = null;
            currentShowDialogType = DIALOG_INIT;
        }
    }
    
    /**
     * Shows a slide-to-confirm dialog for takeoff or landing, with texts picked by needAction.
     * Only a slider released at progress 100 sends the command; a shorter slide snaps back to 0.
     */
    private void takeDroneFlyActionWithConfirmDialog(final int needAction)
    {
        final Dialog flyProgressDialog = new Dialog(getActivity(), R.style.Dialog);
        
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_flymode, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        TextView hint = (TextView) view.findViewById(R.id.hint);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        switch (needAction)
        {
            case DRONE_TAKE_OFF:
                title.setText(getString(R.string.fly_control_take_off_title));
                desc.setText(getString(R.string.fly_control_take_off_notice));
                hint.setText(getString(R.string.fly_control_take_off_action));
                break;
            case DRONE_LAND:
                title.setText(getString(R.string.fly_control_land_title));
                desc.setText(getString(R.string.fly_control_land_notice));
                hint.setText(getString(R.string.fly_control_land_action));
                break;
        }
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        
        SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Any release below 100, for example at 95, resets the slider and sends nothing.
                if (seekBar.getProgress() < 100)
                {
                    seekBar.setProgress(0);
                }
                else
                {
                    // Only the command is sent here; currentFlyStatus and the button icon change
                    // when a later status or basic-info message reports the new state.
                    if (needAction == DRONE_TAKE_OFF)
                    {
                        Controller.getInstance().setFlyModeOfTakeOff(false);
                    }
                    else if (needAction == DRONE_LAND)
                    {
                        Controller.getInstance().setFlyModeOfLand();
                    }
                    closeCurrentShowDialog(DIALOG_ANY);
                }
            }
        });
        // Tracked as DIALOG_ANY before show(), so it replaces any dialog already on screen.
        setCurrentShowDialog(flyProgressDialog, DIALOG_ANY);
        flyProgressDialog.setContentView(view);
        flyProgressDialog.show();
    }
    
    // 360旋转界面确认按钮
    public void showRotateConfirmDialog()
    {
        // Confirm dialog for the rotate mode. Confirming sends setFlyModeOfLocal360; the blinking
        // rotate icon appears only when basic info later reports LOCAL360.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_2, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        MagicTextView tv_confirm = (MagicTextView) view.findViewById(R.id.tv_confirm);
        
        title.setText(getString(R.string.fly_control_rotate));
        content.setText(getString(R.string.fly_control_rotate_confirm_tip));
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog is closed before the command is sent.
                closeCurrentShowDialog(DIALOG_ANY);
                Controller.getInstance().setFlyModeOfLocal360();
            }
        });
        setCurrentShowDialog(alertDialog, DIALOG_ANY);
        alertDialog.setContentView(view);
        alertDialog.show();
    }
    
    // 连接异常
    public void showConnectionExceptionDialog()
    {
        // Connection-exception dialog, tracked as DIALOG_CONNECTION_EXCEPTION so that
        // DialogHandler can tell it is the one showing and close it on the next toggle.
        final Dialog connectionExceptionDialog;
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_connection_exception, null);
        connectionExceptionDialog = new Dialog(getActivity(), R.style.Dialog);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        // Replaces any other tracked dialog, for example a low-power dialog, while the link is
        // down.
        setCurrentShowDialog(connectionExceptionDialog, DIALOG_CONNECTION_EXCEPTION);
        connectionExceptionDialog.setContentView(view);
        connectionExceptionDialog.show();
    }
    
    // 低电量提示
    public void showLowPowerDialog(boolean isMR100)
    {
        // Low-power dialog, tracked as DIALOG_LOW_POWER, so TachHandler closes it by itself once
        // power reaches 30. isMR100 picks one of two description strings.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_1, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        title.setText(getString(R.string.fly_control_low_power));
        if (isMR100)
        {
            desc.setText(getString(R.string.fly_control_low_power_tip_mr100));
        }
        else
        {
            desc.setText(getString(R.string.fly_control_low_power_tip));
        }
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        // The typed tag makes the power-recovery close hit this dialog only.
        setCurrentShowDialog(alertDialog, DIALOG_LOW_POWER);
        alertDialog.setContentView(view);
        alertDialog.show();
    }
    
    // 低WiFi信号
    public void showLowWifiSignalDialog()
    {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_1, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        title.setText(getString(R.string.fly_control_low_wifi_signal));
        desc.setText(getString(R.string.fly_control_low_wifi_signal_tip));
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        setCurrentShowDialog(alertDialog, DIALOG_LOW_WIFI);
        alertDialog.setContentView(view);
        alertDialog.show();
    }
    
    // 确认飞控校准
    public void showConfirmAccCalibrationDialog()
    {
        // Confirm dialog for accelerometer calibration. Confirming starts the check through
        // showCheckDialog.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_2, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        MagicTextView tv_confirm = (MagicTextView) view.findViewById(R.id.tv_confirm);
        
        title.setText(getString(R.string.settings_calibration));
        content.setText(getString(R.string.acc_calibration_tips));
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // These buttons dismiss the dialog directly instead of through
                // closeCurrentShowDialog, so the tracked reference stays set until another dialog
                // replaces it.
                alertDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                // Dismissed first, so the progress fragment opened next is the only thing on
                // screen.
                showCheckDialog(AwlinkCheckMode.ACC);
            }
        });
        setCurrentShowDialog(alertDialog, DIALOG_ANY);
        alertDialog.setContentView(view);
        alertDialog.show();
    }
    
    /**
     * Sends the check start for the given mode with parameter 0 and opens a progress fragment.
     * Progress then arrives as MSG_ACC_CALIBRATION from receiveHandle and is shown in this
     * fragment's bar.
     */
    public void showCheckDialog(AwlinkCheckMode finalSensorCheck)
    {
        LogUtils.d("CalibrateActivity", "send check start..." + finalSensorCheck);
        Controller.getInstance();
        // sendCheck is called on the Controller class; the preceding getInstance call does nothing
        // with its result.
        Controller.sendCheck(finalSensorCheck, 0);
        notificationProgressFragment = new NotificationProgressFragment();
        notificationProgressFragment.setContent(R.string.acc_calibrating);
        notificationProgressFragment.setStyle(0, R.style.Translucent_Origin);
        // The result handler dismisses the fragment and clears the field, so TachHandler stops
        // updating it.
        notificationProgressFragment.setResultHandler(new NotificationProgressFragment.ResultHandler()
        {
            @Override
            public void process()
            {
                notificationProgressFragment.dismiss();
                notificationProgressFragment = null;
            }
        });
        notificationProgressFragment.show(getActivity().getSupportFragmentManager(), "fix_type");
    }
    
//************************************************************** 飞行设置 ******************************************************************************************************************************************//
    private int                                            flightSettingsSpeedMode;
    /**
     * Committed flight settings, read by the rocker and sensor maths. The popup's dismiss listener
     * copies changed drafts here and stores them in mainApp.
     */
    private int                                            flightSettingsFlightMode;
    private int                                            flightSettingsJoystickMode;

    
    /**
     * Shows the full-screen settings popup. It is built once and kept; the first build copies the
     * committed values into the drafts, and on dismiss changed drafts are committed and applied.
     */
    private void showFlightSettingsWindow()
    {
        // Views, listeners and drafts are set up only on the first call; later calls reuse them
        // and only show the window again.
        if (flightSettingsWindow == null)
        {
            View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_window_flight_settings, null);
            ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
            
            final TextView tv_mode_2 = (TextView) contentView.findViewById(R.id.tv_mode_2);
            final ImageView iv_mode_2 = (ImageView) contentView.findViewById(R.id.iv_mode_2);
            LinearLayout ll_mode_2 = (LinearLayout) contentView.findViewById(R.id.ll_mode_2);
            
            final TextView tv_mode_1 = (TextView) contentView.findViewById(R.id.tv_mode_1);
            final ImageView iv_mode_1 = (ImageView) contentView.findViewById(R.id.iv_mode_1);
            LinearLayout ll_mode_1 = (LinearLayout) contentView.findViewById(R.id.ll_mode_1);
            
            final TextView tv_description = (TextView) contentView.findViewById(R.id.tv_description);
            final TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            
            final ImageView iv_joystick_mode_button = (ImageView) contentView.findViewById(R.id.iv_joystick_mode);
            final ImageView iv_flight_mode_button = (ImageView) contentView.findViewById(R.id.iv_flight_mode);
            final ImageView iv_speed_mode_button = (ImageView) contentView.findViewById(R.id.iv_speed_mode);
            final ImageView iv_control_mode_button = (ImageView) contentView.findViewById(R.id.iv_control_mode);
            
            // Drafts start from the committed settings. Because the dismiss listener commits
            // changed drafts, drafts and committed values agree again after each close.
            enableSensorControlMode = sensorSwitchOn;
            speedMode = flightSettingsSpeedMode;
            flightMode = flightSettingsFlightMode;
            joystickMode = flightSettingsJoystickMode;
            
            // The sensor row is the second option, so sensor control off selects the first
            // (joystick) option.
            enableFirstSelectionInMode(!enableSensorControlMode, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
            
            // Each tab button turns the icon of the current tab off, its own on, and redraws the
            // two rows with that tab's texts and selection. Tapping the tab already selected does
            // nothing.
            iv_control_mode_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (currentOperationMode != SETTINGS_MODE_CONTROL)
                    {
                        if (currentOperationMode == SETTINGS_MODE_SPEED)
                        {
                            iv_speed_mode_button.setImageResource(R.drawable.ic_settings_speed_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_FLIGHT)
                        {
                            iv_flight_mode_button.setImageResource(R.drawable.ic_settings_flight_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_JOYSTICK)
                        {
                            iv_joystick_mode_button.setImageResource(R.drawable.ic_settings_joystick_off);
                        }
                        iv_control_mode_button.setImageResource(R.drawable.ic_settings_control_on);
                        currentOperationMode = SETTINGS_MODE_CONTROL;
                        enableFirstSelectionInMode(!enableSensorControlMode, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                    }
                }
            });
            iv_speed_mode_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (currentOperationMode != SETTINGS_MODE_SPEED)
                    {
                        if (currentOperationMode == SETTINGS_MODE_CONTROL)
                        {
                            iv_control_mode_button.setImageResource(R.drawable.ic_settings_control_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_FLIGHT)
                        {
                            iv_flight_mode_button.setImageResource(R.drawable.ic_settings_flight_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_JOYSTICK)
                        {
                            iv_joystick_mode_button.setImageResource(R.drawable.ic_settings_joystick_off);
                        }
                        iv_speed_mode_button.setImageResource(R.drawable.ic_settings_speed_on);
                        currentOperationMode = SETTINGS_MODE_SPEED;
                        // speedMode 2 is the first option, labelled by
                        // fly_control_flight_settings_speed_low.
                        if (speedMode == 2)
                        {
                            enableFirstSelectionInMode(true, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                        else
                        {
                            enableFirstSelectionInMode(false, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                    }
                }
            });
            iv_flight_mode_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (currentOperationMode != SETTINGS_MODE_FLIGHT)
                    {
                        if (currentOperationMode == SETTINGS_MODE_CONTROL)
                        {
                            iv_control_mode_button.setImageResource(R.drawable.ic_settings_control_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_SPEED)
                        {
                            iv_speed_mode_button.setImageResource(R.drawable.ic_settings_speed_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_JOYSTICK)
                        {
                            iv_joystick_mode_button.setImageResource(R.drawable.ic_settings_joystick_off);
                        }
                        iv_flight_mode_button.setImageResource(R.drawable.ic_settings_flight_on);
                        currentOperationMode = SETTINGS_MODE_FLIGHT;
                        // Unlike speed and joystick, the flight tab's first option is value 1.
                        if (flightMode == 1)
                        {
                            enableFirstSelectionInMode(true, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                        else
                        {
                            enableFirstSelectionInMode(false, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                    }
                }
            });
            iv_joystick_mode_button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (currentOperationMode != SETTINGS_MODE_JOYSTICK)
                    {
                        if (currentOperationMode == SETTINGS_MODE_CONTROL)
                        {
                            iv_control_mode_button.setImageResource(R.drawable.ic_settings_control_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_SPEED)
                        {
                            iv_speed_mode_button.setImageResource(R.drawable.ic_settings_speed_off);
                        }
                        else if (currentOperationMode == SETTINGS_MODE_FLIGHT)
                        {
                            iv_flight_mode_button.setImageResource(R.drawable.ic_settings_flight_off);
                        }
                        iv_joystick_mode_button.setImageResource(R.drawable.ic_settings_joystick_on);
                        currentOperationMode = SETTINGS_MODE_JOYSTICK;
                        // joystickMode 2 is the first option, labelled by the _usa string; value 1
                        // is the second option and matches the _japan bitmaps in
                        // switchJoystickMode.
                        if (joystickMode == 2)
                        {
                            enableFirstSelectionInMode(true, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                        else
                        {
                            enableFirstSelectionInMode(false, tv_title, tv_description, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                        }
                    }
                }
            });
            
            // The first row picks the first option of the current tab and changes a draft only if
            // it is not already set, for example speedMode 1 becomes 2. Nothing is sent or applied
            // until the popup closes.
            ll_mode_1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (currentOperationMode)
                    {
                        case SETTINGS_MODE_CONTROL:
                            if (enableSensorControlMode)
                            {
                                enableSensorControlMode = false;
                                enableFirstSelection(true, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_SPEED:
                            if (speedMode == 1)
                            {
                                speedMode = 2;
                                enableFirstSelection(true, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_FLIGHT:
                            if (flightMode == 2)
                            {
                                flightMode = 1;
                                enableFirstSelection(true, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_JOYSTICK:
                            if (joystickMode == 1)
                            {
                                joystickMode = 2;
                                enableFirstSelection(true, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                    }
                }
            });
            // The second row picks the second option. Sensor control is refused on the ground or
            // while a special flight mode is running, with a toast.
            ll_mode_2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (currentOperationMode)
                    {
                        case SETTINGS_MODE_CONTROL:
                            if (!enableSensorControlMode)
                            {
                                // The checks use the live status, so takeoff has to happen before
                                // sensor control can be chosen.
                                if (currentFlyStatus == DRONE_LAND)
                                {
                                    showShortToast(getString(R.string.fly_control_sensor_need_takeoff));
                                    return;
                                }
                                if (currentFlightMode != MODE_INIT)
                                {
                                    showShortToast(getString(R.string.fly_control_need_exit_mode_proceed));
                                    return;
                                }
                                enableSensorControlMode = true;
                                enableFirstSelection(false, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_SPEED:
                            if (speedMode == 2)
                            {
                                speedMode = 1;
                                enableFirstSelection(false, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_FLIGHT:
                            if (flightMode == 1)
                            {
                                flightMode = 2;
                                enableFirstSelection(false, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                        case SETTINGS_MODE_JOYSTICK:
                            if (joystickMode == 2)
                            {
                                joystickMode = 1;
                                enableFirstSelection(false, iv_mode_1, tv_mode_1, iv_mode_2, tv_mode_2);
                            }
                            break;
                    }
                }
            });
            
            iv_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (flightSettingsWindow != null && flightSettingsWindow.isShowing())
                    {
                        flightSettingsWindow.dismiss();
                    }
                }
            });
            // The ColorDrawable background together with outside-touchable and focusable lets a
            // touch outside or the back key close the popup, which runs the dismiss listener.
            flightSettingsWindow = new PopupWindow(getContext());
            flightSettingsWindow.setContentView(contentView);
            flightSettingsWindow.setBackgroundDrawable(new ColorDrawable());
            // Sized from mRootView when it is first built, so it covers the whole screen at that
            // size.
            flightSettingsWindow.setWidth(mRootView.getWidth());
            flightSettingsWindow.setHeight(mRootView.getHeight());
            flightSettingsWindow.setFocusable(true);
            flightSettingsWindow.setTouchable(true);
            flightSettingsWindow.setOutsideTouchable(true);
        }
        
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        flightSettingsWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, 0, 0);
        // apply the changed settings when the popup window is dismissed
        flightSettingsWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Each draft is committed and stored only if it differs from the committed value.
                if (speedMode != flightSettingsSpeedMode)
                {
                    flightSettingsSpeedMode = speedMode;
                    mainApp.setFlightSettingsSpeedMode(speedMode);
                }
                if (flightMode != flightSettingsFlightMode)
                {
                    flightSettingsFlightMode = flightMode;
                    mainApp.setFlightSettingsFlightMode(flightMode);
                }
                if (joystickMode != flightSettingsJoystickMode)
                {
                    flightSettingsJoystickMode = joystickMode;
                    mainApp.setFlightSettingsJoystickMode(joystickMode);

                    // New rocker bitmaps are loaded only when the joystick mode actually changes.
                    switchJoystickMode();
                }
                if (enableSensorControlMode != sensorSwitchOn)
                {
                    // Sensor control is switched through switchControlMode, which also registers
                    // the listener and sets the rocker's visibility.
                    switchControlMode(enableSensorControlMode);
                }
            }
        });
    }
    
    /**
     * Writes the title, description and both option labels for the current tab, then highlights
     * the first or second option.
     */
    private void enableFirstSelectionInMode(boolean useFirst, TextView tv_title, TextView tv_description, ImageView iv_mode_1, TextView tv_mode_1, ImageView iv_mode_2, TextView tv_mode_2)
    {
        switch (currentOperationMode)
        {
            case SETTINGS_MODE_CONTROL:
                tv_title.setText(getString(R.string.fly_control_flight_settings_control_mode));
                tv_description.setText(getString(R.string.fly_control_flight_settings_control_context));
                tv_mode_1.setText(getString(R.string.fly_control_joystick_control));
                tv_mode_2.setText(getString(R.string.fly_control_sensor_control));
                break;
            case SETTINGS_MODE_SPEED:
                tv_title.setText(getString(R.string.fly_control_flight_settings_speed_mode));
                tv_description.setText(getString(R.string.fly_control_flight_settings_speed_context));
                tv_mode_1.setText(getString(R.string.fly_control_flight_settings_speed_low));
                tv_mode_2.setText(getString(R.string.fly_control_flight_settings_speed_high));
                break;
            case SETTINGS_MODE_FLIGHT:
                tv_title.setText(getString(R.string.fly_control_flight_settings_flight_mode));
                tv_description.setText(getString(R.string.fly_control_flight_settings_flight_context));
                tv_mode_1.setText(getString(R.string.fly_control_flight_settings_flight_inside));
                tv_mode_2.setText(getString(R.string.fly_control_flight_settings_flight_outside));
                break;
            case SETTINGS_MODE_JOYSTICK:
                tv_title.setText(getString(R.string.fly_control_flight_settings_joystick_mode));
                tv_description.setText(getString(R.string.fly_control_flight_settings_joystick_context));
                tv_mode_1.setText(getString(R.string.fly_control_flight_settings_joystick_usa));
                tv_mode_2.setText(getString(R.string.fly_control_flight_settings_joystick_japan));
                break;
        }
        if (useFirst)
        {
            iv_mode_1.setImageResource(R.drawable.ic_settings_selected_on);
            tv_mode_1.setTextColor(getResources().getColor(R.color.settings_selected));
            iv_mode_2.setImageResource(R.drawable.ic_settings_selected_off);
            tv_mode_2.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            iv_mode_1.setImageResource(R.drawable.ic_settings_selected_off);
            tv_mode_1.setTextColor(getResources().getColor(R.color.white));
            iv_mode_2.setImageResource(R.drawable.ic_settings_selected_on);
            tv_mode_2.setTextColor(getResources().getColor(R.color.settings_selected));
        }
    }
    
    /**
     * Highlight only: the selected option gets the on icon and the selected colour, the other the
     * off icon and white.
     */
    private void enableFirstSelection(boolean useFirst, ImageView iv_mode_1, TextView tv_mode_1, ImageView iv_mode_2, TextView tv_mode_2)
    {
        if (useFirst)
        {
            iv_mode_1.setImageResource(R.drawable.ic_settings_selected_on);
            tv_mode_1.setTextColor(getResources().getColor(R.color.settings_selected));
            iv_mode_2.setImageResource(R.drawable.ic_settings_selected_off);
            tv_mode_2.setTextColor(getResources().getColor(R.color.white));
        }
        else
        {
            iv_mode_1.setImageResource(R.drawable.ic_settings_selected_off);
            tv_mode_1.setTextColor(getResources().getColor(R.color.white));
            iv_mode_2.setImageResource(R.drawable.ic_settings_selected_on);
            tv_mode_2.setTextColor(getResources().getColor(R.color.settings_selected));
        }
    }
    
    /**
     * Sets sensorSwitchOn and registers or unregisters the accelerometer listener. Turning it off
     * zeroes ROL and PIT and shows the right rocker again.
     */
    private void switchControlMode(boolean isOn)
    {
        sensorSwitchOn = isOn;
        if (isOn)
        {
            showShortToast(getString(R.string.fly_control_sensor_on));
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
            // The right rocker is hidden only in joystick mode 2, where it drives ROL and PIT like
            // the sensor does. In mode 1 it stays visible because it also drives climb.
            if (flightSettingsJoystickMode == 2)
            {
                rightRocker.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            showShortToast(getString(R.string.fly_control_sensor_off));
            mSensorManager.unregisterListener(mSensorEventListener);
            if (currentROL != 0 || currentPIT != 0)
            {
                currentROL = 0;
                currentPIT = 0;
            }
            rightRocker.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Loads the two rocker background bitmaps for the committed joystick mode; values other than 1
     * and 2 leave the bitmaps as they are.
     */
    private void switchJoystickMode()
    {
        switch (flightSettingsJoystickMode)
        {
            case 1:
                leftRocker.setAreaBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_panel_control_left_japan));         //设置滑动区域图片  
                rightRocker.setAreaBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_panel_control_right_japan));         //设置滑动区域图片  
                break;
            case 2:
                leftRocker.setAreaBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_panel_control_left_big));         //设置滑动区域图片  
                rightRocker.setAreaBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_panel_control_right_big));         //设置滑动区域图片  
                break;
        }
    }
    
    /**
     * Shows the blinking rotate icon in MODE_ROTATE and hides it, with its animation stopped, in
     * MODE_INIT.
     */
    private void refreshFlightModeView()
    {
        switch (currentFlightMode)
        {
            case MODE_INIT:
                stopFlick(ivFuncFlick);
                ivFuncFlick.setVisibility(View.GONE);
                break;
            case MODE_ROTATE:
                ivFuncFlick.setVisibility(View.VISIBLE);
                ivFuncFlick.setImageResource(R.drawable.ic_flick_rotate);
                startFlick(ivFuncFlick, FLICK_DURATION_M);
                break;
        }
    }
    
//********************************************************** 新手教程 ***********************************************************************************************************************************//
    
    public void transTaskMaskFragment(int layoutResID, TaskMaskFragment.OnNextViewClickCallback callback)
    {
        // Layout id 0 hides the mask container. Any other id replaces the container's child with a
        // new TaskMaskFragment that uses the given callback.
        if (layoutResID == 0)
        {
            maskContainer.setVisibility(View.GONE);
            return;
        }
        maskContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TaskMaskFragment maskFragment = TaskMaskFragment.newInstance(layoutResID);
        maskFragment.setCallback(callback);
        ft.replace(R.id.maskContainer, maskFragment);
        // commitAllowingStateLoss lets the mask change even when it is triggered after the
        // activity has saved its state.
        ft.commitAllowingStateLoss();
    }
    
    public void transTaskMaskFragmentDirection(int layoutResID, TaskMaskFragment_Direction.OnNextViewClickCallback callback)
    {
        // Same as transTaskMaskFragment, but with the direction mask fragment, whose callbacks the
        // tutorial leaves empty.
        if (layoutResID == 0)
        {
            maskContainer.setVisibility(View.GONE);
            return;
        }
        maskContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TaskMaskFragment_Direction maskFragment = TaskMaskFragment_Direction.newInstance(layoutResID);
        maskFragment.setCallback(callback);
        ft.replace(R.id.maskContainer, maskFragment);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Chains tutorial 1's masks. Each MaskFragment reports the next layout id through onNext, and
     * this method is called again with it. An id of 0 from a mask ends the tutorial.
     */
    public void transTutorialMaskRecursively(int layoutResID)
    {
        // Called with 0, for example when the screen opens with no mask, it restores the rocker
        // panel and hides the masks without completing anything.
        if (layoutResID == 0)
        {
            rockViewRoot.setVisibility(View.VISIBLE);
            rockViewRootMask.setVisibility(View.GONE);
            maskContainer.setVisibility(View.GONE);
            return;
        }
        else
        {
            rockViewRoot.setVisibility(View.GONE);
            rockViewRootMask.setVisibility(View.VISIBLE);
            maskContainer.setVisibility(View.VISIBLE);
            // Raised above the rockers and video so the mask receives touches.
            maskContainer.bringToFront();
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MaskFragment maskFragment = MaskFragment.newInstance(layoutResID);
        // The chain moves forward through this callback, not through recursion on the stack; each
        // step waits for the user to tap the mask.
        maskFragment.setCallback(new MaskFragment.OnNextViewClickCallback()
        {
            @Override
            public void onNext(int layoutResID)
            {
                // 0 from the mask is the end of the chain.
                if (layoutResID == 0)
                {
                    interactiveTutorialComplete(tutorialEntity);
                }
                else
                {
                    // The rotate mask turns on the blinking rotate icon, and the calibration mask
                    // turns it off, so the icon is lit only while the rotate mask is shown.
                    if (layoutResID == R.layout.view_mask_rotate)
                    {
                        // 显示旋转闪烁图标
                        ivFuncFlick.setVisibility(View.VISIBLE);
                        ivFuncFlick.setImageResource(R.drawable.ic_flick_rotate);
                        startFlick(ivFuncFlick, FLICK_DURATION_M);
                    }
                    else if (layoutResID == R.layout.view_mask_calibration)
                    {
                        // 关闭闪烁图标
                        stopFlick(ivFuncFlick);
                        ivFuncFlick.setVisibility(View.GONE);
                    }
                    // Shows the next mask with the same rules.
                    transTutorialMaskRecursively(layoutResID);
                }
            }
        });
        ft.replace(R.id.maskContainer, maskFragment);
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Starts a tutorial from its entity: it records the id and sets the step to TAKEOFF. Tutorial
     * 1 runs the mask chain; 4, 5 and 6 show the takeoff mask. Other ids set the id but show
     * nothing.
     */
    private void startExecuteTutorial(LocalTutorialListEntity.TutorialListEntity entity)
    {
        if (entity == null)
        {
            return;
        }
        tutorialId = entity.getId();
        // Every tutorial starts waiting for takeoff; the sky status then moves it forward.
        currentStep = T_STEP_TAKEOFF;
        // For tutorial 1, tutorialId is no longer TASK_ID_INIT, but updateTutorialActionStatus has
        // no case for it, so rocker and status events do nothing there.
        switch (tutorialId)
        {
            case 1:
            {
                transTutorialMaskRecursively(maskLayoutID);
            }
            break;
            case 4:
            case 5:
            case 6:
            {
                transTaskMaskFragment(R.layout.view_mask_8_takeoff, new TaskMaskFragment.OnNextViewClickCallback()
                {
                    @Override
                    public void onNext()
                    {
                        // The mask button presses the takeoff button, which still opens the
                        // slide-to-confirm dialog.
                        ivTakeoffOrLand.performClick();
                    }
                    
                    @Override
                    public void onFinish()
                    {
                    }
                });
            }
            break;
        }
    }
    
    /**
     * The tutorial step machine, run after the event matching the current step. Tutorial 4 goes
     * TAKEOFF, LAND, done. Tutorial 5 goes TAKEOFF, UP, LEFT, RIGHT, FORWARD, BACKWARD, LEFTWARD,
     * RIGHTWARD, DOWN, LAND, done. Tutorial 6 goes TAKEOFF, CAPTURE, RECORD_ON, RECORD_OFF, LAND,
     * done. Each step shows the mask for the next action.
     */
    private void updateTutorialActionStatus()
    {
        if (tutorialId == TASK_ID_INIT)
        {
            return;
        }
        else
        {
            // Checks mainApp's link flag; with no link, nothing moves forward.
            if (!mainApp.isWifiHasConnectedToDrone())
            {
                return;
            }
        }
        // The done step sets currentStep to T_STEP_INIT and completes the tutorial, so no later
        // event matches a step.
        switch (tutorialId)
        {
            case 4:
            {
                if (currentStep == T_STEP_TAKEOFF)
                {
                    currentStep = T_STEP_LAND;
                    transTaskMaskFragment(R.layout.view_mask_8_land, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivTakeoffOrLand.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_LAND)
                {
                    currentStep = T_STEP_INIT;
                    interactiveTutorialComplete(tutorialEntity);
                }
            }
            break;
            case 5:
            {
                if (currentStep == T_STEP_TAKEOFF)
                {
                    currentStep = T_STEP_UP;
                    // Direction masks have empty callbacks; these steps move forward only when the
                    // rocker is pushed the right way.
                    transTaskMaskFragmentDirection(R.layout.view_mask_15_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_UP)
                {
                    currentStep = T_STEP_LEFT;
                    transTaskMaskFragmentDirection(R.layout.view_mask_18_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_LEFT)
                {
                    currentStep = T_STEP_RIGHT;
                    transTaskMaskFragmentDirection(R.layout.view_mask_17_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_RIGHT)
                {
                    currentStep = T_STEP_FORWARD;
                    transTaskMaskFragmentDirection(R.layout.view_mask_11_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_FORWARD)
                {
                    currentStep = T_STEP_BACKWARD;
                    transTaskMaskFragmentDirection(R.layout.view_mask_12_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_BACKWARD)
                {
                    currentStep = T_STEP_LEFTWARD;
                    transTaskMaskFragmentDirection(R.layout.view_mask_14_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_LEFTWARD)
                {
                    currentStep = T_STEP_RIGHTWARD;
                    transTaskMaskFragmentDirection(R.layout.view_mask_13_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_RIGHTWARD)
                {
                    currentStep = T_STEP_DOWN;
                    transTaskMaskFragmentDirection(R.layout.view_mask_16_through_view, new TaskMaskFragment_Direction.OnNextViewClickCallback()
                    {
                        @Override
                        public void onFinish()
                        {
                        }
                        
                        @Override
                        public void onNext()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_DOWN)
                {
                    currentStep = T_STEP_LAND;
                    transTaskMaskFragment(R.layout.view_mask_8_land, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivTakeoffOrLand.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_LAND)
                {
                    currentStep = T_STEP_INIT;
                    interactiveTutorialComplete(tutorialEntity);
                }
            }
            break;
            // Steps here are driven by camera results: a shown picture, the record-start reply,
            // the record-stop reply, then the aground status.
            case 6:
            {
                if (currentStep == T_STEP_TAKEOFF)
                {
                    currentStep = T_STEP_CAPTURE;
                    transTaskMaskFragment(R.layout.view_mask_capture, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivTakePhoto.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_CAPTURE)
                {
                    currentStep = T_STEP_RECORD_ON;
                    // The same record mask is used for start and stop; the step decides which
                    // button its onNext presses.
                    transTaskMaskFragment(R.layout.view_mask_record, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivStartRecord.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_RECORD_ON)
                {
                    currentStep = T_STEP_RECORD_OFF;
                    // Second use of the record mask; now it presses the stop button.
                    transTaskMaskFragment(R.layout.view_mask_record, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivStopRecord.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_RECORD_OFF)
                {
                    currentStep = T_STEP_LAND;
                    transTaskMaskFragment(R.layout.view_mask_8_land, new TaskMaskFragment.OnNextViewClickCallback()
                    {
                        @Override
                        public void onNext()
                        {
                            ivTakeoffOrLand.performClick();
                        }
                        
                        @Override
                        public void onFinish()
                        {
                        }
                    });
                }
                else if (currentStep == T_STEP_LAND)
                {
                    currentStep = T_STEP_INIT;
                    interactiveTutorialComplete(tutorialEntity);
                }
            }
            break;
        }
    }
    
    /**
     * Hides the mask, marks the tutorial finished if it was not already, and shows the completion
     * dialog.
     */
    public void interactiveTutorialComplete(final LocalTutorialListEntity.TutorialListEntity entity)
    {
        maskContainer.setVisibility(View.GONE);
        // Tutorials already marked finished are not written again; the dialog still appears.
        if (entity.getIsFinished() != 1)
        {
            interactiveTutorialFinish(entity.getId());
        }
        showTutorialCompleteDialog(entity);
    }
    
    // 完成新手教程
    public void interactiveTutorialFinish(int id)
    {
        // The tutorial list is stored as JSON in mainApp. It is read with Gson, the matching entry
        // is changed, and the whole list is written back.
        LocalTutorialListEntity entity = new Gson().fromJson(mainApp.getTutorialListString(), LocalTutorialListEntity.class);
        List<LocalTutorialListEntity.TutorialListEntity> tutorials = entity.getTutorialList();
        for (LocalTutorialListEntity.TutorialListEntity tutorial : tutorials)
        {
            if (tutorial.getId() == id)
            {
                tutorial.setIsFinished(1);
                // finishCounts keeps the highest id finished. With finishCounts 4, finishing 6
                // sets it to 6, and finishing 5 afterwards leaves it at 6.
                if (id > entity.getFinishCounts())
                {
                    entity.setFinishCounts(id);
                }
                break;
            }
        }
        // Written back even when no entry matched, in which case the list is unchanged.
        String tutorialListString = new Gson().toJson(entity, LocalTutorialListEntity.class);
        mainApp.setTutorialListString(tutorialListString);
    }
    
    /**
     * Completion dialog with a message in the language LocaleUtils reports. Confirm exits the
     * screen through tutorialExit; the close button only dismisses and stays on screen.
     */
    public void showTutorialCompleteDialog(final LocalTutorialListEntity.TutorialListEntity entity)
    {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_mission_complete, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView desc = (TextView) view.findViewById(R.id.desc);
        View tv_confirm = view.findViewById(R.id.tv_confirm);
        // Codes 1 and 3 select the Chinese and Japanese texts; every other code gets English.
        int language = LocaleUtils.getSystemLocale(getActivity());
        switch (language)
        {
            case 1: // 中文
                desc.setText("恭喜完成了" + entity.getNameCN() + "任务");
                break;
            case 3: // 日文
                desc.setText("おめでとうございます。「" + entity.getNameJP() + "」ミッションを完成しました");
                break;
            default:
                desc.setText("Congratulation on accomplishing this mission - " + entity.getNameEN());
                break;
        }
        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeCurrentShowDialog(DIALOG_ANY);
                tutorialExit(entity.getId());
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing keeps the user on the flight screen with the tutorial finished.
                closeCurrentShowDialog(DIALOG_ANY);
            }
        });
        setCurrentShowDialog(alertDialog, DIALOG_ANY);
        // A touch outside does not dismiss it; one of the two buttons must be used.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    /**
     * Tells the host activity which tutorial ended, then leaves through doExit. The cast requires
     * this fragment to be hosted by FlyControlActivity.
     */
    public void tutorialExit(int id)
    {
        ((FlyControlActivity) getActivity()).setExit(id);
        doExit();
    }
    
//****************************************************** MR100部分 **************************************************************************************************************************************//
    
    private void initializeFlyingStatusMR100()
    {
        // Posts Controller's current status so the takeoff/land button matches the drone as soon
        // as the link is set up.
        Message msg = new Message();
        msg.what = MSG_UPDATE_STATUS;
        msg.obj = Controller.getInstance().getStatus();
        tachHandler.sendMessage(msg);
    }
    
    /**
     * Starts the info pollers on the UDP pool. The first call (needInit true) starts all three.
     * Later calls restart only pollers whose answer has arrived and leave still-running ones
     * alone, so a poller is never submitted twice.
     */
    private void getDeviceInfo9611M(boolean needInit)
    {
        // Resetting the flag before submitting makes the restarted poller run its loop instead of
        // exiting at once.
        if (!needInit)
        {
            if (isReceiveBasicInfo)
            {
                isReceiveBasicInfo = false;
                UdpControlClient.threadPool.submit(getBasicInfoThread);
            }
            if (isReceiveSensorStatusInfo)
            {
                isReceiveSensorStatusInfo = false;
                UdpControlClient.threadPool.submit(getSensorStatusInfoThread);
            }

            if (isReceiveSensorCheckInfo)
            {
                isReceiveSensorCheckInfo = false;
                UdpControlClient.threadPool.submit(getSensorCheckInfoThread);
            }
        }
        else
        {
            // The first run always clears and submits all three, whatever the flags say.
            isReceiveBasicInfo = false;
            UdpControlClient.threadPool.submit(getBasicInfoThread);
            isReceiveSensorStatusInfo = false;
            UdpControlClient.threadPool.submit(getSensorStatusInfoThread);

            isReceiveSensorCheckInfo = false;
            UdpControlClient.threadPool.submit(getSensorCheckInfoThread);

            // From now on onResume and reconnects take the restart-only branch.
            needInitGetInfoFlag = false;
        }

    }
    
    /**
     * Shows free and total SD space from mainApp's camera info. No info leaves the view as it is;
     * a removed card or zero total shows the no-card icon and a toast.
     */
    private void setDroneSdStatus9611M()
    {
        CameraInfo camInfo = mainApp.getCameraInfo();
        if (camInfo == null)
        {
            return;
        }
        // Space is shown only when the status is not plugged-out and the total is not 0.
        if (camInfo.getStatus() != CameraInfo.STS_SD.STS_SD_PLUG_OUT.ordinal() && camInfo.getSdcardTotalSpace() != 0)
        {
            float total, free;
            // Both values are divided by 1024 and shown with one decimal and a G suffix. For
            // example, 15360 and 30720 give "15.0/30.0G".
            total = camInfo.getSdcardTotalSpace() / (float) (1024);
            free = camInfo.getSdcardFreeSpace() / (float) (1024);
            DecimalFormat df = new DecimalFormat("0.0");
            // A value of exactly 0 prints as "0" without a decimal, so an empty free count shows
            // "0/30.0G".
            String freeSpace = (free == 0 ? 0 : df.format(free)) + "/" + (total == 0 ? 0 : df.format(total)) + "G";
            tvCameraStorageStatus.setText(freeSpace);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sdcard_memory);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCameraStorageStatus.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sdcard_none);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCameraStorageStatus.setCompoundDrawables(drawable, null, null, null);
            showLongToast(getString(R.string.fly_control_sdcard_needed));
        }
        
    }
    

    /**
     * 启动线程发送TCP请求
     * 
     * @param cmd   命令序号
     * @param param 命令参数
     */
    public void startTcpThread(final int cmd, final int param)
    {
        // Each command gets its own thread. JsonUtil builds the JSON, TachControl sends it, and
        // the handler learns only whether the send succeeded. The command's actual result arrives
        // later through upData.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String sendStr = JsonUtil.creatJson(cmd, param);
                LogUtils.d(TAG, "sendStr:" + sendStr);
                // Uses tachControl, which is set only while the link has been up.
                tachHandler.sendEmptyMessage(tachControl.sendCmd(sendStr) ? MSG_CONNECT_SUCCESS : MSG_CONNECT_FAIL);
            }
        }).start();
    }
    
    /**
     * Capture variant: the JSON also carries a picture count and an interval, and the send result
     * is reported the same way.
     */
    public void startTcpTakePicThread(final int cmd, final int num, final int interval)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String sendStr = JsonUtil.creatTakePicJson(cmd, num, interval);
                LogUtils.d(TAG, "sendStr:" + sendStr);
                
                tachHandler.sendEmptyMessage(tachControl.sendCmd(sendStr) ? MSG_CONNECT_SUCCESS : MSG_CONNECT_FAIL);
            }
        }).start();
    }
    
    /**
     * 开启录像
     */
    private void startRecordVideo9611M()
    {
        // Sends nothing when no preview is running, and the tap gives no feedback; recording needs
        // the preview because the video is written from the preview stream.
        if (isOnPreviewing())
        {
            isCaptureRecordRunning = true;
            // The busy flag is set before the thread starts, so a second tap cannot send a second
            // start.
            startTcpThread(Config.SEQ_CMD.CMD_REQ_VID_ENC_START.ordinal(), -1);
        }
        
    }
    /**
     * 结束录像
     */
    private void stopRecordVideo9611M()
    {
        // Both record buttons are hidden and the spinner shown until the reply or a send failure;
        // the busy flag is not set on this path.
        ivStartRecord.setVisibility(View.GONE);
        ivStopRecord.setVisibility(View.GONE);
        pbStopVideo.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "SDL recordStop recording recordStop");
        startTcpThread(Config.SEQ_CMD.CMD_REQ_VID_ENC_STOP.ordinal(), 0);
    }
    
    /**
     * 截屏
     */
    private void capturePicture9611M()
    {
        // Like recording, a capture needs a running preview; otherwise nothing is sent.
        if (isOnPreviewing())
        {
            isCaptureRecordRunning = true;
            // Asks for one picture with interval 0; the reply starts the JNI screenshot.
            startTcpTakePicThread(Config.SEQ_CMD.CMD_REQ_VID_ENC_CAPTURE.ordinal(), 1, 0);
        }
    }

    /**
     * A new thread is made for each capture; it waits for any capture still running before calling
     * into Live555Handler.
     */
    private void startJniTakePictureThread(String path)
    {
        // 调用Jni进行截图的
        takePicThread = new TakePicThread(path);
        takePicThread.start();
    }

    /**
     * Runs after a successful JNI capture. It asks the media scanner to index the file, plays the
     * shutter sound, shows a thumbnail, adds the file to screenshotList and may move the tutorial
     * forward.
     */
    public void takePicturesShow(String path)
    {
        MediaUtil.mediaScanner(path, getActivity());
        
        playShutterSound();
        // The thumbnail uses picturePath while the list uses path; TachHandler passes picturePath
        // in, so both name the same file.
        File glideFile = new File(picturePath);
        Glide.with(this).load(glideFile)
                .into(ivCaptureReview);
        AlbumFile album = new AlbumFile(Constant.FILE_TYPE_SCREENSHOT, path);
        screenshotList.add(album);
        
        if (tutorialId != TASK_ID_INIT)
        {
            if (currentStep == T_STEP_CAPTURE)
            {
                updateTutorialActionStatus();
            }
        }
    }

    /**
     * These three wrappers use previewHelper without a null check; callers run only after a link
     * has been up.
     */
    private void onPreviewStart(){
        previewHelper.previewStart();
    }

    private void onPreviewStop(){
        previewHelper.previewStop();
    }

    /**
     * Used as the precondition for capture and recording.
     */
    private boolean isOnPreviewing(){
        return previewHelper.isPreviewing();
    }


    /**
     * Called by TachControl with a reply. Two fixed strings are only logged; anything else is
     * parsed as JSON with string fields CMD and RESULT. CMD is the ordinal of a Config.SEQ_CMD
     * value, matching the ordinal() used when sending, and RESULT 0 means success.
     */
    @Override
    public void upData(String data)
    {
        LogUtils.d("upData:" + data);
        // The fixed status strings are handled before JSON parsing, so they never reach the
        // parser.
        if (data.equals("tcp_fail_receive"))
        {
            LogUtils.d("Receive msg TCP_FAIL_RECEIVE.");
        }
        else if (data.equals("sdcard_update"))
        {
            LogUtils.d("Receive msg SDCARD_UPDATE.");
        }
        else
        {
            try
            {
                // A non-numeric CMD or RESULT, a missing field, or a CMD outside the enum's range
                // throws, and the catch below logs it and posts nothing.
                JSONObject reObject = new JSONObject(data);
                int seq = Integer.valueOf(reObject.getString("CMD"));
                int result = Integer.valueOf(reObject.getString("RESULT"));
                // 转换为命令枚举
                Config.SEQ_CMD enumSeq = Config.SEQ_CMD.values()[seq];
                // The message is taken from the handler's pool even when it ends up not being
                // sent.
                Message message = tachHandler.obtainMessage();
                // Cases that set this to false only log their reply.
                boolean sendMessage = true;
                switch (enumSeq)
                {
                    case CMD_REQ_VID_ENC_PREVIEW_ON:
                        // The preview reply is mapped but not posted; the preview is started
                        // locally from onResume and handleDeviceConnected instead.
                        message.what = result == 0 ? MSG_CMD_REQ_VID_ENC_PREVIEW_ON : MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL;
                        sendMessage = false;

                        break;
                    case CMD_REQ_VID_ENC_PREVIEW_OFF:
                        message.what = result == 0 ? MSG_CMD_REQ_VID_ENC_PREVIEW_OFF : MSG_CMD_REQ_VID_ENC_PREVIEW_OFF_FAIL;
                        sendMessage = false;

                        break;

                    // Capture replies go to the same code whatever RESULT is; the result is still
                    // put in arg1.
                    case CMD_REQ_VID_ENC_CAPTURE:
                        message.what = MSG_CMD_REQ_VID_CAPTURE_START;
                        break;

                    // The picture-count reply is logged only.
                    case CMD_REQ_ENC_CAPTURE_SET_NUM:
                        message.what = MSG_CMD_REQ_VID_ENC_CAPTURE;
                        sendMessage = false;
                        break;

                    case CMD_REQ_VID_ENC_START:
                        message.what = result == 0 ? MSG_CMD_REQ_VID_ENC_START : MSG_CMD_REQ_VID_ENC_START_FAIL;
                        break;

                    case CMD_REQ_VID_ENC_STOP:
                        message.what = result == 0 ? MSG_CMD_REQ_VID_ENC_STOP : MSG_CMD_REQ_VID_ENC_STOP_FAIL;
                        break;

                    case CMD_REQ_LED_IND_SET:   // 设置LED指示
                        message.what = MSG_CMD_REQ_LED_IND_SET;
                        sendMessage = false;
                        break;

                    case CMD_REQ_SYS_PARAM_GET: // 获取系统参数
                        // System parameters are parsed into the message object before the success
                        // or failure code is chosen.
                        message.obj = CmdResultParser.parseSystemParameters(reObject);
                        message.what = result == 0 ? MSG_CMD_REQ_SYS_PARAM_GET : MSG_CMD_REQ_SYS_PARAM_GET_FAIL;
                        break;

                    case CMD_REQ_DATE_TIME_SET:
                        message.what = result == 0 ? MSG_CMD_REQ_DATE_TIME_SET : MSG_CMD_REQ_DATE_TIME_SET_FAIL;
                        break;

                    // Commands not listed here are logged and dropped.
                    default:
                        sendMessage = false;
                        break;
                }
                LogUtils.d("seq:" + enumSeq.toString() + " " + enumSeq.ordinal());
                // The raw result goes in arg1, which the preview-failure toast shows.
                if (sendMessage)
                {
                    message.arg1 = result;
                    tachHandler.sendMessage(message);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.d(TAG, "upData: Exception " + e.toString());
            }
        }
    }
    /**
     * 开启心跳包 50ms发送包
     */
    private void startHeartTimerTask(){
        // At most one heartbeat timer: a second call while it is running does nothing.
        if (heartTimer == null){
            heartTimer = new Timer();
            // Runs at once and then every 50 ms, twenty times a second.
            heartTimer.schedule(new HeartTask(), 0, 50);
        }
    }
    /**
     * 停止心跳包
     */
    private void stopHeartTimerTask(){
        if (heartTimer != null){
            heartTimer.cancel();
            heartTimer = null;
        }
    }


    /**
     * Each tick checks the link and whether the app is in the foreground, so no heartbeat is sent
     * while the app is in the background or the link is down.
     */
    private class HeartTask extends TimerTask{
        @Override
        public void run() {
            // Checked on the timer thread at every tick.
            if (wifiIsConnectedToDrone && SystemUtil.isForeground(getContext())){
                LogUtils.d("send heart now...");
                // The send runs on a new thread, so a slow send does not hold back the timer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Controller.getInstance().sendHeartPacket();
                    }
                }).start();
            }
        }
    }

    // 输出CPU、内存、飞行模式、高度和飞行时长的测试信息
    private class TestTask extends TimerTask{
        @Override
        public void run() {
            LogUtils.d("in test now..." + String.valueOf(basicInfo));
            if (basicInfo != null){
                String format = getString(R.string.test_message);
                if (takeoffTime > 0){
                    flySeconds = (int) (System.currentTimeMillis() - takeoffTime) / 1000;
                }
                LogUtils.d("Basic info format: " + String.format(format, SystemUtil.getCpuRate(),
                        SystemUtil.getAvailMemory(getContext()),
                        AwlinkFlyMode.getName(basicInfo.getMode()),
                        basicInfo.getPosition()[2],
                        flySeconds));
            }
        }
    }

    /**
     * One JNI screenshot. It waits while another capture is running, sets the busy flag, calls
     * Live555Handler.takePictrue with the path and posts its return code as
     * MSG_TAKE_PICTURE_RESULT, where 0 means success.
     */
    class TakePicThread extends Thread
    {
        private String takePicPath;
        
        public TakePicThread(String takePicPath)
        {
            this.takePicPath = takePicPath;
        }
        
        @Override
        public void run()
        {
            LogUtils.d(TAG, "MSG_TAKE_PICTURE, path of " + takePicPath);
            LogUtils.d(TAG, "MSG_TAKE_PICTURE, isJniTakingPicture of " + isJniTakingPicture);
            // Checks every 300 ms; an interrupt is only logged and the wait goes on.
            while (isJniTakingPicture)
            {
                try
                {
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            
            // Set before the native call and cleared after the result is posted, so a following
            // thread waits for this capture.
            isJniTakingPicture = true;
            Message message = tachHandler.obtainMessage();
            message.what = MSG_TAKE_PICTURE_RESULT;
            // The native call runs on this thread, not the UI thread.
            message.arg1 = Live555Handler.takePictrue(takePicPath);
            LogUtils.d(TAG, "MSG_TAKE_PICTURE result:" + message.arg1);
            tachHandler.sendMessage(message);
            takePicPath = null;
            // Cleared last, after the result message has been queued.
            isJniTakingPicture = false;
            
        }
        
        public void stopTakePic()
        {
            Live555Handler.stopTakePictrue();
        }
    }
    
    private class PlanHeartCountTask extends TimerTask{
        @Override
        public void run() {
            LogUtils.d("PlanHeart, plan heart count is " + planHeartCount);
            if (planHeartCount < 5){
                planLostCount++;
            }
            else
            {
                planLostCount = 0;
            }

            planHeartCount = 0;
            LogUtils.d("PlanHeart, plan lost count is " + planLostCount);

            if (planLostCount >= 5){
                if (Controller.getInstance().getStatus() != AwlinkStatus.offline){
                    LogUtils.d("PlanHeart, plan has offline.");
                }
            }
        }
    }
    
    /**
     * Static with a weak reference so that queued or delayed messages, such as the 500 ms preview
     * request, do not keep the fragment alive. Messages are dropped once the fragment is gone or
     * being removed. Every "what" handled here must stay distinct, including PreviewHelper's
     * MSG_PLAY_FRAME and MSG_PLAY_FAIL.
     */
    static class TachHandler extends Handler
    {
        /**
         * Every case begins by resolving this reference; queued messages for a fragment that is
         * gone or being removed are dropped.
         */
        WeakReference<FlyControlActivityFragment> mFragment;
        
        public TachHandler(FlyControlActivityFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final FlyControlActivityFragment flyFragment = mFragment.get();
            if (flyFragment == null || flyFragment.isRemoving())
            {
                return;
            }

            // Runs on the thread whose looper the handler was created on, so view changes here
            // need no further hand-off.
            switch (msg.what)
            {

//****************************************************** 修改 9611M **************************************************************************************************************************************//
              
                case MSG_TAKE_PICTURE_RESULT:
                    // 拍照返回结果
                    flyFragment.isCaptureRecordRunning = false;
                    // A non-zero native result deletes any partial file, and nothing is added to
                    // screenshotList.
                    if (msg.arg1 == 0)
                    {
                        LogUtils.d(TAG,"MSG_TAKE_PICTURE_RESULT success.");
                        flyFragment.takePicturesShow(flyFragment.picturePath);
                    }
                    else
                    {
                        if (flyFragment.picturePath != null)
                        {
                            File file = new File(flyFragment.picturePath);
                            if (file.exists())
                            {
                                file.delete();
                            }
                        }
                    }
                    break;
                // Record stop confirmed. The order is: stop the local video file, reset the
                // buttons and timer, then on the audio thread stop the microphone and merge audio
                // into video. The tutorial may then move forward.
                case MSG_CMD_REQ_VID_ENC_STOP:
                    flyFragment.isCaptureRecordRunning = false;
                    // The local video file is closed before the merge task is queued, so the merge
                    // reads a finished file.
                    Live555Handler.recordStop();
                    flyFragment.recordingOn = false;
                    flyFragment.pbStopVideo.setVisibility(View.GONE);
                    flyFragment.switchRecordStatus(false);
                    flyFragment.recordingTimer.stop();
                    // Queued behind the start-audio task on the single audio thread, so the
                    // recorder it stops is the one that task started.
                    flyFragment.audioExecutorService.submit(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 结束录音，合并音视频
                            flyFragment.stopRecordAudioM4A();
                            flyFragment.doMergeVideoWithAudio(flyFragment.recordFilePath, flyFragment.recordAudioPath);
                        }
                    });

                    if (flyFragment.tutorialId != TASK_ID_INIT)
                    {
                        if (flyFragment.currentStep == T_STEP_RECORD_OFF)
                        {
                            flyFragment.updateTutorialActionStatus();
                        }
                    }
                    break;
                // Record start confirmed. The video and audio paths are chosen here, the local
                // recording writes the preview stream, the timer restarts from zero and the
                // microphone starts on the audio thread.
                case MSG_CMD_REQ_VID_ENC_START:
                    flyFragment.isCaptureRecordRunning = false;
                    // The path is chosen only after the drone accepts the command, so a refused
                    // start leaves no file behind.
                    flyFragment.recordFilePath = MediaUtil.getCurrentPath(false, flyFragment.getActivity());
                    flyFragment.recordAudioPath = MediaUtil.generateM4AAudioPathFromVideoPath(flyFragment.recordFilePath);
                    Live555Handler.recordStart(flyFragment.recordFilePath);
                    flyFragment.recordingOn = true;
                    flyFragment.switchRecordStatus(true);
                    // Base set to now, so the chronometer shows 00:00 at the start of each
                    // recording.
                    flyFragment.recordingTimer.setBase(SystemClock.elapsedRealtime());
                    flyFragment.recordingTimer.start();

                    // Any recorder left from before is released before a new one starts.
                    flyFragment.audioExecutorService.submit(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // 开始录音
                            flyFragment.releaseM4ARecorder();
                            flyFragment.startRecordAudioM4A();
                        }
                    });

                    if (flyFragment.tutorialId != TASK_ID_INIT)
                    {
                        if (flyFragment.currentStep == T_STEP_RECORD_ON)
                        {
                            flyFragment.updateTutorialActionStatus();
                        }
                    }
                    break;
                // Start refused by the drone: only the busy flag is cleared; the buttons never
                // changed.
                case MSG_CMD_REQ_VID_ENC_START_FAIL:
                    flyFragment.isCaptureRecordRunning = false;
                    break;
                case MSG_CONNECT_FAIL:
                    // A capture or record command was not sent: the buttons work again and show
                    // whether recording is on.
                    flyFragment.isCaptureRecordRunning = false;
                    flyFragment.pbStopVideo.setVisibility(View.GONE);
                    flyFragment.switchRecordStatus(flyFragment.recordingOn);
                    break;
                // Capture accepted: a path is chosen and the JNI thread started. If no path can be
                // made, the busy flag is cleared and nothing else happens.
                case MSG_CMD_REQ_VID_CAPTURE_START:
                    // 开启拍照
                    flyFragment.picturePath = MediaUtil.getCurrentPath(true, flyFragment.getActivity());
                    // Clearing the busy flag waits for MSG_TAKE_PICTURE_RESULT on the success
                    // path.
                    if (flyFragment.picturePath != null)
                    {
                        flyFragment.startJniTakePictureThread(flyFragment.picturePath);
                    }
                    else
                    {
                        flyFragment.isCaptureRecordRunning = false;
                    }
                    break;
                // Stop refused: the spinner goes away and the buttons show recording again;
                // recordingOn is still true.
                case MSG_CMD_REQ_VID_ENC_STOP_FAIL:
                    flyFragment.isCaptureRecordRunning = false;
                    flyFragment.pbStopVideo.setVisibility(View.GONE);
                    flyFragment.switchRecordStatus(true);
                    break;

                // Starts the preview only when it is not already running, so the delayed request
                // from onResume and the one from handleDeviceConnected do not start it twice.
                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON:
                {

                    LogUtils.d(TAG,"MSG_CMD_REQ_VID_ENC_PREVIEW_ON_ tart");
                    if (!flyFragment.isOnPreviewing()) {
                        flyFragment.onPreviewStart();
                    }
                    break;
                }
                // Shows the failure with the result code in arg1.
                case MSG_CMD_REQ_VID_ENC_PREVIEW_ON_FAIL:{
                    flyFragment.showShortToast("Open the preview :fail" + msg.arg1);
                    break;
                }

                // Stops the local preview; doExit, onPause and disconnect post this.
                case MSG_PLAY_STOP_PREVIEW:
                    LogUtils.d(TAG,"MSG_PLAY_STOP_PREVIEW");
                    flyFragment.onPreviewStop();
                    break;
                //预览失败
                case PreviewHelper.MSG_PLAY_FAIL:
                    LogUtils.d(TAG,"MSG_PLAY_FAIL");
                    flyFragment.onPreviewStop();
                    break;

                // 收到预览帧
                case PreviewHelper.MSG_PLAY_FRAME:
                    if (null != flyFragment.mSurfaceView) {
                        flyFragment.mSurfaceView.setAlpha(1.0f);
                    } else {
                        LogUtils.d(TAG,"onFrame null");
                    }
                    break;

                // Applies a drone status. Only aground and sky change currentFlyStatus and the
                // button icon, and only on a real change; offline changes nothing here. The status
                // is then written back to Controller.
                case MSG_UPDATE_STATUS:
                    AwlinkStatus status = (AwlinkStatus) msg.obj;
                    switch (status)
                    {
                        // Offline leaves the last known state on screen.
                        case offline:
                            break;
                        // Landing moves the tutorial forward from the LAND step; the check runs
                        // only on a change, so repeated aground reports move it once.
                        case aground:
                            if (flyFragment.currentFlyStatus != DRONE_LAND)
                            {
                                flyFragment.currentFlyStatus = DRONE_LAND;
                                flyFragment.ivTakeoffOrLand.setImageResource(R.drawable.bg_ic_rise);
                                if (flyFragment.tutorialId != TASK_ID_INIT)
                                {
                                    if (flyFragment.currentStep == T_STEP_LAND)
                                    {
                                        flyFragment.updateTutorialActionStatus();
                                    }
                                }
                            }
                            break;
                        // Taking off moves every tutorial's first step, TAKEOFF, forward.
                        case sky:
                            if (flyFragment.currentFlyStatus != DRONE_TAKE_OFF)
                            {
                                flyFragment.currentFlyStatus = DRONE_TAKE_OFF;
                                flyFragment.ivTakeoffOrLand.setImageResource(R.drawable.bg_ic_drop);
                                if (flyFragment.tutorialId != TASK_ID_INIT)
                                {
                                    if (flyFragment.currentStep == T_STEP_TAKEOFF)
                                    {
                                        flyFragment.updateTutorialActionStatus();
                                    }
                                }
                            }
                            break;
                    }
                    // Written back even when unchanged, so Controller always holds the last
                    // applied status.
                    Controller.getInstance().setStatus(status);
                    break;
                // Handles a basic-info packet. If the reported fly mode differs from Controller's,
                // the rotate icon and flight status follow it. Then the battery reading and
                // charging flag are applied.
                case MSG_UPDATE_BASIC_INFO:
                    // 飞行模式变化时同步飞行状态
                    if (Controller.getInstance().getCurrentFlyMode() == null || flyFragment.basicInfo.getMode() != Controller.getInstance().getCurrentFlyMode().ordinal())
                    {
                        // fromIntValue may return null for an unknown mode number, and then the
                        // mode and status are left as they are.
                        AwlinkFlyMode mode = AwlinkFlyMode.fromIntValue(flyFragment.basicInfo.getMode());
                        if (mode != null)
                        {
                            // LOCAL360 turns the rotate mode on; any other mode turns it off, only
                            // when the state actually changes.
                            if (mode == AwlinkFlyMode.LOCAL360 && flyFragment.currentFlightMode != MODE_ROTATE)
                            {
                                flyFragment.currentFlightMode = MODE_ROTATE;
                                flyFragment.refreshFlightModeView();
                            }
                            else if (mode != AwlinkFlyMode.LOCAL360 && flyFragment.currentFlightMode == MODE_ROTATE)
                            {
                                flyFragment.currentFlightMode = MODE_INIT;
                                flyFragment.refreshFlightModeView();
                            }
                            
                            Controller.getInstance().setCurrentFlyMode(mode);
                            
                            AwlinkStatus newStatus;
                            // Every mode except STOP and RTL counts as airborne. For example, RTL
                            // gives aground and the button shows the takeoff icon.
                            if (mode != AwlinkFlyMode.STOP && mode != AwlinkFlyMode.RTL)
                            {
                                newStatus = AwlinkStatus.sky;
                            }
                            else
                            {
                                newStatus = AwlinkStatus.aground;
                            }
                            // The status goes through its own message, so MSG_UPDATE_STATUS
                            // handles it after this message, with the tutorial checks that belong
                            // there.
                            Message statusMessage = new Message();
                            statusMessage.what = MSG_UPDATE_STATUS;
                            statusMessage.obj = newStatus;
                            flyFragment.tachHandler.sendMessage(statusMessage);
                        }
                    }
                    // 电量更新
                    int powerStatus = flyFragment.basicInfo.getCapacity();
                    // Only a changed reading updates the view and warnings, so the same percentage
                    // repeated does nothing.
                    if (powerStatus != flyFragment.dronePowerStatus)
                    {
                        flyFragment.dronePowerStatus = powerStatus;
                        flyFragment.setDronePowerStatusInView(flyFragment.dronePowerStatus);
                        // A low-power dialog from a refused takeoff closes by itself once power is
                        // back at 30.
                        if (flyFragment.dronePowerStatus >= POWER_THRESHOLD_30)
                        {
                            flyFragment.closeCurrentShowDialog(DIALOG_LOW_POWER);
                        }
                    }
                    
                    // Copied on every packet; the takeoff button reads it.
                    flyFragment.isCharging = flyFragment.basicInfo.isCharge();
                    break;
                // Calibration progress. With the progress dialog on screen its bar is updated, and
                // at 100 the dialog is closed with a toast. Without it, only a change to 100 gives
                // the finish toast.
                case MSG_ACC_CALIBRATION:
                    int progress = (int) msg.obj;
                    // isVisible also covers the case where the dialog has been dismissed but the
                    // field still points at it.
                    if (flyFragment.notificationProgressFragment != null && flyFragment.notificationProgressFragment.isVisible())
                    {
                        flyFragment.notificationProgressFragment.setProgressBar(progress);
                        if (progress == 100)
                        {
                            flyFragment.notificationProgressFragment.dismiss();
                            flyFragment.notificationProgressFragment = null;
                            flyFragment.showShortToast(flyFragment.getString(R.string.acc_finish));
                        }
                    }
                    else
                    {
                        // Repeated equal values are ignored, so a run of 100 packets gives one
                        // toast.
                        if (flyFragment.lastCalibrationProgress != progress)
                        {
                            flyFragment.lastCalibrationProgress = progress;
                            if (progress == 100)
                            {
                                flyFragment.showShortToast(flyFragment.getString(R.string.acc_finish));
                            }
                        }
                    }
                    break;
                case MSG_UPDATE_WIFI_SIGNAL:
                    flyFragment.setWifiSignalStatusInViewMR100();
                    break;
            }
        }
        
    }
    
    /**
     * Handles the emergency stop posted by the long press on the emergency button.
     */
    static class UIHandler extends Handler
    {
        WeakReference<FlyControlActivityFragment> mFragment;
        
        public UIHandler(FlyControlActivityFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final FlyControlActivityFragment fragment = mFragment.get();
            if (fragment == null || fragment.isRemoving())
            {
                return;
            }
            
            switch (msg.what)
            {
                // Stops the drone through Controller. If recording is on and no camera command is
                // pending, a stop-record command is sent too.
                case OPT_EMERGENCY_STOP:
                    fragment.showShortToast(fragment.getString(R.string.fly_control_emergency_power_off));
                    // Sent without any confirmation; the long press is the only guard.
                    Controller.getInstance().setFlyModeOfStop();
                    // 录像状态下急停，关闭录像
                    if (!fragment.isCaptureRecordRunning)
                    {
                        // A pending command blocks the recording stop, as in the low-power path.
                        if (fragment.recordingOn){
                            fragment.stopRecordVideo9611M();
                        }
                    }
                    break;
            }
            
        }
    }

    
//********************************************************* 录音 ************************************************************************************************************************************//

    /**
     * 開始錄音
     */
    private void startRecordAudioM4A()
    {
        // With no path, the recorder is not created, so a later stop has nothing to stop.
        if (recordAudioPath == null) {
            return;
        }
        try {
            // A new recorder for each recording; the start task releases any earlier one first.
            mMediaRecorder = new MediaRecorder();
            mAudioFile = new File(recordAudioPath);
            // The file is created up front; the recorder writes into it at its absolute path.
            mAudioFile.createNewFile();

            // 设置麦克风
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, then output format, then encoder and its
            // parameters, then output file, prepare, start. Here that means 44.1 kHz AAC at 96
            // kbit/s in an MPEG-4 file.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioSamplingRate(44100);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setAudioEncodingBitRate(96000);
            mMediaRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException e){
            // Only IOException is caught, from createNewFile or prepare; the recorder stays set
            // and the next start task releases it.
            e.printStackTrace();
        }
    }

    /**
     * stops a recording that has been previously started.
     */
    private void stopRecordAudioM4A()
    {
        // Any exception, including a null recorder after a failed start, is logged. Release is
        // then skipped, and the next start task releases the recorder instead.
        try {
            mMediaRecorder.stop();
            releaseM4ARecorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases resources associated with this MediaRecorder object.
     */
    private void releaseM4ARecorder()
    {
        // 释放录音
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }
    

//***************************************************** WiFi设置 ***********************************************************************************************************************************//
    
    private class GetWifiSignalThread extends Thread
    {
        /**
         * The loop runs until setRunning(false); stopWifiSignalThread also interrupts the 100 ms
         * sleep so the change is seen quickly.
         */
        private boolean running = true;
        @Override
        public void run()
        {
            // getActivity is read once when the thread starts, so the thread must be started while
            // the fragment is attached.
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            while (running)
            {
                try
                {
                    // -1 stands for no link and selects the no-signal icon.
                    int level = -1;
                    if (wifiIsConnectedToDrone)
                    {
                        int rssi = wifiManager.getConnectionInfo().getRssi();
                        // calculateSignalLevel with 5 levels maps the RSSI to 0..4.
                        level = WifiManager.calculateSignalLevel(rssi, 5);
                    }
                    // Only a change is posted, so the icon is redrawn at most once per change and
                    // at most ten times a second.
                    if (level != mWifiSignal)
                    {
                        mWifiSignal = level;
                        tachHandler.sendMessage(tachHandler.obtainMessage(MSG_UPDATE_WIFI_SIGNAL));
                    }
                    // Checked every 100 ms.
                    sleep(100);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only ends the sleep; the loop then checks running again.
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Written by the UI thread and read by this thread's loop.
         */
        private void setRunning(boolean running)
        {
            this.running = running;
        }
        
    }
    
    /**
     * Both steps are needed: the flag ends the loop, and the interrupt wakes it from sleep.
     * Clearing the field allows startWifiSignalThread to start a new thread later.
     */
    private void stopWifiSignalThread()
    {
        if (wifiSignalThread != null)
        {
            wifiSignalThread.setRunning(false);
            // Clearing the field lets startWifiSignalThread create a new thread later.
            wifiSignalThread.interrupt();
            wifiSignalThread = null;
        }
    }
    
    private GetWifiSignalThread wifiSignalThread = null;
    
    /**
     * Starts the Wi-Fi thread only when none is running.
     */
    private void startWifiSignalThread()
    {
        if (wifiSignalThread == null)
        {
            wifiSignalThread = new GetWifiSignalThread();
            wifiSignalThread.start();
        }
    }
    
    /**
     * Picks the signal icon from mWifiSignal: 0..4 each have their own image, and anything else,
     * including -1, shows the no-signal icon.
     */
    private void setWifiSignalStatusInViewMR100()
    {
        switch (mWifiSignal)
        {
            case 4:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_4);
                break;
            case 3:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_3);
                break;
            case 2:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_2);
                break;
            case 1:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_1);
                break;
            case 0:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_0);
                break;
            // Covers -1 and any unexpected value.
            default:
                ivWifiSignalStatus.setImageResource(R.drawable.ic_signal_none);
                break;
        }
    }
    
    /**
     * Opens the system Wi-Fi settings; any failure to start that screen is only logged.
     */
    private void gotoWIFIConnection()
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Starts from this fragment, so the user returns here when leaving the settings
            // screen.
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // 未连接飞机时提示前往WiFi设置
    public void showConnectToWifiDialog()
    {
        // Shown when the screen opens without a link. Confirm opens the Wi-Fi settings; the
        // handleDeviceConnected close call removes it when a link appears.
        final Dialog alertDialog = new Dialog(getActivity(), R.style.Dialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_2, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        MagicTextView tv_confirm = (MagicTextView) view.findViewById(R.id.tv_confirm);
        
        title.setText(getString(R.string.fly_control_connection_down));
        content.setText(getString(R.string.fly_control_connection_down_notice));
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                gotoWIFIConnection();
            }
        });
        setCurrentShowDialog(alertDialog, DIALOG_ANY);
        // Touches outside do not dismiss it, so the user must choose.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(view);
        alertDialog.show();
    }


//********************************************************** 连接异常 ***********************************************************************************************************************************//

    // 断开连接后每10秒通知一次连接异常对话框，直到重新连接
    private class DialogThread extends Thread
    {
        @Override
        public void run()
        {
            // Posts a toggle at once and then every 10 s until the link returns or doExit interrupts
            // it. DialogHandler alternates between showing and closing the dialog: shown at 0 s,
            // closed at 10 s, shown again at 20 s.
            do
            {
                try
                {
                    // The toggle is posted before the sleep, so the dialog appears as soon as the
                    // link drops.
                    dialogHandler.sendMessage(dialogHandler.obtainMessage(1));
                    // The link is checked only after the sleep. After a reconnect the thread exits
                    // within 10 s without posting again, and handleDeviceConnected has already
                    // closed the dialog.
                    sleep(10000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    // An interrupt from doExit ends the thread at once.
                    return;
                }
            }
            while (!wifiIsConnectedToDrone);
        }
    }

    /**
     * Toggles the connection-exception dialog for DialogThread: it closes the dialog if it is the
     * tracked one, otherwise shows it, but only while dialogThread is set.
     */
    static class DialogHandler extends Handler
    {
        WeakReference<FlyControlActivityFragment> mFragment;
        
        public DialogHandler(FlyControlActivityFragment fragment)
        {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            final FlyControlActivityFragment fragment = mFragment.get();
            if (fragment == null || fragment.isRemoving())
            {
                return;
            }
            
            switch (msg.what)
            {
                case 1:
                    // 已显示连接异常对话框时关闭，否则显示
                    if (fragment.currentShowDialog != null && fragment.currentShowDialogType == DIALOG_CONNECTION_EXCEPTION)
                    {
                        fragment.currentShowDialog.dismiss();
                        fragment.currentShowDialog = null;
                        fragment.currentShowDialogType = DIALOG_INIT;
                        break;
                    }
                    // Any exception while building or showing the dialog is logged and does not
                    // reach the looper.
                    try
                    {
                        // A toggle still queued after doExit cleared dialogThread is dropped here.
                        if (fragment.dialogThread != null)
                        {
                            fragment.showConnectionExceptionDialog();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

//*************************************************** 声音合并 ***********************************************************************************************************************************//
    private void doMergeVideoWithAudio(final String videoPath, final String audioPath) {
        // Runs on the audio thread after the recorder stops. It checks both input paths and the
        // output path, then asks EpEditor to mix the audio into a copy of the video; the callbacks
        // put the result in place.
        LogUtils.e("Merge audio into video started..." );
        if (Utility.isStringEmpty(videoPath)){
            LogUtils.e(getString(R.string.gallery_merge_video_not_exist));
            return;
        }
        if (Utility.isStringEmpty(audioPath)){
            LogUtils.e(getString(R.string.gallery_merge_audio_not_exist));
            return;
        }
        // The merged file gets _M inserted before the extension, next to the original.
        final String outVideoPath = generateOutputVideoPath(videoPath);
        if (Utility.isStringEmpty(outVideoPath)){
            LogUtils.e(getString(R.string.gallery_merge_output_path_error));
            return;
        }

        // 调用相关函数
        EpEditor editor = new EpEditor(getActivity());
        // The two float arguments are passed to EpEditor.music unchanged; the callbacks below
        // decide which files remain.
        editor.music(videoPath, audioPath, outVideoPath, 0.7f, 2.0f, new OnEditorListener()
        {
            @Override
            public void onSuccess()
            {
                // On success the audio file is deleted and the merged file takes the original
                // video's name, so only one video remains and it has sound.
                removeAudioFile(audioPath);
                replaceOriginalVideoWithMerge(videoPath, outVideoPath);

                // 重新更新视频库
                MediaUtil.mediaScanner(videoPath, getActivity());
            }

            @Override
            public void onFailure()
            {
                // On failure the partial merge file is deleted, the original video is left without
                // sound, and the audio file is kept.
                removeFailedMergeFile(outVideoPath);
                // 重新更新视频库
                MediaUtil.mediaScanner(videoPath, getActivity());
            }

            @Override
            public void onProgress(float v)
            {
                LogUtils.d("Merge progress : " + (int)(v * 100) );
            }
        });
    }

    /**
     * Inserts _M before the last dot: "/x/VID_1.mp4" becomes "/x/VID_1_M.mp4". An empty path gives
     * null, which the caller rejects.
     */
    private String generateOutputVideoPath(String videoPath) {
        String outVideoPath;
        if (Utility.isStringEmpty(videoPath)){
            outVideoPath = null;
            LogUtils.e(getString(R.string.gallery_merge_video_not_exist));
        }
        else{
            // 在后缀前插入_M
            int suffixIndex = videoPath.lastIndexOf(".");
            // With no dot, lastIndexOf returns -1 and StringBuffer.insert throws
            // StringIndexOutOfBoundsException.
            StringBuffer sb = new StringBuffer(videoPath);
            // lastIndexOf finds the last dot in the whole path, so the extension of the file name
            // decides where _M goes.
            outVideoPath = sb.insert(suffixIndex, "_M").toString();
        }
        return outVideoPath;
    }

    /**
     * Does nothing unless both the original and the merged file exist.
     */
    private void replaceOriginalVideoWithMerge(String videoPath, String outVideoPath){
        File oriFile = new File(videoPath);
        if (!oriFile.exists()){
            return;
        }

        File mergeFile = new File(outVideoPath);
        if (!mergeFile.exists()){
            return;
        }

        // Renames the merged file onto the original's path, so the media scan that follows sees
        // the version with sound under the original name.
        mergeFile.renameTo(oriFile);
        LogUtils.e(getString(R.string.gallery_merge_success));
    }

    /**
     * Deletes whatever partial merge file exists; the failure is logged either way.
     */
    private void removeFailedMergeFile(String outVideoPath){
        File mergeFile = new File(outVideoPath);
        if (mergeFile.exists()){
            mergeFile.delete();
        }
        LogUtils.e(getString(R.string.gallery_merge_failed));
    }

    /**
     * Deletes the separate audio file once it is part of the video; a missing file is skipped.
     */
    private void removeAudioFile(String audioPath){
        File audioFile = new File(audioPath);
        if (audioFile.exists()){
            audioFile.delete();
        }
    }
}
