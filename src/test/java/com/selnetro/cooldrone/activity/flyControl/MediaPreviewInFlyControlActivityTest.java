/*
 * Starts MediaPreviewInFlyControlActivity with three album files and a start index in its intent.
 * Checks that the pager opens at that index and the counter shows the position plus one over the
 * list size. Also checks that the counter follows page changes and that the back view finishes the
 * activity.
 */
package com.selnetro.cooldrone.activity.flyControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.bean.local.AlbumFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewInFlyControlActivityTest {

    @Test
    public void opensAtTheGivenPhotoWithItsCounterAndGoesBack() {
        ArrayList<AlbumFile> shots = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // None of these files exist, so the assertions rest only on the list length and
            // positions.
            shots.add(new AlbumFile(94, "/missing/shot" + i + ".jpg"));
        }
        Intent intent = new Intent()
                .putExtra(MediaPreviewInFlyControlActivity.PREVIEW_ALBUM_LIST, shots)
                .putExtra(MediaPreviewInFlyControlActivity.PREVIEW_CURRENT_POSITION, 2);
        MediaPreviewInFlyControlActivity activity =
                Robolectric.buildActivity(MediaPreviewInFlyControlActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.hvp_image_view);
        TextView counter = activity.findViewById(R.id.tv_pager);
        assertEquals(2, pager.getCurrentItem());
        // Index 2 of 3 items shows "3/3", because the counter is one-based.
        assertEquals("3/3", counter.getText().toString());
        // Moving the pager to the first page should update the counter straight away to "1/3".
        pager.setCurrentItem(0);
        assertEquals("1/3", counter.getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
