package com.selnetro.cooldrone;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpConnection;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkBasicInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorStatusInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkStatus;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkVersionInfo;
import com.selnetro.cooldrone.transplantM.imageTransfer.model.ImageTranferMode;
import com.selnetro.cooldrone.transplantM.imageTransfer.model.PreviewResolutionMode;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.google.gson.Gson;

import java.io.File;

/**
 * Application-wide holder for link state, camera info, preview settings and simple preference
 * storage. The in-memory fields are lost when the process ends; only the preference-backed values
 * persist.
 */
public class MyApplication extends MultiDexApplication {
    private SharedPreferences mPrefs;
    private AwlinkVersionInfo versionInfo;
    public static AwlinkSensorStatusInfo sensorStatusInfo;
    private AwlinkBasicInfo basicInfo;
    public FtpConnection ftpConnection;
    /**
     * The link state starts offline until something calls setStatus.
     */
    private AwlinkStatus status = AwlinkStatus.offline;
    private CameraInfo cameraInfo;
    private boolean isVRMode = false;
    private ImageTranferMode imageTranferMode = ImageTranferMode.ACS;
    private PreviewResolutionMode previewResolutionMode = PreviewResolutionMode.R_720P;
    private boolean isPreview720P = true;

    private static MyApplication myApplication;
    public boolean wifiHasConnectedToDrone = false;

    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    private void setMyApplication(MyApplication myApplication) {
        MyApplication.myApplication = myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is published first so that getInstance() works for anything started later.
        // Before onCreate it returns null.
        setMyApplication(this);
        // Every preference accessor reads mPrefs, so none of them may run before this line.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        initFtpConnection();
    }

    public void initFtpConnection() {
        // The connection is created at most once. Later calls keep the existing instance and its
        // state.
        if (ftpConnection == null) {
            ftpConnection = new FtpConnection(System.getProperty("drone.host", "192.168.100.1"), 21, "AW819", "<FTP_PASSWORD>");
        }
    }

    public boolean isWifiHasConnectedToDrone() {
        return wifiHasConnectedToDrone;
    }

    public void setWifiHasConnectedToDrone(boolean wifiHasConnectedToDrone) {
        this.wifiHasConnectedToDrone = wifiHasConnectedToDrone;
    }

