/*
 * Process-wide state for the app, held in one Application subclass that other code reaches through
 * getInstance. onCreate stores the instance in a static field, opens the default SharedPreferences
 * and builds an FtpConnection to the drone host. The typed preference setters remove a key when
 * given an empty string or a zero number, so the matching getters then return their defaults. The
 * named getters and setters split into two kinds: those saved through preferences (app version,
 * introduction flag, flight settings, tutorial list, local camera info) and plain fields kept only
 * in memory for the life of the process. getInstance returns null, and the preference methods
 * cannot work, until onCreate has run.
 */
package com.selnetro.cooldrone;

import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpConnection;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkBasicInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkSensorStatusInfo;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkStatus;
import com.selnetro.cooldrone.transplantM.awlink.bean.AwlinkVersionInfo;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.imageTransfer.model.ImageTranferMode;
import com.selnetro.cooldrone.transplantM.imageTransfer.model.PreviewResolutionMode;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;
import com.google.gson.Gson;

import java.io.File;

public class MyApplication extends MultiDexApplication {
    private SharedPreferences mPrefs;
    private AwlinkVersionInfo versionInfo;
    /**
     * Public and static, unlike the other link fields, so it can be read and written without an
     * instance through the static accessors or directly.
     */
    public static AwlinkSensorStatusInfo sensorStatusInfo;
    private AwlinkBasicInfo basicInfo;
    public FtpConnection ftpConnection;
    /**
     * Starts offline and changes only through setStatus.
     */
    private AwlinkStatus status = AwlinkStatus.offline;
    private CameraInfo cameraInfo;
    private boolean isVRMode = false;
    private ImageTranferMode imageTranferMode = ImageTranferMode.ACS;
    private PreviewResolutionMode previewResolutionMode = PreviewResolutionMode.R_720P;
    /**
     * Separate from previewResolutionMode; nothing in this class keeps the two in step.
     */
    private boolean isPreview720P = true;

