/*
 * Shows the tutorial list and controls entry into each tutorial. Each onResume and each pull to
 * refresh rereads the list JSON from mainApp, parses it with Gson and replaces the adapter
 * contents, so completion flags changed elsewhere show up on return. A tap first checks the lock
 * rule in checkTutorialLockStatus against the adapter's current data. It then either shows a toast
 * or opens the card activity with the tapped position.
 */
package com.selnetro.cooldrone.activity.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.BaseRecyclerAdapter;
import com.selnetro.cooldrone.adapter.TutorialListRecyclerAdapter;
import com.selnetro.cooldrone.base.FragmentBase;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.google.gson.Gson;

import java.util.List;

public class InteractiveTutorialActivityFragment extends FragmentBase {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created in onCreateView, and both checkTutorialLockStatus and getLocalTutorialEntity need it
     * set before they run.
     */
    TutorialListRecyclerAdapter mAdapter;

    public static InteractiveTutorialActivityFragment newInstance() {
        InteractiveTutorialActivityFragment fragment = new InteractiveTutorialActivityFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interactive_tutorial, container, false);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new TutorialListRecyclerAdapter(getActivity());
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The clicked data is cast to a tutorial entry, and its id, not the list position,
                // drives the lock check.
                if (checkTutorialLockStatus(((LocalTutorialListEntity.TutorialListEntity) data).getId())) {
                    showShortToast(getString(R.string.mission_need_complete_pre));
                    return;
                }
                Intent intent = new Intent(getActivity(), InteractiveTutorialRecyclerViewCardActivity.class);
                // The card activity reads this key back with a default of 0.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(true);
                getLocalTutorialEntity();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of rebuilding it.
        setRetainInstance(true);
    }

    /**
     * Id TASK_ID_FAMILIAR is always open. Any other id is locked unless the entry at index taskId
     * - 2 has isFinished equal to 1, so id 3 reads index 1 and id 2 reads index 0.
     */
    public boolean checkTutorialLockStatus(int taskId) {
        List<LocalTutorialListEntity.TutorialListEntity> tutorials = mAdapter.getData();
        if (taskId == InteractiveTutorialActivity.TASK_ID_FAMILIAR) {
            return false;
        } else {
            return tutorials.get(taskId - 2).getIsFinished() != 1;
        }
    }

    public void getLocalTutorialEntity() {
        Gson gson = new Gson();
        // Runs synchronously on the caller's thread, and the adapter list is fully replaced rather
        // than merged.
        LocalTutorialListEntity entity = gson.fromJson(mainApp.getTutorialListString(), LocalTutorialListEntity.class);
        mAdapter.clear();
        List<LocalTutorialListEntity.TutorialListEntity> tutorials = entity.getTutorialList();
        mAdapter.addDatas(tutorials);
        mAdapter.notifyDataSetChanged();

        // Only turns off the spinner that a pull to refresh started, and the onResume path leaves
        // it untouched.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLocalTutorialEntity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Wired to the back view by the view binder's debounced listener.
     */
    @OnClick(R.id.actionbar_back)
    public void onBackClick() {
        finish();
    }
}
