/*
 * Checks the tutorial mask fragments under Robolectric. Each test swaps a fragment into a bare
 * FragmentActivity and clicks views by id. The first test records the next-layout ids that
 * MaskFragment passes to its callback. The second counts the steps that TaskMaskFragment reports.
 */
package com.selnetro.cooldrone.activity.flyControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selnetro.cooldrone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaskFragmentTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own fresh host
     * activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    private void show(Fragment fragment) {
        // commitNow applies the replacement at once, so the fragment's views can be found as soon
        // as show returns; replace also drops the previous mask, so only one rootMaskView exists.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Drains the main looper so that work posted by the click, such as the callback, has run
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheMaskAsksForTheNextTutorialLayoutUntilTheLast() {
        final List<Integer> next = new ArrayList<>();
        MaskFragment.OnNextViewClickCallback callback = new MaskFragment.OnNextViewClickCallback() {
            @Override
            public void onNext(int nextPage) {
                next.add(nextPage);
            }
        };
        // The settings layout is expected to point on to the rotate layout, as the first recorded
        // value checks.
        MaskFragment first = MaskFragment.newInstance(R.layout.view_mask_settings);
        first.setCallback(callback);
        show(first);
        tap(R.id.rootMaskView);
        MaskFragment last = MaskFragment.newInstance(R.layout.view_mask_record);
        last.setCallback(callback);
        show(last);
        tap(R.id.rootMaskView);
        assertEquals(2, next.size());
        assertEquals(R.layout.view_mask_rotate, (int) next.get(0));
        // The record layout reports 0 as its next page, which the test treats as the end of the
        // tutorial.
        assertEquals(0, (int) next.get(1));

        // The last mask is still shown, so its back view is expected to finish the host activity.
        tap(R.id.maskBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTaskMaskStepsOnlyOnItsTarget() {
        // A one-element array lets the anonymous callback increment a counter that the test can
        // read afterwards.
        final int[] steps = {0};
        TaskMaskFragment mask = TaskMaskFragment.newInstance(R.layout.view_mask_capture);
        mask.setCallback(new TaskMaskFragment.OnNextViewClickCallback() {
            @Override
            public void onNext() {
                steps[0]++;
            }

            @Override
            public void onFinish() {
            }
        });
        show(mask);
        // A tap elsewhere on the mask must not step; only the target view counts, so the count
        // goes 0 then 1.
        tap(R.id.rootMaskView);
        assertEquals(0, steps[0]);
        tap(R.id.maskTargetPosition);
        assertEquals(1, steps[0]);
    }
}