    private static MyApplication myApplication;
    public boolean wifiHasConnectedToDrone = false;

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    private void setMyApplication(MyApplication myApplication) {
        MyApplication.myApplication = myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that any code reached from the following steps sees a non-null
        // getInstance.
        setMyApplication(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        initFtpConnection();
    }

    public void initFtpConnection() {
        // The null check means only the first call builds a connection, so the host returned by
        // TachControl.droneHost() at that moment is the one kept; later calls leave it unchanged.
        if (ftpConnection == null) {
            // Port 21 is the standard FTP control port.
            ftpConnection = new FtpConnection(TachControl.droneHost(), 21, "AW819", "<FTP_PASSWORD>");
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
        // TextUtils.isEmpty is true for both null and "", so either one deletes the key. For
        // example, setLastAppVersionString("") makes getLastAppVersionString return
        // APP_VERSION_DEFAULT_VALUE again.
        if (TextUtils.isEmpty(value)) {
            mPrefs.edit().remove(key).apply();
        } else {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so later reads in this process see the new value straight away.
            mPrefs.edit().putString(key, value).apply();
        }
    }

    public void setPreference(String key, int value) {
        // A zero deletes the key instead of storing 0, so a getter with a non-zero default cannot
        // read back 0. For example, setFlightSettingsSpeedMode(0) followed by
        // getFlightSettingsSpeedMode returns Constant.FS_SPEED_LOW.
        if (value == 0) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putInt(key, value).apply();
        }
    }

    public void setPreference(String key, float value) {
        // The comparison is true for both 0.0f and -0.0f, so both remove the key and the getter
        // falls back to its default.
        if (value == 0) {
            mPrefs.edit().remove(key).apply();
        } else {
            mPrefs.edit().putFloat(key, value).apply();
        }
    }

    public void setPreference(String key, boolean value) {
        // False is kept as an explicit entry, unlike zero ints and empty strings.
        mPrefs.edit().putBoolean(key,value).apply();
    }

    public String getPreference(String key) {
        // Uses "" as the default, so a missing key never reads back as null through this overload.
        return this.getPreference(key, "");
    }

    public String getPreference(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public int getIntPreference(String key) {
        // SharedPreferences throws ClassCastException if the key holds a value that is not an int,
        // for example one stored through the String overload.
        return mPrefs.getInt(key, 0);
    }

    public int getIntPreference(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public float getFloatPreference(String key) {
        return mPrefs.getFloat(key, 0);
    }

    public float getFloatPreference(String key, float defaultValue) {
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
        // Builds the path by appending MAIN_DIR to the external storage root, and creates the
        // directory and any parents when they are missing.
        File file = new File(Environment.getExternalStorageDirectory() + DirectoryConstant.MAIN_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public String getImageCachePath() {
        // Each call rebuilds the path and creates the hidden dot directory if needed, so callers
        // can write into it right away.
        File file = new File(Environment.getExternalStorageDirectory() + DirectoryConstant.MAIN_DIR + "/.imageCache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getDownloadCachePath() {
        File file = new File(Environment.getExternalStorageDirectory() + DirectoryConstant.MAIN_DIR + "/.downloadCache/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getUploadMediaPath() {
        File file = new File(Environment.getExternalStorageDirectory() + DirectoryConstant.MAIN_DIR + "/.uploadMedia/");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public void clearPreference() {
        // Removes every key in the default preferences, so all the named getters below return
        // their defaults afterwards.
        mPrefs.edit().clear().apply();
    }

    /**
     * Getters and setters.
     */
    public void setLastAppVersionString(String version) {
        setPreference(Constant.VERSION.LAST_APP_VERSION_STRING, version);
    }

    public String getLastAppVersionString() {
        return getPreference(Constant.VERSION.LAST_APP_VERSION_STRING, Constant.VERSION.APP_VERSION_DEFAULT_VALUE);
    }


    public void setHaveSeenIntroductionPages(boolean haveSeenIntroductionPages) {
        setPreference(Constant.INTRODUCTION.HAVE_SEEN_INTRODUCTION_PAGES, haveSeenIntroductionPages);
    }

    public boolean getHaveSeenIntroductionPages() {
        // Because the boolean setter always stores its value, a saved false is kept as an entry,
        // and the default applies only if nothing was ever saved or the preferences were cleared.
        return getBooleanPreference(Constant.INTRODUCTION.HAVE_SEEN_INTRODUCTION_PAGES, false);
    }


    public void setFlightSettingsSpeedMode(int mode) {
        setPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_SPEED_MODE, mode);
    }

    public int getFlightSettingsSpeedMode() {
        // Falls back to FS_SPEED_LOW when the key is missing, which is also the case after a 0 is
        // saved.
        return getIntPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_SPEED_MODE, Constant.FS_SPEED_LOW);
    }

    public void setFlightSettingsFlightMode(int mode) {
        setPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_FLIGHT_MODE, mode);
    }

    public int getFlightSettingsFlightMode() {
        return getIntPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_FLIGHT_MODE, Constant.FS_FLIGHT_OUTSIDE);
    }

    public void setFlightSettingsJoystickMode(int mode) {
        setPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_JOYSTICK_MODE, mode);
    }

    public int getFlightSettingsJoystickMode() {
        return getIntPreference(Constant.FLIGHT_SETTINGS.FLIGHT_SETTINGS_JOYSTICK_MODE, Constant.FS_JOYSTICK_USA);
    }


    public void setTutorialListString(String json) {
        // An empty or null string removes the entry, and the getter then returns
        // TUTORIAL_LIST_DEFAULT_VALUE.
        setPreference(Constant.TUTORIAL_LIST.TUTORIAL_LIST_STRING, json);
    }

    public String getTutorialListString() {
        return getPreference(Constant.TUTORIAL_LIST.TUTORIAL_LIST_STRING,
                Constant.TUTORIAL_LIST.TUTORIAL_LIST_DEFAULT_VALUE);
    }


    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Memory only; setLocalCameraInfo is the one that survives a restart.
     */
    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setLocalCameraInfo(CameraInfo cameraInfo) {
        // Saves the camera info as Gson JSON under CAMERA_INFO_STRING. The in-memory cameraInfo
        // field is left as it is.
        this.setPreference(Constant.CAMERA_INFO.CAMERA_INFO_STRING, new Gson().toJson(cameraInfo, CameraInfo.class));
    }

    public CameraInfo getLocalCameraInfo() {
        String json = this.getPreference(Constant.CAMERA_INFO.CAMERA_INFO_STRING, "");
        // When nothing has been saved, json is "" and Gson returns null for empty input, so
        // callers get null.
        return new Gson().fromJson(json, CameraInfo.class);
    }

    public AwlinkVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(AwlinkVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * Static accessors for the static field, usable before any instance exists.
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

    public boolean isPreview720P() {
        return isPreview720P;
    }

    public void setPreview720P(boolean preview720P) {
        isPreview720P = preview720P;
    }

    public void setPreview720P() {
        // The no-argument overload flips the flag, for example true becomes false, rather than
        // setting it.
        this.isPreview720P = !isPreview720P;
    }
}