    /**
     * Setters and getters for shared preferences.
     * These are used to store basic preference values in the shared preferences storage that don't have a specialized function/place in the app.
     */
    public void setPreference(String key, String value) {
        // Null or empty strings remove the key instead of storing "", so a later read returns the
        // caller's default. For example, setLastAppVersionString("") makes
        // getLastAppVersionString() return "unknown".
        if (TextUtils.isEmpty(value)) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putString(key, value).apply();
        }
    }

    public void setPreference(String key, int value) {
        // Zero is never stored; it removes the key, so the getter falls back to its own default.
        // For example, setFlightSettingsSpeedMode(0) makes getFlightSettingsSpeedMode() return 2,
        // not 0.
        if (value == 0) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putInt(key, value).apply();
        }
    }

    public void setPreference(String key, float value) {
        // A float of 0 (or -0) also removes the key, so reads return the supplied default rather
        // than 0.
        if (value == 0) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putFloat(key, value).apply();
        }
    }

    public void setPreference(String key, boolean value) {
        // Both branches store the value, so false is kept as an explicit entry, unlike zero ints
        // and empty strings.
        if (value == false) {
            mPrefs.edit().putBoolean(key,value).apply();
        } else {
            mPrefs.edit().putBoolean(key,value).apply();
        }
    }

    public String getPreference(String key) {
        return this.getPreference(key, "");
    }

    public String getPreference(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public int getIntPreference(String key) {
        return mPrefs.getInt(key, 0);
    }

    public int getIntPreference(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public float getFloatPreference(String key) {
        return mPrefs.getFloat(key, 0);
    }

    /**
     * Despite its name, this reads and returns a float stored under the key.
     */
    public float getIntPreference(String key, float defaultValue) {
        return mPrefs.getFloat(key, defaultValue);
    }

    public boolean getBooleanPreference(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Cache.
     */
    public File getCacheRoot() {
        // The directory is created on demand, so each call checks for it and creates any missing
        // parent directories.
        File file = new File(Environment.getExternalStorageDirectory() + "/9611");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public String getImageCachePath() {
        // Lives under the same root as getCacheRoot(), and is created independently if the root
        // does not exist yet.
        File file = new File(Environment.getExternalStorageDirectory() + "/9611/.imageCache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getDownloadCachePath() {
        File file = new File(Environment.getExternalStorageDirectory() + "/9611/.downloadCache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getUploadMediaPath() {
        File file = new File(Environment.getExternalStorageDirectory() + "/9611/.uploadMedia/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * This removes every key, so each getter afterwards returns its default. For example,
     * getHaveSeenIntroductionPages() returns false and the flight mode getters return 2.
     */
    public void clearPreference() {
        mPrefs.edit().clear().apply();
    }

    /**
     * Getters and setters.
     */
    public void setLastAppVersionString(String version) {
        setPreference("last.app.version.string", version);
    }

    public String getLastAppVersionString() {
        return getPreference("last.app.version.string", "unknown");
    }


    public void setHaveSeenIntroductionPages(boolean haveSeenIntroductionPages) {
        setPreference("have.seen.introduction.pages", haveSeenIntroductionPages);
    }

    public boolean getHaveSeenIntroductionPages() {
        return getBooleanPreference("have.seen.introduction.pages", false);
    }


    public void setFlightSettingsSpeedMode(int mode) {
        setPreference("flight.settings.speed.mode", mode);
    }

    public int getFlightSettingsSpeedMode() {
        // The default of 2 applies both when the key was never written and when 0 was written.
        return getIntPreference("flight.settings.speed.mode", 2);
    }

    public void setFlightSettingsFlightMode(int mode) {
        setPreference("flight.settings.flight.mode", mode);
    }

    public int getFlightSettingsFlightMode() {
        return getIntPreference("flight.settings.flight.mode", 2);
    }

    public void setFlightSettingsJoystickMode(int mode) {
        setPreference("flight.settings.joystick.mode", mode);
    }

    public int getFlightSettingsJoystickMode() {
        return getIntPreference("flight.settings.joystick.mode", 2);
    }


    public void setTutorialListString(String json) {
        setPreference("tutorial.list.string", json);
    }

    public String getTutorialListString() {
        // This JSON is returned only while the key is absent. Storing an empty string removes the
        // key and brings this default back.
        return getPreference("tutorial.list.string",
                "{\"finishCounts\":7,\"tutorialList\":[{\"id\":1,\"nameCN\":\"熟悉飞行控制界面\",\"nameEN\":\"Learn Flight Control\",\"descriptionCN\":\"熟悉飞行控制界面的布局以及各控件的定义。\",\"descriptionEN\":\"Learn each icon and control the flight display.\",\"nameJP\":\"コントロールインターフェース\",\"descriptionJP\":\"フライトコントロールのインターフェースの仕組み及び各機能の定義に慣れて下さい\",\"isFinished\":1},{\"id\":2,\"nameCN\":\"起飞准备\",\"nameEN\":\"Prepare for Take Off\",\"descriptionCN\":\"插入电池，长按无人机底部按钮长按3秒，待无人机眼部指示灯常亮后，把无人机机头正对操作者，放置到空旷平坦的地面。\",\"descriptionEN\":\"When the eye LED indicators are lit without blinking, please press the power button for 3 seconds till the eye LED indicators are quickly blinking. Then please ensure 9611’s head is facing the operator and place the drone in a flat, open area.\",\"nameJP\":\"離陸準備\",\"descriptionJP\":\"ドローンのフロントLEDライトの両灯が常時点灯してから、機体のボタンを3秒ほど長押しします。ドローンのフロントLEDライトが素早く点滅する際、ドローンのフロントをユーザーに向かせ、機体を広い平坦な地面に置きます。\",\"isFinished\":1},{\"id\":3,\"nameCN\":\"连接无人机WIFI\",\"nameEN\":\"Connect to 9611 Wi-Fi\",\"descriptionCN\":\"无人机与手机是通过Wi-Fi连接的，连接上Wi-Fi才能用手机/PAD控制无人机，请在手持设备WLAN设置中寻找并且连接无人机Wi-Fi名，点击并输入密码12345678，Wi-Fi连接成功后点击退出Wi-Fi连接界面。\",\"descriptionEN\":\"To control 9611 by your phone/tablet, your phone/tablet must be connected to 9611 Wi-Fi. Please ensure your phone  is connected to drone's Wi-Fi in your phone/tablet’s Wi-Fi Settings (Wi-Fi Password: 12345678). Please exit Wi-Fi settings and reopen 9611 APP after completing Wi-Fi setting.\",\"nameJP\":\"ドローンに接続\",\"descriptionJP\":\"WiFiを通して、ドローンとスマホを接続します。WiFiと接続できましたらスマホ/PADでドローンをコントロールします。スマホやデバイスに無人機Wi-Fiをクリックし、-パスワード「12345678」を入力してください。WiFi接続できましたら、WiFi接続インターフェースから退出します。\",\"isFinished\":1},{\"id\":4,\"nameCN\":\"起飞与降落\",\"nameEN\":\"Take Off and Landing\",\"descriptionCN\":\"学会起飞和降落，是飞行员的基本素质和要求。这个任务将会教会你飞行操作的第一步，好好学，多练!\",\"descriptionEN\":\"Take-off and landing are the first steps to learning to fly 9611. Please practice them thoroughly.\",\"nameJP\":\"離陸と着陸\",\"descriptionJP\":\"離陸と着陸の習得は操縦者に対する基本要求です。このミッションはあなたに基本操縦の第一歩を習得できるようになります。よく練習してください。\",\"isFinished\":1},{\"id\":5,\"nameCN\":\"摇杆方向控制\",\"nameEN\":\"Joystick Mode\",\"descriptionCN\":\"起飞和降落永远都是飞行的第一步，接下来，学会控制飞机的飞行，包括高低，航向，前进及后退。有了这些武艺，离合格的飞行员又 再进一步！\",\"descriptionEN\":\"Next is to learn to fly 9611 backward or forward and control 9611’s flying elevation and direction. After this step, your flight skill will be improved once more!\",\"nameJP\":\"スティック方向をコントロール\",\"descriptionJP\":\"離陸と着陸は基本飛行の第一歩です。次は機体の飛行をコントロールできるように習得します。高低、ルート、前進及び後退の操縦も含まれています。これらのスキルを習得できましたら、合格の操縦者に近づいてきます。\",\"isFinished\":1},{\"id\":6,\"nameCN\":\"相机拍摄控制\",\"nameEN\":\"Camera\",\"descriptionCN\":\"飞行任务执行过程中需要学会如何控制相机以及录像机，抓取最紧要的内容并有效纪录下来！\",\"descriptionEN\":\"Taking photos or videos while flying 9611 is the last step to master in the tutorial. You can use 9611’s camera to capture and record all of life’s wonderful moments.\",\"nameJP\":\"カメラ撮影をコントロール\",\"descriptionJP\":\"飛行ミッションを実行中、カメラ撮影や録画のスキルも習得する必要があります。重要な内容を取得した上、有効に記録できるようにしてください。\",\"isFinished\":1}]}");
    }


    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setLocalCameraInfo(CameraInfo cameraInfo) {
        // Passing null serialises to "null", which is stored as is and reads back as null.
        this.setPreference("camera.info.string", new Gson().toJson(cameraInfo, CameraInfo.class));
    }

    public CameraInfo getLocalCameraInfo() {
        String json = this.getPreference("camera.info.string", "");
        // With nothing stored the default is "", which Gson parses to null, so callers must handle
        // a null CameraInfo.
        CameraInfo cameraInfo = new Gson().fromJson(json, CameraInfo.class);
        return cameraInfo;
    }

    public AwlinkVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(AwlinkVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * The sensor status is held in a static field, shared across the class rather than per
     * instance.
     */
    public static AwlinkSensorStatusInfo getSensorStatusInfo() {
        return sensorStatusInfo;
    }

    public static void setSensorStatusInfo(AwlinkSensorStatusInfo sensorStatusInfo) {
        MyApplication.sensorStatusInfo = sensorStatusInfo;
    }

    public AwlinkBasicInfo getBasicInfo() {
        return basicInfo;
    }

    public AwlinkStatus getStatus() {
        return status;
    }

    public void setStatus(AwlinkStatus status) {
        this.status = status;
    }

    public void setBasicInfo(AwlinkBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public boolean isVRMode() {
        return isVRMode;
    }

    public void setVRMode(boolean VRMode) {
        isVRMode = VRMode;
    }

    public ImageTranferMode getImageTranferMode() {
        return imageTranferMode;
    }

    public void setImageTranferMode(ImageTranferMode imageTranferMode) {
        this.imageTranferMode = imageTranferMode;
    }

    public PreviewResolutionMode getPreviewResolutionMode() {
        return previewResolutionMode;
    }

    public void setPreviewResolutionMode(PreviewResolutionMode previewResolutionMode) {
        this.previewResolutionMode = previewResolutionMode;
    }

    /**
     * This flag is kept separately from previewResolutionMode; changing one does not update the
     * other.
     */
    public boolean isPreview720P() {
        return isPreview720P;
    }

    public void setPreview720P(boolean preview720P) {
        isPreview720P = preview720P;
    }

    /**
     * This overload takes no argument and flips the flag rather than setting it, so two calls
     * restore the original value.
     */
    public void setPreview720P() {
        this.isPreview720P = !isPreview720P;
    }
}
