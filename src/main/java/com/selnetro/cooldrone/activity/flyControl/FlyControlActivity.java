/*
 * Hosts the landscape flight-control screen. onCreate reads a mask layout ID and a tutorial entity
 * from the launching intent, then installs the fly-control fragment under the tag
 * FRAGMENT_FLY_CONTROL. A back press either pops the fragment back stack or goes to whichever
 * fragment last registered itself through setSelectedFragment. Results for the preview request are
 * passed on to that tagged fragment, and setExit lets a caller record a result for the tutorial
 * screen that started this activity.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.tutorial.InteractiveTutorialRecyclerViewCardActivity;
import com.selnetro.cooldrone.base.BackHandledFragment;
import com.selnetro.cooldrone.base.FragmentActivityBaseSimple;
import com.selnetro.cooldrone.base.FragmentBackInterface;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.selnetro.cooldrone.constant.Constant;

public class FlyControlActivity extends FragmentActivityBaseSimple implements FragmentBackInterface {


    public static final String TUTORIAL_ENTITY_KEY = "fly_control_tutorial_entity";
    public static final String FRAGMENT_FLY_CONTROL = "fragment_fly_control";

    /**
     * Holds the fragment most recently registered through setSelectedFragment. It is null until
     * one registers, and while it is null a back press with fewer than two stack entries does
     * nothing.
     */
    private BackHandledFragment mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_fly_control);
        ButterKnife.bind(this);

        // Defaults to 0 when the launcher sent no mask layout.
        int maskLayoutID = getIntent().getIntExtra("maskLayoutID", 0);
        LocalTutorialListEntity.TutorialListEntity tutorialEntity = (LocalTutorialListEntity.TutorialListEntity)
                getIntent().getSerializableExtra(TUTORIAL_ENTITY_KEY);

        Fragment flyControlFragment = FlyControlActivityFragment.newInstance(maskLayoutID, tutorialEntity);
        transFragmentWithId(
                flyControlFragment,
                R.id.fly_control_container,
                FRAGMENT_FLY_CONTROL,
                false
        );
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {

        // Two or more entries means a fragment was stacked over the first one, so that fragment is
        // popped. super.onBackPressed is never called, so the activity does not close by itself
        // here.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (mBackHandedFragment != null) {
                mBackHandedFragment.onBackPressed();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the preview request code is passed on, and only to the fragment found by
        // FRAGMENT_FLY_CONTROL; other request codes stop at super.
        if (requestCode == Constant.REQUEST_CODE_FC_PREVIEW) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_FLY_CONTROL);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Stores RESULT_OK with the tutorial return marker and finishReturnID. It does not finish the
     * activity, so the caller receives this result only when the activity later finishes.
     */
    public void setExit(int finishReturnID) {

        Intent intent = new Intent().putExtra(
                InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_RETURN,
                InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_RETURN_RESULT
        );
        intent.putExtra(
                InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_FINISH_ID,
                finishReturnID
        );
        setResult(Activity.RESULT_OK, intent);

    }
}
