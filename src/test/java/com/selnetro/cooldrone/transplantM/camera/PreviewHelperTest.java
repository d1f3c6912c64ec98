/*
 * Runs PreviewHelper with Live555Handler inside Robolectric. start builds a helper on a plain
 * activity's SurfaceView with a main-looper handler that records each message's what, registers it
 * as the preview listener, starts the preview and waits for the first posted frame. waitForFrames
 * repeatedly sleeps and idles the main looper so that messages posted from other threads are
 * delivered. The tests then check a photo capture, an MP4 recording that the album lists, and the
 * merge button on the preview screen once a sound file sits where the merge looks.
 */
package com.selnetro.cooldrone.transplantM.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;

import com.allwinner.mr100.jni.Live555Handler;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.AlbumActivity;
import com.selnetro.cooldrone.activity.album.AlbumActivityTest;
import com.selnetro.cooldrone.activity.album.MediaPreviewActivity;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.transplantM.util.MediaUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PreviewHelperTest {
    /**
     * Filled on the main looper by the handler built in start, one entry per posted message.
     */
    private final List<Integer> posted = new ArrayList<>();
    private PreviewHelper helper;
    private Activity activity;

    private PreviewHelper start() throws InterruptedException {
        activity = Robolectric.setupActivity(Activity.class);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        };
        helper = new PreviewHelper(new SurfaceView(activity), handler);
        // Registered before previewStart, as the wait that follows counts on frames reaching this
        // helper.
        Live555Handler.setPreviewListener(helper);
        helper.previewStart();
        waitForFrames(1);
        return helper;
    }

    private void waitForFrames(int frames) throws InterruptedException {
        int seen = posted.size();
        // Waits until frames more messages than at entry have arrived, at most 500 rounds of 10
        // ms, about five seconds; a timeout ends quietly and leaves the asserts to fail.
        for (int i = 0; i < 500 && posted.size() < seen + frames; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stop() {
        // Null when start never ran, for example if the test failed before it.
        if (helper != null) {
            helper.previewStop();
        }
    }

    @Test
    public void previewPostsFramesAndAPhotoIsTheFrameAsJpeg() throws Exception {
        // Capturing before any preview must give -1 and write nothing.
        assertEquals(-1, Live555Handler.takePictrue(new File(Environment.getExternalStorageDirectory(), "none.jpg").getPath()));
        start();
        assertTrue(helper.isPreviewing());
        assertEquals(Integer.valueOf(PreviewHelper.MSG_PLAY_FRAME), posted.get(0));

        String photo = MediaUtil.getCurrentPath(true, activity);
        assertEquals(0, Live555Handler.takePictrue(photo));
        BufferedImage image = ImageIO.read(new File(photo));
        assertNotNull(image);
        // 320 by 180 is the frame size this preview is expected to deliver.
        assertEquals(320, image.getWidth());
        assertEquals(180, image.getHeight());
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The photo must sit directly in the external storage's camera folder, with a name that
        // begins with today's date.
        assertEquals(new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR), new File(photo).getParentFile());
        assertTrue(new File(photo).getName().startsWith(today));
        MediaUtil.mediaScanner(photo, activity);
        // Robolectric's scanner shadow records every path it is asked to scan.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo));

        helper.previewStop();
        assertFalse(helper.isPreviewing());
        // Once the preview has stopped, capture must fail.
        assertNotEquals(0, Live555Handler.takePictrue(photo + "2.jpg"));
    }

    @Test
    public void aRecordingIsAnMp4TheAlbumListsAndItsSoundIsWhereTheMergeLooks() throws Exception {
        start();
        String video = MediaUtil.getCurrentPath(false, activity);
        Live555Handler.recordStart(video);
        // At least eight new frames reach the helper while recording, matching the sample count
        // checked below.
        waitForFrames(8);
        Live555Handler.recordStop();
        helper.previewStop();

        List<Track> tracks = MovieCreator.build(video).getTracks();
        assertEquals(1, tracks.size());
        assertEquals("vide", tracks.get(0).getHandler());
        assertTrue(tracks.get(0).getSamples().size() >= 8);
        // Closing the track releases the MP4 file before the album reads it.
        tracks.get(0).close();

        AlbumActivityTest.forgetFileProviderRoots();
        AlbumActivity album = AlbumActivityTest.open();
        AlbumActivityTest.click(album, R.id.tv_video_unselected);
        RecyclerView videos = album.findViewById(R.id.rv_video_list);
        assertEquals(1, videos.getAdapter().getItemCount());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Videos are grouped under their day, so the single group's title is today as yyyy-MM-dd.
        assertEquals(today, AlbumActivityTest.groupTitle(album, R.id.rv_video_list, 0));

        String sound = MediaUtil.generateM4AAudioPathFromVideoPath(video);
        // An empty file is enough; the test only needs a file where
        // generateM4AAudioPathFromVideoPath points.
        assertTrue(new File(sound).createNewFile());
        ArrayList<AlbumFile> list = new ArrayList<>();
        list.add(new AlbumFile(92, null, video));
        Intent intent = new Intent().putExtra("preview_album_list", list).putExtra("preview_current_position", 0);
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        // The merge button must appear when the video's sound file exists.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_merge).getVisibility());
    }
}
