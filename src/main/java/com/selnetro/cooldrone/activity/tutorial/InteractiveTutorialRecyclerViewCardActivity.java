/*
 * Shows one tutorial as a card by placing the card fragment, built from the tapped position, into
 * R.id.container under a fixed tag with swipe-back turned off. Results for request code
 * TUTORIAL_RETURN_KEY are passed on to that fragment, found again by the same tag.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.SwipeBackActivityBase;
import com.jude.swipbackhelper.SwipeBackHelper;

public class InteractiveTutorialRecyclerViewCardActivity extends SwipeBackActivityBase {

    /**
     * Must match between the transaction in onCreate and the lookup in onActivityResult.
     */
    public static final String FRAGMENT_TUTORIAL_TAG = "tutorial_recycler_view_card_fragment";
    public static final String TUTORIAL_RETURN = "fly_control_tutorial_return";
    public static final String TUTORIAL_RETURN_RESULT = "TRUE";
    public static final int TUTORIAL_RETURN_KEY = 10;
    public static final String TUTORIAL_FINISH_ID = "tutorial_finish_return_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_tutorial_recycler_view_card);
        ButterKnife.bind(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        // A missing extra falls back to position 0.
        int position = getIntent().getIntExtra("position", 0);
        transFragmentWithId(InteractiveTutorialRecyclerViewCardActivityFragment.newInstance(position), R.id.container, FRAGMENT_TUTORIAL_TAG, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes get only the base handling, and a missing fragment is skipped
        // silently.
        if (requestCode == TUTORIAL_RETURN_KEY) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TUTORIAL_TAG);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
