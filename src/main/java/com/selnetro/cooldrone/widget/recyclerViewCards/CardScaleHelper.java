package com.selnetro.cooldrone.widget.recyclerViewCards;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One centred card at a time: the list snaps to the card nearest its centre, the cards beside it
 * are drawn smaller, and the centred card's position is the current one.
 */
public class CardScaleHelper {

    private static final float SIDE_SCALE = 0.85f;

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private RecyclerView mRecyclerView;
    private int mCurrentItemPos;

    public void setCurrentItemPos(int currentItemPos) {
        mCurrentItemPos = currentItemPos;
    }

    public int getCurrentItemPos() {
        return mCurrentItemPos;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrollChanged();
            }
        });
        setScrollToPosition(mCurrentItemPos);
    }

    /**
     * Brings the card at that position to the centre, gliding there like a swipe does, so that
     * the list's scroll listeners see the move.
     */
    public void setScrollToPosition(final int position) {
        if (mRecyclerView.getLayoutManager().findViewByPosition(position) == null) {
            mRecyclerView.scrollToPosition(position);
        }
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                View card = layoutManager.findViewByPosition(position);
                if (card != null) {
                    int[] distance = mSnapHelper.calculateDistanceToFinalSnap(layoutManager, card);
                    mRecyclerView.smoothScrollBy(distance[0], distance[1]);
                }
                onScrollChanged();
            }
        });
    }

    private void onScrollChanged() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View centred = mSnapHelper.findSnapView(layoutManager);
        if (centred != null) {
            mCurrentItemPos = layoutManager.getPosition(centred);
        }
        float middle = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            float away = Math.abs(child.getLeft() + child.getWidth() / 2f - middle);
            float share = child.getWidth() == 0 ? 0 : Math.min(1f, away / child.getWidth());
            float scale = 1f - (1f - SIDE_SCALE) * share;
            child.setScaleY(scale);
        }
    }
}
