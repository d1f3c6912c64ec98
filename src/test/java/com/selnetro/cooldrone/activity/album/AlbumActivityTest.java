/*
 * Drives AlbumActivity under Robolectric against files written into CAMERA_DIR on the emulated
 * external storage. Files must be written with put before open, because the folder scan starts
 * when the activity is created. open then polls until the scan fills the photo or video list.
 * layout forces a 1280x720 measure and layout so the RecyclerViews create view holders, and group
 * and groupTitle read a date row's grid or title. The helpers are public static because
 * AlbumTFActivityTest and MediaPreviewActivityTest reuse them.
 */
package com.selnetro.cooldrone.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.constant.DirectoryConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** FileProvider keeps its roots in a static cache, but each test has its own storage folder. */
    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
    }

    public static void forgetFileProviderRoots() throws Exception {
        // Reads the support library's private static sCache map by reflection and empties it, so
        // the next FileProvider lookup builds its roots from the current storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes a 2048-byte file of zeros under CAMERA_DIR, creating the folder if needed. The name
     * carries the date and time the album groups by: for example, 20240105_100000.jpg falls in the
     * 2024-01-05 group.
     */
    public static File put(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    /** Starts the album and waits for its folder scan to reach the lists. */
    public static AlbumActivity open() throws InterruptedException {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_photo_list);
        RecyclerView videos = activity.findViewById(R.id.rv_video_list);
        // Polls up to 250 times, 20 ms apart (about five seconds), idling the main looper each
        // time so results posted from the scan are delivered. It stops as soon as either list has
        // a row; with no files it waits the full time.
        for (int i = 0; i < 250 && photos.getAdapter().getItemCount() + videos.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Until the window is measured and laid out the RecyclerViews have no view holders, and
        // group and groupTitle would find none.
        layout(activity);
        return activity;
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix the window at 1280 by 720; the idle after layout runs anything the
        // layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The grid of the group at that row of the list. */
    public static GridView group(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so layout
        // must run first and the row must fit in the 720-pixel height.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gv_album_grid);
    }

    public static String groupTitle(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_group_time)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lays out again after each click, since a click can change visibility or list contents.
        layout(activity);
    }

    @Test
    public void listsFilesByDateNewestFirstAndDeletesTheSelectedOne() throws Exception {
        // Two photos share 2024-01-05 and one is on 2024-01-02, so the photo list has two date
        // rows, newest first; the mp4 goes only to the video list.
        File old = put("20240102_101010.jpg");
        File kept = put("20240105_090000.jpg");
        File deleted = put("20240105_100000.jpg");
        put("20240103_120000.mp4");
        // Neither a photo nor a video, and no date in its name: it is left out.
        put("notes");

        AlbumActivity activity = open();
        RecyclerView photos = activity.findViewById(R.id.rv_photo_list);
        assertEquals(2, photos.getAdapter().getItemCount());
        assertEquals("2024-01-05", groupTitle(activity, R.id.rv_photo_list, 0));
        assertEquals("2024-01-02", groupTitle(activity, R.id.rv_photo_list, 1));
        assertEquals(2, group(activity, R.id.rv_photo_list, 0).getAdapter().getCount());

        click(activity, R.id.tv_video_unselected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_video_list).getVisibility());
        assertEquals("2024-01-03", groupTitle(activity, R.id.rv_video_list, 0));
        click(activity, R.id.tv_photo_unselected);

        // A long press selects the second photo of the newest day; delete removes only that file.
        GridView newest = group(activity, R.id.rv_photo_list, 0);
        // The order of photos within a day is not assumed; the index to long-press is chosen by
        // comparing the first grid item's path with the file to delete.
        int index = deleted.getPath().equals(((com.selnetro.cooldrone.bean.local.AlbumFile) newest.getAdapter().getItem(0)).localPhotoPath) ? 0 : 1;
        // The long press enters selection mode with that photo selected, which shows the rl_action
        // bar.
        newest.getChildAt(index).findViewById(R.id.siv_image).performLongClick();
        layout(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_action).getVisibility());
        click(activity, R.id.iv_delete);

        assertFalse(deleted.exists());
        assertTrue(kept.exists() && old.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_action).getVisibility());
        // The 2024-01-05 group keeps one photo, and both date rows remain because neither group
        // became empty.
        assertEquals(1, group(activity, R.id.rv_photo_list, 0).getAdapter().getCount());
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void theNoticeGoesWithTheScreenItWasShownOn() throws Exception {
        // setup shows the notice dialog as the activity starts.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());

        // recreate destroys the first activity, and its dialog must close with it while the new
        // activity shows its own notice.
        controller.recreate();
        assertFalse(notice.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper seven seconds lets the new notice close by itself, so it is on
        // a timer shorter than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharesAWholeDateGroupThroughTheChooser() throws Exception {
        put("20240105_090000.jpg");
        put("20240105_100000.jpg");
        put("20240102_101010.jpg");
        AlbumActivity activity = open();

        click(activity, R.id.actionbar_choose);
        // Back first leaves selection mode, then closes the album.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_action).getVisibility());
        assertFalse(activity.isFinishing());
        click(activity, R.id.actionbar_choose);
        RecyclerView photos = activity.findViewById(R.id.rv_photo_list);
        // The row's group check box selects every photo of 2024-01-05, hence the count of 2.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_group_check).performClick();
        layout(activity);
        assertEquals("Selected 2 photos", ((TextView) activity.findViewById(R.id.tv_select_count)).getText().toString());
        click(activity, R.id.iv_share);

        // Sharing goes through a chooser wrapping ACTION_SEND_MULTIPLE with content URIs under the
        // app's FileProvider authority, which is why setUp clears the provider's cached roots.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("image/jpeg", share.getType());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.selnetro.cooldrone.provider", uris.get(0).getAuthority());
        assertNotNull(uris.get(1).getPath());
        // One back press now finishes the album, so sharing has already left selection mode.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
