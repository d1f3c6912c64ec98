/*
 * Drives the tutorial screens under Robolectric on the main looper. Each test first writes the
 * app's stored tutorial list as JSON with chosen finished flags, opens the list or card activity,
 * clicks views and advances the looper, then parses the stored JSON again to see which tasks the
 * app marked finished. The card helpers lead into startMission, which rebuilds FlyControlActivity
 * from the intent the cards recorded. It keeps that controller in the flight field so that
 * leaveTheFlightScreen can back out and destroy it after the test. maskLayout and awaitMask read
 * which overlay the fly-control fragment holds in its maskContainer, and the flying task depends
 * on the class-wide drone rule and on LinkTestSupport's await and slideToConfirm.
 */
package com.selnetro.cooldrone.activity.tutorial;

import static com.selnetro.cooldrone.LinkTestSupport.await;
import static com.selnetro.cooldrone.LinkTestSupport.slideToConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnetro.cooldrone.LinkTestSupport;
import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.flyControl.FlyControlActivity;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The tutorial list, the mission cards and the tutorial overlays on the flight screen, as a user
 * goes through them, with the drone stand-in for the flying tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractiveTutorialTest {
    /**
     * Being a static ClassRule, one Drone instance serves every test in the class; JUnit sets it
     * up before the first test and tears it down after the last.
     */
    @ClassRule
    public static LinkTestSupport.Drone drone = new LinkTestSupport.Drone();
    /**
     * Read when each test object is built, and JUnit builds a fresh object per test, so this is
     * the application of the test that is running.
     */
    private final MyApplication app = MyApplication.getInstance();
    private ActivityController<FlyControlActivity> flight;

    @After
    public void leaveTheFlightScreen() {
        // Presses back as a user would before the controller pauses, stops and destroys the
        // activity; idle(0) then runs whatever those steps posted to the main looper.
        if (flight != null) {
            flight.get().onBackPressed();
            flight.pause().stop().destroy();
            idle(0);
        }
    }

    /** Stores the app's own task list with the tasks before {@code firstOpen} finished. */
    private LocalTutorialListEntity storeFinishedBefore(int firstOpen) {
        // Starts from the list the app already stores, so names, descriptions and ids stay the
        // app's own and only the finished flags change.
        LocalTutorialListEntity entity = stored();
        for (LocalTutorialListEntity.TutorialListEntity task : entity.getTutorialList()) {
            // A task is finished (1) when its id is below firstOpen, else 0; if the ids run 1 to
            // 6, storeFinishedBefore(3) marks 1 and 2 finished and leaves 3 to 6 open, making task
            // 3 the first open one.
            task.setIsFinished(task.getId() < firstOpen ? 1 : 0);
        }
        // Written back through the same string stored() parses, which the tests rely on the
        // activities reading when they start.
        app.setTutorialListString(new Gson().toJson(entity));
        return entity;
    }

    private LocalTutorialListEntity stored() {
        // Parses afresh on each call, so an assert after a step sees what the app wrote, not the
        // entity storeFinishedBefore returned.
        return new Gson().fromJson(app.getTutorialListString(), LocalTutorialListEntity.class);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock on by ms and runs every task due by then; idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the click handler's posted work finish before the next assertion reads the screen.
        idle(0);
    }

    private ActivityController<InteractiveTutorialRecyclerViewCardActivity> cards(Intent intent) {
        ActivityController<InteractiveTutorialRecyclerViewCardActivity> cards =
                Robolectric.buildActivity(InteractiveTutorialRecyclerViewCardActivity.class, intent).setup();
        // setup() has run create, start and resume; the extra second lets work the activity posts
        // with a delay run before the counter or the centred card is read.
        idle(1000);
        return cards;
    }

    private static String counter(Activity cards) {
        return ((TextView) cards.findViewById(R.id.actionbar_count)).getText().toString();
    }

    /** The title of the card that stands in the middle of the carousel. */
    private static String centredCard(Activity cards) {
        RecyclerView list = cards.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // A card counts as centred when it straddles the list's midpoint; with a width of
            // 1000, a card from 400 to 700 matches and one from 700 to 1000 does not.
            if (card.getLeft() < list.getWidth() / 2 && card.getRight() > list.getWidth() / 2) {
                return ((TextView) card.findViewById(R.id.title)).getText().toString();
            }
        }
        // Null when no laid-out card straddles the midpoint, for example when the list has no
        // children.
        return null;
    }

    private FlyControlActivity startMission(Activity cards) {
        click(cards, R.id.finishMission);
        // Robolectric records activities started for result instead of launching them, so the
        // flight screen is built here from that recorded intent.
        Intent intent = shadowOf(cards).getNextStartedActivityForResult().intent;
        assertEquals(FlyControlActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in the field so the @After can tear the flight screen down.
        flight = Robolectric.buildActivity(FlyControlActivity.class, intent).setup();
        return flight.get();
    }

    private static int maskLayout(FlyControlActivity activity) {
        Fragment flyFragment = activity.getSupportFragmentManager().findFragmentByTag(FlyControlActivity.FRAGMENT_FLY_CONTROL);
        Fragment mask = flyFragment.getChildFragmentManager().findFragmentById(R.id.maskContainer);
        // 0 stands for no overlay, so awaitMask keeps waiting while none is shown; the fly-control
        // fragment itself must exist or this throws.
        return mask == null ? 0 : mask.getArguments().getInt("layoutID");
    }

    private static void awaitMask(String what, final FlyControlActivity activity, final int layout) throws Exception {
        // Polls through LinkTestSupport.await until the overlay's layout matches; what names the
        // wait in its message.
        await(what, new Callable<Boolean>() {
            public Boolean call() {
                return maskLayout(activity) == layout;
            }
        });
    }

    @Test
    public void theListShowsTheSixStoredTasksAndOpensTheCardsAtTheTappedOne() {
        // With ids 1 to 6, tasks 1 and 2 are finished, so row index 2 is the first open task and
        // row index 3 still has an unfinished task before it.
        LocalTutorialListEntity entity = storeFinishedBefore(3);
        InteractiveTutorialActivity list = Robolectric.setupActivity(InteractiveTutorialActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Only the rows laid out as children are compared, which can be fewer than the adapter's
        // six.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(entity.getTutorialList().get(i).getNameEN(), ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }

        // Tapping a task whose predecessor is unfinished must only show the toast and start
        // nothing.
        rows.getChildAt(3).performClick();
        assertEquals(list.getString(R.string.mission_need_complete_pre), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        rows.getChildAt(2).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(InteractiveTutorialRecyclerViewCardActivity.class.getName(), intent.getComponent().getClassName());

        Activity cards = cards(intent).get();
        // The counter shows the one-based position over the count: index 2 of 6 gives 3/6.
        assertEquals("3/6", counter(cards));
        assertEquals(entity.getTutorialList().get(2).getNameEN(), centredCard(cards));
    }

    @Test
    public void finishingTaskTwoStoresItAndMovesToTheNextCard() {
        storeFinishedBefore(2);
        // Position 1 is the second card, hence 2/6; task 2 is open because only task 1 is stored
        // finished.
        Activity cards = cards(new Intent().putExtra("position", 1)).get();
        assertEquals("2/6", counter(cards));

        click(cards, R.id.finishMission);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(stored().getTutorialList().get(1).getDescriptionEN(), ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Two seconds let the carousel move on after the confirm before the flags and counter are
        // read.
        idle(2000);

        // Only the confirmed task gains the flag; the next task stays open even though the
        // carousel now shows it.
        assertEquals(1, stored().getTutorialList().get(1).getIsFinished());
        assertEquals(0, stored().getTutorialList().get(2).getIsFinished());
        assertEquals("3/6", counter(cards));
        assertEquals(stored().getTutorialList().get(2).getNameEN(), centredCard(cards));
    }

    @Test
    public void taskThreeAsksForTheDronesWiFiAndCompletesOnceTheHomeScreenReportsIt() {
        storeFinishedBefore(3);
        Activity cards = cards(new Intent().putExtra("position", 2)).get();
        click(cards, R.id.finishMission);
        Dialog connect = ShadowDialog.getLatestDialog();
        assertEquals(stored().getTutorialList().get(2).getNameEN(), ((TextView) connect.findViewById(R.id.title)).getText().toString());
        connect.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(cards).getNextStartedActivity().getAction());
        // Confirming only opens the system Wi-Fi settings; the task is not yet finished at this
        // point.
        assertEquals(0, stored().getTutorialList().get(2).getIsFinished());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(cards);
        // A value of 1 must bring up the loading view and a later value of 2 must hide it and
        // finish the task, so the order of the two broadcasts matters.
        broadcasts.sendBroadcast(new Intent("com.selnetro.cooldrone.connectivity.change.LOCAL_BROADCAST").putExtra("wifi_is_connected_to_drone", 1));
        idle(0);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.connectLoadingView).getVisibility());
        broadcasts.sendBroadcast(new Intent("com.selnetro.cooldrone.connectivity.change.LOCAL_BROADCAST").putExtra("wifi_is_connected_to_drone", 2));
        idle(0);
        assertEquals(View.GONE, cards.findViewById(R.id.connectLoadingView).getVisibility());
        assertEquals(1, stored().getTutorialList().get(2).getIsFinished());
        Dialog done = ShadowDialog.getLatestDialog();
        // The completion dialog must be a new one, not the connect dialog, and must carry a desc
        // view.
        assertTrue(done != connect && done.isShowing() && done.findViewById(R.id.desc) != null);
    }

    @Test
    public void taskOneWalksThroughTheMasksOfTheFlightScreen() {
        storeFinishedBefore(1);
        // No position extra, so the cards open on the first task, which storeFinishedBefore(1)
        // left open.
        Activity cards = cards(new Intent()).get();
        FlyControlActivity activity = startMission(cards);
        assertEquals(R.layout.view_mask_settings, maskLayout(activity));

        // A tap anywhere on the overlay's root moves from the settings overlay to the rotate
        // overlay.
        click(activity, R.id.rootMaskView);
        assertEquals(R.layout.view_mask_rotate, maskLayout(activity));
    }

    @Test
    public void taskFourAdvancesWithTheDronesTakeOffAndLanding() throws Exception {
        storeFinishedBefore(4);
        // The app must be linked before the flight screen opens, because take-off and landing go
        // through the drone rule.
        LinkTestSupport.connect(app);
        ActivityController<InteractiveTutorialRecyclerViewCardActivity> cards = cards(new Intent().putExtra("position", 3));
        FlyControlActivity activity = startMission(cards.get());
        assertEquals(R.layout.view_mask_8_takeoff, maskLayout(activity));

        // Each flying step is a tap on the overlay's target followed by LinkTestSupport's slide
        // confirm, after which the overlay changes only once the drone has acted, hence the
        // awaits.
        click(activity, R.id.maskTargetPosition);
        slideToConfirm();
        awaitMask("the landing overlay", activity, R.layout.view_mask_8_land);

        click(activity, R.id.maskTargetPosition);
        slideToConfirm();
        await("the mission's completion", new Callable<Boolean>() {
            public Boolean call() {
                return stored().getTutorialList().get(3).getIsFinished() == 1;
            }
        });
        // Confirming the completion dialog must close the flight screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle(0);
        assertTrue(activity.isFinishing());

        // Robolectric does not hand results back by itself, so the flight screen's result code and
        // intent are passed to the cards activity by hand; after two seconds the carousel should
        // stand on task 5.
        shadowOf(cards.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idle(2000);
        assertEquals("5/6", counter(cards.get()));
    }
}
