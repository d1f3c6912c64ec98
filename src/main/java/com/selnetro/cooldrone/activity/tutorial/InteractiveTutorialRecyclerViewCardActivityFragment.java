/*
 * Shows the tutorial missions as a horizontal, card-snapping carousel built from the tutorial list
 * JSON held by mainApp, with a "current/total" counter kept in step with the centered card. The
 * mission button checks that the previous mission is finished, then opens FlyControlActivity, a
 * completion dialog or a Wi-Fi prompt, depending on the mission id and on whether Wi-Fi is
 * connected to the drone. Finished missions are written back into the stored JSON; a result from
 * FlyControlActivity or a confirmed dialog re-reads that JSON and posts a delayed message to
 * UIHandler, which either scrolls the carousel or shows the all-complete dialog. A local broadcast
 * carrying the drone connection status drives the loading indicator and completes the connection
 * mission.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.flyControl.FlyControlActivity;
import com.selnetro.cooldrone.activity.main.MainLomoActivity;
import com.selnetro.cooldrone.adapter.TutorialRecycleViewCardAdapter;
import com.selnetro.cooldrone.base.FragmentBase;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.widget.CirclePointLoadingView;
import com.selnetro.cooldrone.widget.MagicTextView;
import com.selnetro.cooldrone.widget.recyclerViewCards.CardScaleHelper;
import com.selnetro.cooldrone.widget.recyclerViewCards.SpeedRecyclerView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

public class InteractiveTutorialRecyclerViewCardActivityFragment extends FragmentBase {
    /**
     * Message codes for UIHandler: show the all-complete dialog, or scroll to the position carried
     * in msg.obj.
     */
    public static final int OPT_SHOW_ALL_COMPLETE_DIALOG = 1;
    public static final int OPT_SCROLL_TO_POSITION = 2;

    @BindView(R.id.recyclerview)
    SpeedRecyclerView mRecyclerView;
    @BindView(R.id.actionbar_count)
    TextView mActionbarCount;
    @BindView(R.id.connectLoadingView)
    CirclePointLoadingView connectLoadingView;

    TutorialRecycleViewCardAdapter tutorialRecycleViewCardAdapter;

    /**
     * Last connection status received; repeated broadcasts with the same status are ignored.
     */
    private int connectionStatus = 0;
    private CardScaleHelper mCardScaleHelper = null;
    List<LocalTutorialListEntity.TutorialListEntity> list;

    /**
     * Index into list of the centered card, shared by the counter, the mission button and the
     * connection handler.
     */
    int position = 0;

    public static InteractiveTutorialRecyclerViewCardActivityFragment newInstance(int position) {
        InteractiveTutorialRecyclerViewCardActivityFragment instance = new InteractiveTutorialRecyclerViewCardActivityFragment();

        Bundle bundle = new Bundle();
        // onCreateView reads this back under the same key, defaulting to the first card.
        bundle.putInt("currentPosition", position);
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_tutorial_recycler_view_card, container, false);
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        position = bundle.getInt("currentPosition", 0);

        LocalTutorialListEntity localTutorialListEntity = new Gson().fromJson(mainApp.getTutorialListString(), LocalTutorialListEntity.class);

        list = localTutorialListEntity.getTutorialList();
        // The counter is one-based, e.g. position 2 in a list of 7 shows "3/7".
        mActionbarCount.setText((position + 1) + "/" + list.size());
        tutorialRecycleViewCardAdapter = new TutorialRecycleViewCardAdapter(getActivity(), list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(tutorialRecycleViewCardAdapter);

        mCardScaleHelper = new CardScaleHelper();
        // The start position is set before attaching so the helper starts on the requested card
        // rather than the first one.
        mCardScaleHelper.setCurrentItemPos(position);
        mCardScaleHelper.attachToRecyclerView(mRecyclerView);

        // Track the current card only after the initial positioning has settled
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // The helper's current item becomes the new position, and the counter is
                        // redrawn only when it changed.
                        int currentItem = mCardScaleHelper.getCurrentItemPos();
                        if (currentItem != position) {
                            position = currentItem;
                            mActionbarCount.setText((position + 1) + "/" + list.size());
                        }
                    }
                });
            }
        }, 1000);

        initLocalBroadcastReceiver();

        return view;
    }

    private Handler uiHandler;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as list and position
        // survive them.
        setRetainInstance(true);
        // Created here, so reLoadData relies on onActivityCreated having run before any result or
        // dialog confirmation arrives.
        uiHandler = new UIHandler(this);
    }

    /**
     * Holds the fragment weakly so a delayed message does not keep a destroyed fragment alive.
     */
    static class UIHandler extends Handler {
        WeakReference<InteractiveTutorialRecyclerViewCardActivityFragment> mFragment;

        public UIHandler(InteractiveTutorialRecyclerViewCardActivityFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            InteractiveTutorialRecyclerViewCardActivityFragment fragment = mFragment.get();
            // Messages that arrive after the fragment has been collected or while it is being
            // removed are dropped.
            if (fragment == null || fragment.isRemoving()) return;

            switch (msg.what) {
                case OPT_SHOW_ALL_COMPLETE_DIALOG:
                    fragment.showAllTutorialCompleteDialog();
                    break;
                case OPT_SCROLL_TO_POSITION:
                    if (msg.obj != null) {
                        // obtainMessage boxed the int id into an Integer, which this cast unboxes.
                        int scrollID = (int) msg.obj;
                        fragment.mCardScaleHelper.setScrollToPosition(scrollID);
                    }
                    break;
            }
        }
    }

    /**
     * Re-reads the stored JSON so that changes written by interactiveTutorialFinish reach the
     * adapter.
     */
    private void reLoadData(int returnTutorialId) {
        LocalTutorialListEntity localTutorialListEntity = new Gson().fromJson(mainApp.getTutorialListString(), LocalTutorialListEntity.class);
        list = localTutorialListEntity.getTutorialList();

        tutorialRecycleViewCardAdapter.setEntityList(list);

        // A returned id of 7 shows the all-complete dialog; any other id is passed as the position
        // to scroll to, e.g. id 3 scrolls to index 3. Both wait 500 ms.
        if (returnTutorialId == 7) {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(OPT_SHOW_ALL_COMPLETE_DIALOG), 500);
        } else {
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(OPT_SCROLL_TO_POSITION, returnTutorialId), 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TUTORIAL_RETURN_KEY is the request code used by both startActivityForResult calls. A
        // missing return id yields 0.
        if (requestCode == InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_RETURN_KEY && resultCode == Activity.RESULT_OK) {
            int returnTutorialId = data.getIntExtra(InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_FINISH_ID, 0);
            reLoadData(returnTutorialId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initLocalBroadcastReceiver; clearing the field keeps
        // this from running twice.
        if (mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    @OnClick(R.id.actionbar_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.finishMission)
    public void onGotoFlyControlWithMissionClick() {
        int tutorialId = list.get(position).getId();

        // A mission whose predecessor is unfinished only shows a toast.
        if (checkTutorialLockStatus(tutorialId)) {
            showShortToast(getString(R.string.mission_need_complete_pre));
            return;
        }

        switch (tutorialId) {
            case InteractiveTutorialActivity.TASK_ID_FAMILIAR:
                Intent maskIntent = new Intent(getActivity(), FlyControlActivity.class);
                // The familiar mission passes the first mask layout; FlyControlActivity receives
                // the entity in both launch branches.
                maskIntent.putExtra("maskLayoutID", TutorialLayoutResConstant.layoutRes[0]);
                maskIntent.putExtra(FlyControlActivity.TUTORIAL_ENTITY_KEY, list.get(position));
                startActivityForResult(maskIntent, InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_RETURN_KEY);
                break;
            case InteractiveTutorialActivity.TASK_ID_PREPARE:
                showTutorialCompleteDialog(list.get(position));
                break;
            case InteractiveTutorialActivity.TASK_ID_CONNECTION:
                // Connection mission: already connected completes it at once, otherwise the user
                // is sent toward Wi-Fi settings.
                if (MyApplication.getInstance().isWifiHasConnectedToDrone()) {
                    showTutorialCompleteDialog(list.get(position));
                } else {
                    showConnectWifiConfirmDialog(list.get(position));
                }
                break;
            case InteractiveTutorialActivity.TASK_ID_TAKE_OFF_LAND:
            case InteractiveTutorialActivity.TASK_ID_DIRECTION:
            case InteractiveTutorialActivity.TASK_ID_CAPTURE:
                // Flight missions need a drone connection before FlyControlActivity is opened.
                if (MyApplication.getInstance().isWifiHasConnectedToDrone()) {
                    Intent intent = new Intent(getActivity(), FlyControlActivity.class);
                    intent.putExtra(FlyControlActivity.TUTORIAL_ENTITY_KEY, list.get(position));
                    startActivityForResult(intent, InteractiveTutorialRecyclerViewCardActivity.TUTORIAL_RETURN_KEY);
                } else {
                    showConnectWifiConfirmDialog(list.get(position));
                }
                break;
            default:
                break;
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MainLomoActivity.LOCAL_BROADCAST.equals(action)) {
                // A broadcast without the extra is treated as a failed connection.
                final int status = intent.getIntExtra(MainLomoActivity.WIFI_IS_CONNECTED_TO_DRONE, Constant.DEV_CONNECT_FAILED);
                if (connectionStatus != status) {
                    connectionStatus = status;
                    changeConnectButtonStatus(status);
                }
            }
        }
    };

    private LocalBroadcastManager localBroadcastManager;

    public void initLocalBroadcastReceiver() {
        // Registered in onCreateView and unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainLomoActivity.LOCAL_BROADCAST);
        localBroadcastManager.registerReceiver(mReceiver, filter);
    }

    private void changeConnectButtonStatus(int status) {
        switch (status) {
            case Constant.DEV_CONNECT_INIT:
                connectLoadingView.stop();
                break;
            case Constant.DEV_CONNECTING:
                connectLoadingView.start();
                break;
            case Constant.DEV_CONNECTED:
                connectLoadingView.stop();
                // Only when the centered card is the connection mission does a successful
                // connection mark it finished and show its dialog.
                LocalTutorialListEntity.TutorialListEntity tutorialListEntity = list.get(position);
                if (tutorialListEntity.getId() == InteractiveTutorialActivity.TASK_ID_CONNECTION) {
                    if (tutorialListEntity.getIsFinished() != 1) {
                        interactiveTutorialFinish(tutorialListEntity.getId());
                    }
                    showTutorialCompleteDialog(list.get(position));
                }
                break;
            case Constant.DEV_CONNECT_FAILED:
                connectLoadingView.stop();
                break;
        }
    }

    /**
     * Returns true when the mission is locked; the familiar mission is never locked.
     */
    public boolean checkTutorialLockStatus(int id) {
        if (id == InteractiveTutorialActivity.TASK_ID_FAMILIAR)
            return false;

        // Reads the entry at index id - 2, e.g. id 3 checks list index 1; this holds only while
        // the list is ordered by id.
        LocalTutorialListEntity.TutorialListEntity tutorialListEntity = list.get(id - 2);
        return tutorialListEntity.getIsFinished() != 1;
    }


    /**
     * Works on a fresh parse of the stored JSON, not on list, so list still shows the old state
     * until reLoadData runs.
     */
    public void interactiveTutorialFinish(int tutorialId) {
        LocalTutorialListEntity localTutorialListEntity = new Gson().fromJson(mainApp.getTutorialListString(), LocalTutorialListEntity.class);
        for (LocalTutorialListEntity.TutorialListEntity tutorialListEntity : localTutorialListEntity.getTutorialList()) {
            if (tutorialListEntity.getId() == tutorialId) {
                tutorialListEntity.setIsFinished(1);
                // finishCounts keeps the highest finished id, e.g. finishing id 4 after id 5
                // leaves it at 5.
                if (tutorialId > localTutorialListEntity.getFinishCounts())
                    localTutorialListEntity.setFinishCounts(tutorialId);
                break;
            }
        }
        // Serializes the whole entity back so the change persists in mainApp.
        mainApp.setTutorialListString(new Gson().toJson(localTutorialListEntity, LocalTutorialListEntity.class));
    }

    public void showTutorialCompleteDialog(final LocalTutorialListEntity.TutorialListEntity tutorialListEntity) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_mission_complete, null);
        ImageView ivClose = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView desc = (TextView) inflate.findViewById(R.id.desc);
        View tvConfirm = inflate.findViewById(R.id.tv_confirm);

        // Language code 1 selects the CN fields, 3 the JP fields and any other value the EN
        // fields.
        int language = LocaleUtils.getSystemLocale(getActivity());

        // The prepare mission and any unfinished mission show the mission description; a finished
        // mission instead shows a congratulation text with the mission name.
        if (tutorialListEntity.getId() == InteractiveTutorialActivity.TASK_ID_PREPARE || tutorialListEntity.getIsFinished() != 1) {
            switch (language) {
                case 1:
                    desc.setText(tutorialListEntity.getDescriptionCN());
                    break;
                case 3:
                    desc.setText(tutorialListEntity.getDescriptionJP());
                    break;
                default:
                    desc.setText(tutorialListEntity.getDescriptionEN());
                    break;
            }
        } else {
            // 已经完成
            switch (language) {
                case 1:
                    desc.setText("\u606d\u559c\u5b8c\u6210\u4e86" + tutorialListEntity.getNameCN() + "\u4efb\u52a1");
                    break;
                case 3:
                    desc.setText("\u304a\u3081\u3067\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\u300c" + tutorialListEntity.getNameJP() + "\u300d\u30df\u30c3\u30b7\u30e7\u30f3\u3092\u5b8c\u6210\u3057\u307e\u3057\u305f");
                    break;
                default:
                    desc.setText("Congratulation on accomplishing this mission - " + tutorialListEntity.getNameEN());
                    break;
            }
        }

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming marks the mission finished if needed, then reloads, which either
                // scrolls or shows the all-complete dialog after 500 ms.
                if (tutorialListEntity.getIsFinished() != 1) {
                    interactiveTutorialFinish(tutorialListEntity.getId());
                }
                dialog.dismiss();
                reLoadData(tutorialListEntity.getId());
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touching outside does not dismiss it, so only the close or confirm buttons end the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        dialog.show();
    }

    public void showAllTutorialCompleteDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_mission_complete, null);
        ImageView ivClose = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView desc = (TextView) inflate.findViewById(R.id.desc);
        View tvConfirm = inflate.findViewById(R.id.tv_confirm);
        desc.setText(getString(R.string.mission_complete_all));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming closes the tutorial screen through the base class finish.
                finish();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(inflate);
        dialog.show();
    }

    public void showConnectWifiConfirmDialog(final LocalTutorialListEntity.TutorialListEntity tutorialListEntity) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.dialog_common_use_2, null);
        TextView tvTitle = (TextView) inflate.findViewById(R.id.title);
        TextView content = (TextView) inflate.findViewById(R.id.content);
        ImageView ivClose = (ImageView) inflate.findViewById(R.id.iv_close);
        TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        MagicTextView tvConfirm = (MagicTextView) inflate.findViewById(R.id.tv_confirm);

        // The connection mission shows its own name and description; other missions show a generic
        // connect-drone prompt.
        if (tutorialListEntity.getId() == InteractiveTutorialActivity.TASK_ID_CONNECTION) {
            int language = LocaleUtils.getSystemLocale(getActivity());
            switch (language) {
                case 1:
                    tvTitle.setText(tutorialListEntity.getNameCN());
                    content.setText(tutorialListEntity.getDescriptionCN());
                    break;
                case 3:
                    tvTitle.setText(tutorialListEntity.getNameJP());
                    content.setText(tutorialListEntity.getDescriptionJP());
                    break;
                default:
                    tvTitle.setText(tutorialListEntity.getNameEN());
                    content.setText(tutorialListEntity.getDescriptionEN());
                    break;
            }
        } else {
            tvTitle.setText(getString(R.string.mission_connect_drone));
            content.setText(getString(R.string.mission_connect_drone_tips));
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirm opens the system Wi-Fi settings.
                gotoWIFIConnection();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
    }

    public void gotoWIFIConnection() {
        // If no activity can handle the Wi-Fi settings intent, the exception is printed and the
        // dialog has already closed.
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
