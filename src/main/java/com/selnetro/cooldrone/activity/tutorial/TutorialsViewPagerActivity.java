/*
 * Shows a fixed set of drawable pages in a swipeable pager. onCreate inflates the layout, binds
 * the pager field, attaches an HDImageViewAdapter and then fills it. initData turns each drawable
 * id into a Uri through CommonUtils, hands the whole list to the adapter in array order and moves
 * the pager to the first page. Both the field binding and the adapter must exist before initData
 * runs.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.HDImageViewAdapter;
import com.selnetro.cooldrone.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示新手教程的画廊，左右滑动
 */
public class TutorialsViewPagerActivity extends AppCompatActivity {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Page order follows this array, so index 0 is the first page shown after initData.
     */
    private static final int[] drawableRes = new int[]{
            R.drawable.bg_1_instructions,
            R.drawable.bg_2_prepare,
            R.drawable.bg_3_connect,
            R.drawable.bg_4_familiar,
            R.drawable.bg_5_calibration,
            R.drawable.bg_6_takeoff,
            R.drawable.bg_7_rocker,
            R.drawable.bg_8_sensitivity,
            R.drawable.bg_9_camera
    };
    private HDImageViewAdapter mViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials_view_pager);
        // Binding must come before the pager is touched below; until then mViewPager is still
        // null.
        ButterKnife.bind(this);
        mViewAdapter = new HDImageViewAdapter(this);
        mViewPager.setAdapter(mViewAdapter);
        // Keeps up to five pages alive on each side of the current one. With nine pages and the
        // middle page showing, four sit on each side, so all of them stay loaded.
        mViewPager.setOffscreenPageLimit(5);

        /*init data*/
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Must run after onCreate has created mViewAdapter. Otherwise the addUris call fails on a null
     * adapter.
     */
    private void initData() {
        List<Uri> uris = new ArrayList<Uri>();
        for (int res : drawableRes) {
            uris.add(CommonUtils.getUriFromDrawableRes(this, res));
        }
        mViewAdapter.addUris(uris);
        mViewPager.setCurrentItem(0);
    }
}
