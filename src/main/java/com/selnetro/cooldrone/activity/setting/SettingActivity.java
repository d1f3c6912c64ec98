/*
 * Puts SettingActivityFragment into setting_container under its own TAG, with no back-stack entry.
 */
package com.selnetro.cooldrone.activity.setting;

import android.os.Bundle;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.FragmentActivityBaseSimple;

/**
 * The settings screen, opened from the home screen; SettingActivityFragment does the work.
 */
public class SettingActivity extends FragmentActivityBaseSimple {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Skipped on recreation, because the fragment manager restores the fragment itself and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            transFragmentWithId(SettingActivityFragment.newInstance(), R.id.setting_container,
                    SettingActivityFragment.TAG, false);
        }
    }
}
