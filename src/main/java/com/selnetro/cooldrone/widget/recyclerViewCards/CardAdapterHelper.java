package com.selnetro.cooldrone.widget.recyclerViewCards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the cards of a horizontal list: each is narrower than the list, so the neighbours show at
 * the sides, and the first and last get an outer margin so that they too can stand centred.
 */
public class CardAdapterHelper {

    private static final int SIDE_DP = 60;
    private static final int GAP_DP = 10;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        if (parent.getWidth() > 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = parent.getWidth() - 2 * dp(itemView, SIDE_DP);
            itemView.setLayoutParams(lp);
        }
    }

    public void onBindViewHolder(View itemView, int position, int count) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.leftMargin = position == 0 ? dp(itemView, SIDE_DP) : dp(itemView, GAP_DP) / 2;
        lp.rightMargin = position == count - 1 ? dp(itemView, SIDE_DP) : dp(itemView, GAP_DP) / 2;
        itemView.setLayoutParams(lp);
    }

    private static int dp(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density);
    }
}
