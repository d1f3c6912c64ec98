/*
 * Lists the overlay layouts in the order they are shown, and returns the layout that follows a
 * given one.
 */
package com.selnetro.cooldrone.activity.tutorial;

import com.selnetro.cooldrone.R;

public class TutorialLayoutResConstant {
    public static final int[] layoutRes = new int[]{
            R.layout.view_mask_settings,
            R.layout.view_mask_rotate,
            R.layout.view_mask_calibration,
            R.layout.view_mask_emergency,
            R.layout.view_mask_drone_sd_status,
            R.layout.view_mask_6_wifi_signal,
            R.layout.view_mask_7_battery,
            R.layout.view_mask_take_off_new,
            R.layout.view_mask_11_forward,
            R.layout.view_mask_12_backward,
            R.layout.view_mask_13_rightward,
            R.layout.view_mask_14_leftward,
            R.layout.view_mask_15_upward,
            R.layout.view_mask_16_downward,
            R.layout.view_mask_17_turn_right,
            R.layout.view_mask_18_turn_left,
            R.layout.view_mask_capture_review,
            R.layout.view_mask_capture,
            R.layout.view_mask_record,
    };

    /**
     * Returns the entry after layoutID, e.g. view_mask_settings gives view_mask_rotate; both the
     * last entry and an unlisted id give 0, which marks that there is no next layout.
     */
    public static int getNextLayoutID(int layoutID) {
        int size = layoutRes.length;
        for (int i = 0; i < size; i++) {
            if (layoutID == layoutRes[i]) {
                if (i == (size - 1)) {
                    return 0;
                } else {
                    return layoutRes[i + 1];
                }
            }
        }
        return 0;
    }
}
