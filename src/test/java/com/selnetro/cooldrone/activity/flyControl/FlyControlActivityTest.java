package com.selnetro.cooldrone.activity.flyControl;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The flight screen as a user drives it, with the drone stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyControlActivityTest {
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();
    private final MyApplication app = MyApplication.getInstance();
    private ActivityController<FlyControlActivity> controller;
    private FlyControlActivity activity;

    private FlyControlActivity start() {
        controller = Robolectric.buildActivity(FlyControlActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    @After
    public void leave() {
        if (controller != null) {
            activity.onBackPressed();
            controller.pause().stop().destroy();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int imageOf(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void awaitImage(String what, final int id, final int resId) throws Exception {
        await(what, new Callable<Boolean>() {
            public Boolean call() {
                return imageOf(id) == resId;
            }
        });
    }

    private static void slideToConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takeOffAndLandThroughTheSlideToConfirmDialog() throws Exception {
        LinkTestSupport.connect(app);
        start();
        await("the battery level", new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tv_drone_power_status)).getText().toString().equals("100%");
            }
        });
        assertEquals(R.drawable.bg_ic_rise, imageOf(R.id.iv_takeoff_land));

        click(R.id.iv_takeoff_land);
        slideToConfirm();
        awaitImage("the land button", R.id.iv_takeoff_land, R.drawable.bg_ic_drop);

        click(R.id.iv_takeoff_land);
        slideToConfirm();
        awaitImage("the take-off button", R.id.iv_takeoff_land, R.drawable.bg_ic_rise);
    }
}
