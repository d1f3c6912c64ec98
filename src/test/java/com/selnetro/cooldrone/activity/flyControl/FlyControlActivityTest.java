/*
 * Drives FlyControlActivity under Robolectric against the LinkTestSupport.Drone class rule. The
 * rule's drone.standIn reports height and x, so stick, tilt and take-off input can be checked
 * where the drone sees it. Tests usually call LinkTestSupport.connect, then start, then poll with
 * await until the screen reflects the drone. takeOff, liftOff and land press the take-off button,
 * complete the slide-to-confirm dialog, and wait for the button image to switch between bg_ic_rise
 * and bg_ic_drop. controller and activity hold the running test's screen, and leave backs out,
 * pauses, idles, stops and destroys it after each test.
 */
package com.selnetro.cooldrone.activity.flyControl;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static com.selnetro.cooldrone.LinkTestSupport.slideToConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.DirectoryConstant;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileFilter;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The flight screen as a user drives it, with the drone stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyControlActivityTest {
    /**
     * One drone for the whole class; a test that stops it restarts it in a finally block.
     */
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();
    private final MyApplication app = MyApplication.getInstance();
    private ActivityController<FlyControlActivity> controller;
    private FlyControlActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(FlyControlActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void leave() {
        // Null only when a test never called start.
        if (controller != null) {
            // Back first, then pause and an idle so pending main-thread work runs before stop and
            // destroy.
            activity.onBackPressed();
            controller.pause();
            shadowOf(Looper.getMainLooper()).idle();
            controller.stop().destroy();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int imageOf(int id) {
        // Gives the drawable resource the ImageView was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void awaitImage(String what, final int id, final int resId) throws Exception {
        await(what, new Callable<Boolean>() {
            public Boolean call() {
                return imageOf(id) == resId;
            }
        });
    }

    private void awaitShown(String what, final int id) throws Exception {
        await(what, new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    private void takeOff() throws Exception {
        LinkTestSupport.connect(app);
        start();
        awaitImage("the take-off button", R.id.iv_takeoff_land, R.drawable.bg_ic_rise);
        liftOff();
    }

    private void liftOff() throws Exception {
        click(R.id.iv_takeoff_land);
        // The button alone does not act; slideToConfirm completes the dialog it opens.
        slideToConfirm();
        awaitImage("the land button", R.id.iv_takeoff_land, R.drawable.bg_ic_drop);
    }

    private void land() throws Exception {
        click(R.id.iv_takeoff_land);
        slideToConfirm();
        awaitImage("the take-off button", R.id.iv_takeoff_land, R.drawable.bg_ic_rise);
    }

    /**
     * Presses the stick at its centre, pushes it to the top of its circle and lets it go after a
     * while.
     */
    private void pushUp(int rockerId) throws Exception {
        View rocker = activity.findViewById(rockerId);
        // Starts at the view's centre; moving to y = 0 at the same x is a full push straight up.
        float x = rocker.getWidth() / 2f, y = rocker.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 0, 0));
        // The stick is held for 300 ms before release, and another 100 ms pass after release
        // before the caller reads the height.
        Thread.sleep(300);
        rocker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
        Thread.sleep(100);
    }

    @Test
    public void theScreenShowsTheDroneAndTakesOffAndLandsThroughTheSlideToConfirmDialog() throws Exception {
        // A signal of -50 dBm is expected to show as the ic_signal_4 icon.
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setRssi(-50);
        LinkTestSupport.connect(app);
        start();
        await("the battery level", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_drone_power_status)).getText().toString().equals("100%");
            }
        });
        awaitImage("the Wi-Fi signal", R.id.iv_wifi_signal_status, R.drawable.ic_signal_4);
        assertEquals("1.0/1.0G", ((TextView) activity.findViewById(R.id.tv_camera_storage_status)).getText().toString());
        assertEquals(R.drawable.bg_ic_rise, imageOf(R.id.iv_takeoff_land));

        liftOff();
        // Take-off brings the drone to height 1, and landing brings it back to 0.
        assertEquals(1f, drone.standIn.getHeight(), 0);
        land();
        assertEquals(0, drone.standIn.getHeight(), 0);
    }

    @Test
    public void theLeftStickPushedUpMakesTheDroneClimb() throws Exception {
        takeOff();
        float height = drone.standIn.getHeight();
        pushUp(R.id.rocker_left);
        float climbed = drone.standIn.getHeight();
        // A 300 ms full push must raise the drone more than 1 above its take-off height. 200 ms
        // later the height must be within 0.01 of that, so releasing the stick stops the climb.
        assertTrue(climbed > height + 1);
        Thread.sleep(200);
        assertEquals(climbed, drone.standIn.getHeight(), 0.01f);
        land();
    }

    @Test
    public void theSettingsPopupStoresTheJoystickModeAndSwapsTheSticks() throws Exception {
        takeOff();
        click(R.id.iv_settings);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_joystick_mode).performClick();
        // Choosing ll_mode_2 stores joystick mode 1, not 2.
        popup.getContentView().findViewById(R.id.ll_mode_2).performClick();
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getFlightSettingsJoystickMode());

        float height = drone.standIn.getHeight();
        pushUp(R.id.rocker_left);
        // In this mode the left stick no longer climbs and the right stick does.
        assertEquals(height, drone.standIn.getHeight(), 0.01f);
        pushUp(R.id.rocker_right);
        assertTrue(drone.standIn.getHeight() > height + 1);
        land();
    }

    @Test
    public void withTiltControlOnTheTiltedPhoneRollsTheDrone() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before takeOff starts the screen, so the activity finds one
        // when it registers for sensor events.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        takeOff();
        click(R.id.iv_settings);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.iv_control_mode).performClick();
        // The same ll_mode_2 choice, made under iv_control_mode, turns tilt control on.
        popup.getContentView().findViewById(R.id.ll_mode_2).performClick();
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The phone tipped to the right side: half a g along its y axis, the rest on z.
        SensorEvent tilt = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{0f, 5f, 8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(tilt);
        Thread.sleep(300);
        // After 300 ms of that tilt the drone's x must be above 0.5.
        assertTrue(drone.standIn.getX() > 0.5f);
        land();
    }

    /**
     * The screen asks for the preview half a second after it shows.
     */
    private void startWithPreview() throws Exception {
        LinkTestSupport.connect(app);
        start();
        // Advancing 600 ms of main-looper time passes that delay; the surfaceView's alpha reaching
        // 1 marks the first frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await("the first frame", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.surfaceView).getAlpha() == 1f;
            }
        });
    }

    private static File[] album(final String extension) {
        File[] files = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR).listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Only non-empty files count, so a file created but not yet written is ignored.
                return file.getName().endsWith(extension) && file.length() > 0;
            }
        });
        // listFiles returns null when the folder does not exist yet.
        return files == null ? new File[0] : files;
    }

    @Test
    public void aPhotoLandsInTheAlbumAndOpensInTheCaptureReview() throws Exception {
        // Gives every media source a 100 ms duration and no preparation delay, so the shutter
        // sound can play under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource shutterSound) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        startWithPreview();
        click(R.id.iv_capture_review);
        // Before any capture, the review button only shows a toast.
        assertEquals(activity.getString(R.string.fly_control_capture_review_none), ShadowToast.getTextOfLatestToast());

        click(R.id.iv_takePhoto);
        await("the photo in the album", new Callable<Boolean>() {
            public Boolean call() {
                return album(".jpg").length == 1
                        && ShadowMediaScannerConnection.getSavedPaths().contains(album(".jpg")[0].getPath());
            }
        });
        // The saved photo is 320 pixels wide.
        assertEquals(BitmapFactory.decodeFile(album(".jpg")[0].getPath()).getWidth(), 320);
        await("the review thumbnail", new Callable<Boolean>() {
            public Boolean call() {
                Drawable thumbnail = ((ImageView) activity.findViewById(R.id.iv_capture_review)).getDrawable();
                // The review button's placeholder icon is replaced by a thumbnail of the new
                // photo.
                return thumbnail != null && shadowOf(thumbnail).getCreatedFromResId() != R.drawable.ic_capture_review;
            }
        });

        click(R.id.iv_capture_review);
        Intent review = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPreviewInFlyControlActivity.class.getName(), review.getComponent().getClassName());
        List<?> shots = (List<?>) review.getSerializableExtra("preview_album_list");
        // The review lists the capture under localScreenshotPath.
        assertEquals(album(".jpg")[0].getPath(), ((AlbumFile) shots.get(0)).localScreenshotPath);
    }

    @Test
    public void aRecordingStartsAndStopsWithTheDroneAndLeavesAnMp4() throws Exception {
        startWithPreview();
        click(R.id.iv_startRecord);
        awaitShown("the stop button", R.id.iv_stopRecord);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recording_timer).getVisibility());
        Thread.sleep(500);
        // Back while recording is refused with a toast, and the screen stays open.
        click(R.id.iv_back);
        assertEquals(activity.getString(R.string.fly_control_exit_while_recording), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(R.id.iv_stopRecord);
        awaitShown("the start button", R.id.iv_startRecord);
        await("the video", new Callable<Boolean>() {
            public Boolean call() {
                return album(".mp4").length == 1;
            }
        });
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStopThatCannotReachTheDroneShowsTheStopButtonAgain() throws Exception {
        startWithPreview();
        click(R.id.iv_startRecord);
        awaitShown("the stop button", R.id.iv_stopRecord);
        // With the drone stopped, the stop command cannot reach it; restarting it in finally keeps
        // the shared drone usable by later tests.
        drone.standIn.stop();
        try {
            click(R.id.iv_stopRecord);
            // The stop button hides while the stop is tried, then comes back, with the progress
            // bar hidden, once it fails.
            assertEquals(View.GONE, activity.findViewById(R.id.iv_stopRecord).getVisibility());
            awaitShown("the stop button again", R.id.iv_stopRecord);
            assertEquals(View.GONE, activity.findViewById(R.id.pb_stopVideo).getVisibility());
        } finally {
            drone.standIn.start();
        }
    }

    @Test
    public void rotateStartsThe360ModeAndALongPressOnEmergencyStopsTheDrone() throws Exception {
        takeOff();
        click(R.id.iv_rotate);
        // Confirms the rotate dialog; iv_func_flick showing marks the mode as on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await("the rotate mode", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.iv_func_flick).getVisibility() == View.VISIBLE;
            }
        });

        click(R.id.iv_emergency);
        // A plain click on emergency only explains that a long press is needed.
        assertEquals(activity.getString(R.string.fly_control_emergency_need_long_click), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_emergency).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.fly_control_emergency_power_off), ShadowToast.getTextOfLatestToast());
        awaitImage("the take-off button", R.id.iv_takeoff_land, R.drawable.bg_ic_rise);
        assertEquals(0, drone.standIn.getHeight(), 0);
        // The emergency stop also ends rotate mode.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_func_flick).getVisibility());
    }

    @Test
    public void calibrationOnTheGroundShowsProgressUntilTheDroneReportsOneHundred() throws Exception {
        LinkTestSupport.connect(app);
        start();
        click(R.id.iv_calibration);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment tagged fix_type is shown while calibrating and removed once the drone
        // reports completion.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fix_type"));
        await("the calibration to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("fix_type") == null;
            }
        });
        assertEquals(activity.getString(R.string.acc_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheDroneTheScreenAsksToConnectToItsWifi() throws Exception {
        // No connect call here, so the screen starts without a drone link.
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.fly_control_connection_down),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog's confirm opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        click(R.id.iv_takeoff_land);
        assertEquals(activity.getString(R.string.fly_control_need_reconnect_to_continue), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends the app's local connectivity broadcast with a state value; the tests send 3 to take
     * the link down and 2 to bring it back.
     */
    private void linkChanges(int state) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.selnetro.cooldrone.connectivity.change.LOCAL_BROADCAST")
                .putExtra("wifi_is_connected_to_drone", state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLostLinkShowsTheConnectionExceptionDialogUntilItComesBack() throws Exception {
        LinkTestSupport.connect(app);
        start();
        linkChanges(3);
        await("the connection exception dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog is identified by its text, not only by being the latest one.
                return dialog != null && dialog.isShowing() && shadowOf(dialog.getWindow().getDecorView()).innerText()
                        .contains(activity.getString(R.string.fly_control_connection_exception));
            }
        });
        Dialog lost = ShadowDialog.getLatestDialog();
        linkChanges(2);
        assertFalse(lost.isShowing());
    }

    private static Set<Thread> reminders() {
        Set<Thread> reminders = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Collects live threads whose class is a nested class named DialogThread.
            if (thread.getClass().getName().endsWith("$DialogThread")) {
                reminders.add(thread);
            }
        }
        return reminders;
    }

    @Test
    public void leavingWhileTheLinkIsDownEndsTheConnectionExceptionReminder() throws Exception {
        LinkTestSupport.connect(app);
        start();
        Set<Thread> before = reminders();
        linkChanges(3);
        final Set<Thread> started = reminders();
        // Keeps only threads that appeared with this link change, so those from earlier tests do
        // not count; exactly one must have started.
        started.removeAll(before);
        assertEquals(1, started.size());

        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
        await("the reminder to end", new Callable<Boolean>() {
            public Boolean call() {
                // Leaving the screen must let that thread end.
                return !started.iterator().next().isAlive();
            }
        });
    }
}
