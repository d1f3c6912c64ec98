/*
 * Feeds a RecyclerView of tutorial cards from a list of tutorial entries. Each card shows the
 * entry's title and description in the device language reported by LocaleUtils, plus a level
 * background picked from the entry id. Every created view and every bind is also passed to
 * CardAdapterHelper, with the position and item count on bind. setEntityList swaps the whole list
 * and redraws all cards.
 */
package com.selnetro.cooldrone.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.widget.recyclerViewCards.CardAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class TutorialRecycleViewCardAdapter extends RecyclerView.Adapter<TutorialRecycleViewCardAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list, after which the adapter holds the caller's list by
     * reference.
     */
    private List<LocalTutorialListEntity.TutorialListEntity> mList=new ArrayList<>();
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();

    Context context;
    public TutorialRecycleViewCardAdapter(Context context, List<LocalTutorialListEntity.TutorialListEntity> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference rather than copying entries. notifyDataSetChanged then rebinds
     * every visible card, since no finer change is known.
     */
    public void setEntityList(List<LocalTutorialListEntity.TutorialListEntity> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public TutorialRecycleViewCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carditem_task_forrecyclerview, parent, false);
        // The helper receives the parent and each new card view before the holder is built.
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TutorialRecycleViewCardAdapter.ViewHolder holder, final int position) {
        //在这里进行页面绑定
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());

        // 3: Japanese, 1: Chinese, otherwise English
        switch (LocaleUtils.getSystemLocale(context)){
            case 3:{
                holder.mTitle.setText(mList.get(position).getNameJP());
                break;
            }
            case 1:{
                holder.mTitle.setText(mList.get(position).getNameCN());
                break;
            }
            default:{
                holder.mTitle.setText(mList.get(position).getNameEN());
                break;
            }
        }

        // Descriptions follow the same locale codes as the title above, and an unmatched code
        // falls back to English. TextView shows a null description as empty.
        switch (LocaleUtils.getSystemLocale(context)){
            case 3:{
                holder.mDesc.setText(mList.get(position).getDescriptionJP());
                break;
            }
            case 1:{
                holder.mDesc.setText(mList.get(position).getDescriptionCN());
                break;
            }
            default:{
                holder.mDesc.setText(mList.get(position).getDescriptionEN());
                break;
            }
        }

        // Ids below 3 get the junior background, 3 and 4 the medium one, and 5 or more the senior
        // one. For example, id 4 fails the first test and passes the second, so it is medium.
        if(mList.get(position).getId() < 3){
            holder.mBgTaskType.setBackgroundResource(R.drawable.bg_mission_level_junior);
        }else if(mList.get(position).getId() < 5){
            holder.mBgTaskType.setBackgroundResource(R.drawable.bg_mission_level_medium);
        }else{
            holder.mBgTaskType.setBackgroundResource(R.drawable.bg_mission_level_senior);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so the count follows whatever setEntityList last assigned.
        return mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardView)
        CardView mCardView;
        @BindView(R.id.bgTaskType)
        LinearLayout mBgTaskType;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.img)
        ImageView mImg;
        @BindView(R.id.desc)
        TextView mDesc;

        /**
         * ButterKnife.bind fills the five annotated fields at construction, so onBindViewHolder
         * can use them right away.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
