/*
 * Tests AlbumTFActivity, the album of the drone's card, against the LinkTestSupport.Drone class
 * rule, whose card folder the tests fill directly. card writes a file with a fixed byte pattern at
 * a card path. open marks the phone as on the drone's Wi-Fi and waits until the photo and video
 * lists hold the given counts. local names the file the album is expected to keep under
 * CAMERA_TF_DIR. The tests check three things: card names such as 190731_080000.jpg arrive as
 * 20190731_080000.jpg, videos are listed by their thumbnail until synced, and a delete reaches the
 * card.
 */
package com.selnetro.cooldrone.activity.album;

import static com.selnetro.cooldrone.activity.album.AlbumActivityTest.click;
import static com.selnetro.cooldrone.activity.album.AlbumActivityTest.group;
import static com.selnetro.cooldrone.activity.album.AlbumActivityTest.groupTitle;
import static com.selnetro.cooldrone.activity.album.AlbumActivityTest.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.AlbumTFRecycleListAdapter;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.utils.FileUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SD-card album against the drone stand-in: the card is listed over TCP and its files come
 * over FTP into the album's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTFActivityTest {
    /**
     * One drone serves every test in the class, and its card keeps files between tests; emptyCard
     * clears it before each one.
     */
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();

    @Before
    public void emptyCard() {
        // Deletes each top-level entry of the card, so files from an earlier test are not listed.
        for (File folder : drone.card.listFiles()) {
            FileUtils.delete(folder);
        }
    }

    private static byte[] card(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte is (i * 31 + path length) cut to a byte. For "photo/190731_080000.jpg" (23
            // characters) that gives 23, 54, 85 and so on, so a shifted or truncated copy fails
            // the byte-for-byte compare.
            bytes[i] = (byte) (i * 31 + path.length());
        }
        File file = new File(drone.card, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static File local(String name) {
        // Local copies use the 20-prefixed year, and thumbnails sit in a .thumbnail subfolder, as
        // the tests assert.
        return new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_TF_DIR + "/" + name);
    }

    private static List<AlbumFile> listed(AlbumTFActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        List<AlbumFile> files = new ArrayList<>();
        // Flattens the adapter's date groups into one list, so counts do not depend on how files
        // are grouped.
        for (List<AlbumFile> group : ((AlbumTFRecycleListAdapter) list.getAdapter()).getData()) {
            files.addAll(group);
        }
        return files;
    }

    /** Opens the album on the drone's Wi-Fi and waits until that many photos and videos are listed. */
    private static AlbumTFActivity open(final int photos, final int videos) throws Exception {
        // Set before the activity is built; with it off, the album lists only the phone's files,
        // as the last test shows.
        MyApplication.getInstance().setWifiHasConnectedToDrone(true);
        final AlbumTFActivity activity = Robolectric.buildActivity(AlbumTFActivity.class).setup().get();
        // The counts must match exactly, so a partly loaded listing keeps the wait going.
        LinkTestSupport.await("the card's listing", new Callable<Boolean>() {
            public Boolean call() {
                return listed(activity, R.id.rv_photo_tf_list).size() == photos
                        && listed(activity, R.id.rv_video_tf_list).size() == videos;
            }
        });
        layout(activity);
        return activity;
    }

    private static AlbumFile onlyVideo(AlbumTFActivity activity) {
        List<AlbumFile> videos = listed(activity, R.id.rv_video_tf_list);
        assertEquals(1, videos.size());
        return videos.get(0);
    }

    @Test
    public void listsTheCardsPhotosPageByPageAndTheVideoThumbnailsAfterTheirDownload() throws Exception {
        // Eleven photos take two pages of ten.
        byte[] photo = card("photo/190731_080000.jpg", 4096);
        // Ten photos on 190801 and one on 190731, so the newer date's group holds all ten and the
        // older one holds one.
        for (int i = 0; i < 10; i++) {
            card("photo/190801_10000" + i + ".jpg", 2048);
        }
        byte[] thumb = card("video/thumb/190802_120000.jpg", 3000);
        card("video/190802_120000.mp4", 50000);

        AlbumTFActivity activity = open(11, 1);
        // Listed photos and the video's thumbnail are downloaded in full while listing, but the
        // 50000-byte video itself is not.
        assertArrayEquals(photo, Files.readAllBytes(local("20190731_080000.jpg").toPath()));
        assertTrue(local("20190801_100009.jpg").exists());
        assertArrayEquals(thumb, Files.readAllBytes(local(".thumbnail/20190802_120000.jpg").toPath()));
        assertFalse(local("20190802_120000.mp4").exists());

        assertEquals("2019-08-01", groupTitle(activity, R.id.rv_photo_tf_list, 0));
        assertEquals(10, group(activity, R.id.rv_photo_tf_list, 0).getAdapter().getCount());
        assertEquals("2019-07-31", groupTitle(activity, R.id.rv_photo_tf_list, 1));

        // The video is shown by its thumbnail, waiting to be downloaded.
        click(activity, R.id.tv_video_unselected);
        assertEquals("2019-08-02", groupTitle(activity, R.id.rv_video_tf_list, 0));
        View cell = group(activity, R.id.rv_video_tf_list, 0).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_sync_icon).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.iv_play_icon).getVisibility());
        // A cell that showed a failed download and is drawn again for a waiting video drops the tip.
        GridView grid = group(activity, R.id.rv_video_tf_list, 0);
        // Sets downloadStatus on the listed item and calls getView again with the same cell, as
        // recycling would: 904 shows tv_item_tip, and 900 must hide it again.
        onlyVideo(activity).downloadStatus = 904;
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.tv_item_tip).getVisibility());
        onlyVideo(activity).downloadStatus = 900;
        assertEquals(View.GONE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.tv_item_tip).getVisibility());

        // Off the drone's Wi-Fi, a tap asks for the connection instead of downloading.
        MyApplication.getInstance().setWifiHasConnectedToDrone(false);
        // The status still reading 900 after the tap shows no download was started.
        cell.findViewById(R.id.siv_image).performClick();
        assertEquals(activity.getString(R.string.gallery_download_need_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(900, onlyVideo(activity).downloadStatus);
    }

    @Test
    public void syncingACardVideoDownloadsItIntoAPlayableVideo() throws Exception {
        card("video/thumb/190802_120000.jpg", 3000);
        final byte[] video = card("video/190802_120000.mp4", 300000);
        final AlbumTFActivity activity = open(0, 1);

        click(activity, R.id.tv_video_unselected);
        // The long press selects the video, which brings up the sync button.
        group(activity, R.id.rv_video_tf_list, 0).getChildAt(0).findViewById(R.id.siv_image).performLongClick();
        layout(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sync).getVisibility());
        click(activity, R.id.iv_sync);

        // The item's fileType is expected to become 92 once the video is on the phone, after which
        // its cell shows the play icon.
        LinkTestSupport.await("the video's download", new Callable<Boolean>() {
            public Boolean call() {
                return onlyVideo(activity).fileType == 92;
            }
        });
        assertArrayEquals(video, Files.readAllBytes(local("20190802_120000.mp4").toPath()));
        // fileSize must match the downloaded length, 300000 bytes.
        assertEquals(video.length, onlyVideo(activity).fileSize);
        layout(activity);
        View cell = group(activity, R.id.rv_video_tf_list, 0).getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_play_icon).getVisibility());
    }

    @Test
    public void aVideoThatCannotBeSavedShowsItsDownloadFailed() throws Exception {
        card("video/thumb/190802_120000.jpg", 3000);
        card("video/190802_120000.mp4", 300000);
        final AlbumTFActivity activity = open(0, 1);
        // A folder created at the download's target path keeps the video from being saved there,
        // so the item should reach downloadStatus 904.
        assertTrue(local("20190802_120000.mp4").mkdirs());

        click(activity, R.id.tv_video_unselected);
        group(activity, R.id.rv_video_tf_list, 0).getChildAt(0).findViewById(R.id.siv_image).performLongClick();
        layout(activity);
        click(activity, R.id.iv_sync);

        LinkTestSupport.await("the failed download", new Callable<Boolean>() {
            public Boolean call() {
                return onlyVideo(activity).downloadStatus == 904;
            }
        });
    }

    @Test
    public void deletingACardVideoRemovesItFromTheCard() throws Exception {
        card("video/thumb/190802_120000.jpg", 3000);
        final File video = new File(drone.card, "video/190802_120000.mp4");
        card("video/190802_120000.mp4", 5000);
        card("photo/190801_100000.jpg", 2048);
        AlbumTFActivity activity = open(1, 1);

        click(activity, R.id.tv_video_unselected);
        group(activity, R.id.rv_video_tf_list, 0).getChildAt(0).findViewById(R.id.siv_image).performLongClick();
        layout(activity);
        // The item and its local thumbnail go at once, while the card deletion finishes later,
        // hence the wait.
        click(activity, R.id.iv_delete);

        assertTrue(listed(activity, R.id.rv_video_tf_list).isEmpty());
        assertFalse(local(".thumbnail/20190802_120000.jpg").exists());
        LinkTestSupport.await("the card's delete", new Callable<Boolean>() {
            public Boolean call() {
                return !video.exists();
            }
        });
        // The card's thumbnail is removed with the video, and the card's photo is left alone.
        assertFalse(new File(drone.card, "video/thumb/190802_120000.jpg").exists());
        assertTrue(new File(drone.card, "photo/190801_100000.jpg").exists());
    }

    @Test
    public void withoutTheDroneListsTheFilesOnThePhone() throws Exception {
        File kept = local("20190730_090000.jpg");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[2048]);
        File broken = local("20190730_090001.jpg");
        Files.write(broken.toPath(), new byte[1024]);
        // 2048 bytes but no date-time name, so this file is not listed either.
        Files.write(local("notes").toPath(), new byte[2048]);

        // With the flag off the album works from the files already in CAMERA_TF_DIR.
        MyApplication.getInstance().setWifiHasConnectedToDrone(false);
        final AlbumTFActivity activity = Robolectric.buildActivity(AlbumTFActivity.class).setup().get();
        LinkTestSupport.await("the phone's files", new Callable<Boolean>() {
            public Boolean call() {
                return !listed(activity, R.id.rv_photo_tf_list).isEmpty();
            }
        });
        // A file of 1 KB or less is an unfinished download and is removed.
        assertEquals(1, listed(activity, R.id.rv_photo_tf_list).size());
        assertEquals(kept.getPath(), listed(activity, R.id.rv_photo_tf_list).get(0).localPhotoPath);
        assertFalse(broken.exists());
    }
}
