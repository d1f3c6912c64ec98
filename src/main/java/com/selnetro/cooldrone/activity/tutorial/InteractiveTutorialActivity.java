/*
 * Hosts the interactive tutorial list: on creation it inflates its layout, binds views, and hands
 * control to the list fragment through the base class's transFragment.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.SwipeBackActivityBase;

public class InteractiveTutorialActivity extends SwipeBackActivityBase{

    /**
     * Task ids are compared against tutorial entry ids, and the list fragment treats
     * TASK_ID_FAMILIAR as never locked.
     */
    public static final int TASK_ID_INIT = 0;
    public static final int TASK_ID_FAMILIAR = 1;
    public static final int TASK_ID_PREPARE = 2;
    public static final int TASK_ID_CONNECTION = 3;
    public static final int TASK_ID_TAKE_OFF_LAND = 4;
    public static final int TASK_ID_DIRECTION = 5;
    public static final int TASK_ID_CAPTURE = 6;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interactive_tutorial);
        ButterKnife.bind(this);

        // A fresh fragment instance is passed on each onCreate call.
        transFragment(InteractiveTutorialActivityFragment.newInstance());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


}
