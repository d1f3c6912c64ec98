package com.selnetro.cooldrone.activity.album;

import android.support.v4.app.Fragment;

/**
 * The drone's SD-card album: the phone album's screen hosting AlbumTFActivityFragment, which gets
 * the back presses and the result of the preview it starts through this activity.
 */
public class AlbumTFActivity extends AlbumActivity {

    @Override
    protected Fragment newAlbumFragment() {
        return AlbumTFActivityFragment.newInstance();
    }
}
