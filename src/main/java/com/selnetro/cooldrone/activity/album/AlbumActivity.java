/*
 * Hosts one album fragment in album_container under FRAGMENT_ALBUM. Subclasses choose which
 * fragment through newAlbumFragment, and back presses and the delete/download result are routed to
 * that fragment.
 */
package com.selnetro.cooldrone.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.BackHandledFragment;
import com.selnetro.cooldrone.base.FragmentActivityBaseSimple;
import com.selnetro.cooldrone.base.FragmentBackInterface;
import com.selnetro.cooldrone.constant.Constant;

/**
 * The phone album: hosts AlbumActivityFragment, passes back presses to it, and hands it the result
 * of the preview it starts through this activity.
 */
public class AlbumActivity extends FragmentActivityBaseSimple implements FragmentBackInterface {

    public static final String FRAGMENT_ALBUM = "fragment_album";

    private BackHandledFragment mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            transFragmentWithId(newAlbumFragment(), R.id.album_container, FRAGMENT_ALBUM, false);
        }
    }

    /** The album this screen shows; the SD-card album gives its own. */
    protected Fragment newAlbumFragment() {
        return AlbumActivityFragment.newInstance();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // Set by BackHandledFragment.onStart; once a fragment has registered, the default back
        // action is skipped and that fragment decides whether to close.
        if (mBackHandedFragment != null) {
            mBackHandedFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started through the activity arrive here rather than in the
        // fragment, so this code is forwarded to the fragment found by tag; other codes stop at
        // super.
        if (requestCode == Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_ALBUM);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
