/*
 * Stand-in for the EpMedia library's EpEditor (package VideoHandle), which no reachable registry
 * serves; the real one runs FFmpeg. Only music() is here: it muxes the video file's picture tracks
 * and the sound tracks of the audio file (an .m4a) into a new MP4 through mp4parser. mp4parser
 * copies samples without decoding them, so the two volumes are not applied and any sound the video
 * had is replaced.
 */
package VideoHandle;

import android.content.Context;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class EpEditor {

    public EpEditor(Context context) {
    }

    /**
     * Writes outPath and reports on the caller's thread: onSuccess when it holds the video and the
     * sound, onFailure when an input is missing or unreadable (outPath may then be partly written).
     */
    public void music(String videoPath, String audioPath, String outPath, float videoVolume, float audioVolume,
                      OnEditorListener listener) {
        List<Track> tracks = new ArrayList<>();
        boolean written = false;
        try {
            Movie video = MovieCreator.build(videoPath);
            tracks.addAll(video.getTracks());
            Movie movie = new Movie();
            for (Track track : video.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    movie.addTrack(track);
                }
            }
            int pictureTracks = movie.getTracks().size();
            Movie audio = MovieCreator.build(audioPath);
            tracks.addAll(audio.getTracks());
            for (Track track : audio.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    movie.addTrack(track);
                }
            }
            if (pictureTracks > 0 && movie.getTracks().size() > pictureTracks) {
                FileOutputStream out = new FileOutputStream(outPath);
                try {
                    new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
                } finally {
                    out.close();
                }
                written = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (Track track : tracks) {
                try {
                    track.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (written) {
            listener.onProgress(1f);
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
