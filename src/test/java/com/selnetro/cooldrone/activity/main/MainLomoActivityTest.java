package com.selnetro.cooldrone.activity.main;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.AlbumActivity;
import com.selnetro.cooldrone.activity.album.AlbumTFActivity;
import com.selnetro.cooldrone.activity.flyControl.FlyControlActivity;
import com.selnetro.cooldrone.activity.setting.SettingActivity;
import com.selnetro.cooldrone.activity.tutorial.InteractiveTutorialActivity;
import com.selnetro.cooldrone.activity.tutorial.TutorialsViewPagerActivity;
import com.selnetro.cooldrone.transplantM.model.CameraInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import dronestub.DroneStandIn;

/**
 * The home screen as the app starts it: the connect handshake against the drone stand-in, and the
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLomoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds the most recently built activity; start() overwrites it, so a test that builds several
     * must destroy the earlier ones itself.
     */
    private ActivityController<MainLomoActivity> controller;

    @After
    public void leave() {
        // Null when a test never reached start().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * WifiInfo has no public constructor, so the shadow builds one; a literal IP passed to
     * getByName needs no name lookup.
     */
    private static void setWifiAddress(String ip) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setConnectionInfo(info);
    }

    private MainLomoActivity start() {
        // setup() takes the activity through create, start and resume, so its startup connection
        // check has run before this returns.
        controller = Robolectric.buildActivity(MainLomoActivity.class).setup();
        return controller.get();
    }

    /**
     * The screen the last click opened, passing over the permission request the home screen makes
     * when it starts.
     */
    private static String openedScreen(MainLomoActivity activity) {
        // Lets ButterKnife's click debouncing enable clicks again, as it does after each click.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent and keeps the class name of the last one with an explicit
        // component; intents without a component are skipped, and null means no screen was opened.
        String screen = null;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                screen = intent.getComponent().getClassName();
            }
        }
        return screen;
    }

    private static boolean shown(MainLomoActivity activity, int id) {
        // Only VISIBLE counts, so both GONE and INVISIBLE read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void onTheDronesWifiTheHandshakeConnectsAndStoresTheCameraInfo() throws Exception {
        // The 1024 and "2.1.0" given here come back through the handshake as the card's total
        // space and the camera version, as asserted below.
        DroneStandIn drone = new DroneStandIn(folder.newFolder("card"), 1024, "2.1.0");
        drone.start();
        try {
            setWifiAddress("192.168.100.2");
            MainLomoActivity activity = start();
            // The loading view shows straight after startup, before any answer from the drone.
            assertTrue(shown(activity, R.id.connectLoadingView));

            // Runs main-thread work delayed by up to 3 s; the handshake then finishes on another
            // thread, so await polls the application flag.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            final MyApplication app = MyApplication.getInstance();
            await("the handshake", new Callable<Boolean>() {
                public Boolean call() {
                    return app.isWifiHasConnectedToDrone();
                }
            });

            // A clock set on the drone shows that the date-time command was received.
            assertNotNull("the date-time command reached the drone", drone.getClock());
            CameraInfo info = app.getCameraInfo();
            assertEquals("2.1.0", info.getVersion());
            assertEquals(1024, info.getSdcardTotalSpace());
            assertEquals("2.1.0", app.getLocalCameraInfo().getVersion());
            assertTrue(shown(activity, R.id.freeFlight));
            assertTrue(!shown(activity, R.id.connectLoadingView));
            assertEquals(activity.getString(R.string.main_connected_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally means a failed assertion still shuts the drone down before the
            // next test creates one.
            drone.stop();
        }
    }

    @Test
    public void withTheLinkAlreadyUpTheHandshakeStillConnects() throws Exception {
        DroneStandIn drone = new DroneStandIn(folder.newFolder("card"), 1024, "2.1.0");
        drone.start();
        try {
            LinkTestSupport.connect(MyApplication.getInstance());
            // Clears the flag that the existing link set, so await can only pass once this
            // handshake sets it again.
            MyApplication.getInstance().setWifiHasConnectedToDrone(false);
            setWifiAddress("192.168.100.2");
            start();
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            await("the handshake", new Callable<Boolean>() {
                public Boolean call() {
                    return MyApplication.getInstance().isWifiHasConnectedToDrone();
                }
            });
        } finally {
            drone.stop();
        }
    }

    @Test
    public void leavingTheDronesWifiBeforeTheConnectStartsCancelsIt() throws Exception {
        setWifiAddress("192.168.100.2");
        MainLomoActivity activity = start();
        // Moves off the drone's network after startup; the broadcast makes the activity see this
        // before the 3 s of delayed work runs.
        setWifiAddress("10.0.0.7");
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // 10.5 s of real time outlasts the ten-second connect timeout exercised in the next test,
        // so a timeout that was wrongly left running would have shown by now.
        Thread.sleep(10500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.freeFlight));
        assertTrue(!shown(activity, R.id.freeFlightDisabled));
        // No toast at all means neither the success message nor the failure message was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnAnswerTheDisabledFlyButtonShowsAfterTenSeconds() throws Exception {
        setWifiAddress("192.168.100.2");
        final MainLomoActivity activity = start();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Waits out the ten-second timeout in real time; await then covers the remaining gap until
        // the disabled button shows.
        Thread.sleep(10000);
        await("the connect timeout", new Callable<Boolean>() {
            public Boolean call() {
                return shown(activity, R.id.freeFlightDisabled);
            }
        });
        assertTrue(!shown(activity, R.id.freeFlight));
        assertEquals(activity.getString(R.string.main_connecting_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(!MyApplication.getInstance().isWifiHasConnectedToDrone());
    }

    @Test
    public void offTheDronesNetworkEachButtonOpensItsScreen() throws Exception {
        setWifiAddress("10.0.0.7");
        // Parallel arrays: button i is expected to open screen i.
        int[] buttons = {R.id.ll_album, R.id.ll_album_tf, R.id.ll_setting, R.id.ll_tutorial, R.id.ll_novice};
        Class<?>[] screens = {AlbumActivity.class, AlbumTFActivity.class, SettingActivity.class,
                InteractiveTutorialActivity.class, TutorialsViewPagerActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each button gets its own activity, destroyed at the end of the loop, because start()
            // replaces controller.
            MainLomoActivity activity = start();
            assertTrue(!shown(activity, R.id.connectLoadingView));
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), openedScreen(activity));
            controller.pause().stop().destroy();
        }

        MainLomoActivity activity = start();
        // Without the coarse location permission, the fly button opens no screen and shows a
        // dialog instead.
        activity.findViewById(R.id.freeFlight).performClick();
        assertNull(openedScreen(activity));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();

        // Once the permission is granted, a new activity's fly button opens FlyControlActivity.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = start();
        activity.findViewById(R.id.freeFlight).performClick();
        assertEquals(FlyControlActivity.class.getName(), openedScreen(activity));

        // A first back press only shows the press-again prompt and leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.main_press_again_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        // Off the drone's network, no camera info is stored.
        assertNull(MyApplication.getInstance().getCameraInfo());
    }
}
