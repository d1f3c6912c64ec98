/*
 * Drives SettingActivity as a user would, with MyApplication's cache folders and the shared
 * LinkTestSupport.Drone. Tests write files, build the activity and click rows. They then check the
 * shown texts, the files on disk and the latest toast. Drone actions answer off the main thread,
 * so their results are awaited by polling. Format and calibration need LinkTestSupport.connect
 * first; the last test checks the prompts shown without it.
 */
package com.selnetro.cooldrone.activity.setting;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.Callable;


/**
 * The settings screen as a user drives it, with the drone stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * As a class rule, one drone is started for the whole class and shared by every test,
     * including the files on its card.
     */
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();
    private final MyApplication app = MyApplication.getInstance();

    /**
     * Drains the main looper after the click so that dialogs, toasts and text updates posted by it
     * are in place.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void clearCacheEmptiesTheThreeCacheFoldersAndShowsZero() throws Exception {
        // 1024 + 512 + 512 = 2048 bytes, shown as "2.00KB"; the size counts all three folders,
        // including the nested album folder.
        Files.write(new File(app.getDownloadCachePath(), "a.mp4").toPath(), new byte[1024]);
        Files.write(new File(app.getImageCachePath(), "b.jpg").toPath(), new byte[512]);
        File album = new File(app.getUploadMediaPath(), "album");
        album.mkdirs();
        Files.write(new File(album, "c.jpg").toPath(), new byte[512]);

        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("2.00KB", text(activity, R.id.appCacheSize));
        assertEquals("V1.0", text(activity, R.id.curVersion));

        click(activity, R.id.clearAppCacheRoot);
        // Clearing removes the album subfolder itself as well as the files, and the size drops to
        // "0B".
        assertEquals("0B", text(activity, R.id.appCacheSize));
        assertFalse(new File(app.getDownloadCachePath(), "a.mp4").exists());
        assertFalse(album.exists());
        assertEquals(activity.getString(R.string.settings_clear_app_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatEmptiesTheCardAndShowsTheNewStorage() throws Exception {
        File video = new File(drone.card, "video/190101.mp4");
        try (RandomAccessFile sparse = new RandomAccessFile(video, "rw")) {
            // 600 << 20 is 600 MiB; setLength extends the file without writing any data.
            sparse.setLength(600L << 20);
        }
        LinkTestSupport.connect(app);
        final SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The card's total is 1024, as the free-space check after formatting shows. With 600 used,
        // 424 is free, and 424/1024 is shown as "0.4" of "1.0G".
        assertEquals("0.4/1.0G", text(activity, R.id.tv_drone_storage));
        assertEquals("V2.1.0", text(activity, R.id.tv_firmwareVersion));

        click(activity, R.id.clearDroneCacheRoot);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The format runs against the drone off the main thread, so the test polls until the text
        // shows all 1024 free, "1.0/1.0G".
        await("the new storage", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tv_drone_storage).equals("1.0/1.0G");
            }
        });
        assertFalse(video.exists());
        assertEquals(1024, app.getCameraInfo().getSdcardFreeSpace());
        assertEquals(activity.getString(R.string.erase_sd_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calibrationShowsProgressUntilTheDroneReportsOneHundred() throws Exception {
        LinkTestSupport.connect(app);
        final SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        click(activity, R.id.calibrationRoot);
        // The calibration row only opens a confirm dialog; its confirm view starts the
        // calibration.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The "fix_type" fragment is the progress shown while calibrating; the test expects it to
        // be removed once the drone reports completion.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("fix_type"));
        await("the calibration to finish", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("fix_type") == null;
            }
        });
        assertEquals(activity.getString(R.string.acc_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheDroneFormatAndCalibrationAskForAConnection() throws Exception {
        // No connect call here, so the screen has no drone link.
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        click(activity, R.id.calibrationRoot);
        assertEquals(activity.getString(R.string.need_connection_before_calibration), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the screen ignores clicks within 2 s of the last one
        click(activity, R.id.clearDroneCacheRoot);
        assertEquals(activity.getString(R.string.erase_sd_condition), ShadowToast.getTextOfLatestToast());
    }
}
