/*
 * Opens the novice guide activity under Robolectric and checks that its pager has nine pages, that
 * setCurrentItem reaches each page in turn, and that the page views it holds afterwards show a
 * drawable.
 */
package com.selnetro.cooldrone.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.selnetro.cooldrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialsViewPagerActivityTest {

    @Test
    public void theNoviceGuideSwipesThroughNinePages() {
        TutorialsViewPagerActivity activity = Robolectric.setupActivity(TutorialsViewPagerActivity.class);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        for (int page = 1; page < 9; page++) {
            pager.setCurrentItem(page);
            assertEquals(page, pager.getCurrentItem());
        }
        // Only the page views that are children of the pager after the last move are checked,
        // which need not be all nine.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }
}
