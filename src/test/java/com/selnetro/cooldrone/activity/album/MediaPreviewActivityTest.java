/*
 * Tests MediaPreviewActivity both as opened from the album and as opened directly with a one-video
 * list. The first test follows the album's startActivityForResult intent through a Parcel into the
 * preview. It swipes, deletes, and hands the result back to the album. The merge tests build a
 * picture-only H.264 MP4 with jcodec and an .m4a with mp4parser in the app's folders. They check
 * that merging rewrites the video with a sound track and removes the sound file, or, on failure,
 * leaves the video's bytes unchanged.
 */
package com.selnetro.cooldrone.activity.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.DirectoryConstant;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the album test's reset, so FileProvider roots built for another test's storage
        // folder are not reused.
        AlbumActivityTest.forgetFileProviderRoots();
    }

    private static String pager(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_pager)).getText().toString();
    }

    @Test
    public void opensAtTheTappedPhotoSwipesAndSendsTheDeleteBackToTheAlbum() throws Exception {
        AlbumActivityTest.put("20240105_090000.jpg");
        AlbumActivityTest.put("20240105_100000.jpg");
        AlbumActivityTest.put("20240102_101010.jpg");
        AlbumActivity album = AlbumActivityTest.open();
        GridView newest = AlbumActivityTest.group(album, R.id.rv_photo_list, 0);
        // Item 1 of the newest group is the second photo of 2024-01-05, which is position 1 of the
        // three photos overall.
        AlbumFile tapped = (AlbumFile) newest.getAdapter().getItem(1);
        newest.getChildAt(1).findViewById(R.id.siv_image).performClick();

        // The album starts the preview for a result with request code 1004; the delete reaches the
        // album through that result.
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        // Android hands the preview a copy of the list, not the album's own.
        Parcel parcel = Parcel.obtain();
        // The album must therefore act on the result intent, since the preview cannot change the
        // album's AlbumFile objects directly.
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        ViewPager pager = preview.findViewById(R.id.hvp_image_view);
        assertEquals(1, pager.getCurrentItem());
        // The pager label is the current position plus one over the list size.
        assertEquals("2/3", pager(preview));
        pager.setCurrentItem(2);
        assertEquals("3/3", pager(preview));
        pager.setCurrentItem(1);
        // The merge button stays hidden while a photo is shown.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_merge).getVisibility());

        preview.findViewById(R.id.iv_delete).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // receiveResult hands the preview's result intent to the album; after it, the photo's file
        // is gone and its group shrinks to one.
        shadowOf(album).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(tapped.localPhotoPath).exists());
        AlbumActivityTest.layout(album);
        assertEquals(1, AlbumActivityTest.group(album, R.id.rv_photo_list, 0).getAdapter().getCount());
    }

    /** A small H.264 MP4 with picture only, as the drone's recordings are. */
    private static File video(String name) throws Exception {
        File file = new File(new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR), name);
        file.getParentFile().mkdirs();
        // Five 64x48 frames at 10 frames per second make about half a second of video.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int frame = 0; frame < 5; frame++) {
            Picture picture = Picture.create(64, 48, ColorSpace.RGB);
            byte[] rgb = picture.getPlaneData(0);
            for (int i = 0; i < rgb.length; i++) {
                // Each frame gets its own pixel pattern, i * 7 + frame * 40, so the frames differ.
                rgb[i] = (byte) (i * 7 + frame * 40);
            }
            encoder.encodeNativeFrame(picture);
        }
        encoder.finish();
        return file;
    }

    /** An .m4a in the album's audio folder: AAC frames (ADTS, silent) put in an MP4 box by mp4parser. */
    private static File audio(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.AUDIO_DIR);
        dir.mkdirs();
        File adts = new File(dir, "raw.aac");
        // The same 11-byte frame is written 20 times to form the raw stream that AACTrackImpl
        // parses.
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x01, 0x7F, (byte) 0xFC, 0, 0, 0, 7};
        FileOutputStream out = new FileOutputStream(adts);
        for (int i = 0; i < 20; i++) {
            out.write(frame);
        }
        out.close();
        File file = new File(dir, name);
        AACTrackImpl track = new AACTrackImpl(new FileDataSourceImpl(adts));
        Movie movie = new Movie();
        movie.addTrack(track);
        FileOutputStream m4a = new FileOutputStream(file);
        // DefaultMp4Builder wraps the track in an MP4 container; the raw file is deleted
        // afterwards so only the .m4a stays in the audio folder.
        new DefaultMp4Builder().build(movie).writeContainer(m4a.getChannel());
        m4a.close();
        track.close();
        adts.delete();
        return file;
    }

    private static MediaPreviewActivity previewOf(File video) {
        ArrayList<AlbumFile> list = new ArrayList<>();
        // A single local video item of type 92 with no second path; the preview reads the list and
        // the start index from these two extras.
        list.add(new AlbumFile(92, null, video.getAbsolutePath()));
        Intent intent = new Intent().putExtra("preview_album_list", list).putExtra("preview_current_position", 0);
        return Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
    }

    private static List<String> handlers(File file) throws Exception {
        List<String> handlers = new ArrayList<>();
        // Lists each track's handler type: a picture track reports vide and a sound track soun.
        for (Track track : MovieCreator.build(file.getAbsolutePath()).getTracks()) {
            handlers.add(track.getHandler());
            track.close();
        }
        return handlers;
    }

    @Test
    public void mergeAddsTheRecordedSoundToTheVideo() throws Exception {
        File video = video("20240103_120000.mp4");
        // The sound file is given the video's base name, 20240103_120000, in the audio folder.
        File sound = audio("20240103_120000.m4a");
        MediaPreviewActivity preview = previewOf(video);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_merge).getVisibility());

        // The checks follow the click with no wait in between.
        preview.findViewById(R.id.tv_merge).performClick();

        List<String> handlers = handlers(video);
        assertTrue(handlers.toString(), handlers.contains("vide") && handlers.contains("soun"));
        assertFalse(sound.exists());
        // No _M.mp4 file is left beside the video.
        assertFalse(new File(video.getPath().replace(".mp4", "_M.mp4")).exists());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_merge).getVisibility());
        assertEquals("Sound added to the video", ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.iv_video_play_icon).performClick();
        Intent view = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void mergeWithTheSoundFileGoneFailsAndLeavesTheVideo() throws Exception {
        File video = video("20240103_120000.mp4");
        File sound = audio("20240103_120000.m4a");
        byte[] before = Files.readAllBytes(video.toPath());
        MediaPreviewActivity preview = previewOf(video);
        // The sound file is removed after the preview opened, so the merge button is still there
        // but the merge has no sound to add.
        assertTrue(sound.delete());

        preview.findViewById(R.id.tv_merge).performClick();

        assertArrayEquals(before, Files.readAllBytes(video.toPath()));
        assertFalse(new File(video.getPath().replace(".mp4", "_M.mp4")).exists());
        assertEquals("Adding the sound failed", ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden again after the failure.
        assertEquals(View.GONE, preview.findViewById(R.id.pb_merge).getVisibility());
    }
}
