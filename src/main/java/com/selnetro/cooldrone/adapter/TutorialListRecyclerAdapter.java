/*
 * Turns tutorial entries into list rows through the onCreate and onBind hooks of
 * BaseRecyclerAdapter. Each row inflates listitem_task and wraps it in a TaskViewHolder, whose
 * title view ButterKnife binds on construction. The row then shows the entry's name in the
 * language that LocaleUtils reports for the device.
 */
package com.selnetro.cooldrone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.bean.local.LocalTutorialListEntity;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.widget.ScrollForeverTextView;

public class TutorialListRecyclerAdapter  extends BaseRecyclerAdapter<LocalTutorialListEntity.TutorialListEntity> {

    private Context context;

    public TutorialListRecyclerAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, LocalTutorialListEntity.TutorialListEntity item) {
        // Only TaskViewHolder rows are filled, and any other holder is left as created.
        if (holder instanceof TaskViewHolder) {
            TaskViewHolder viewHolder = (TaskViewHolder) holder;
            // 3: Japanese, 1: Chinese, otherwise English
            switch (LocaleUtils.getSystemLocale(context)){
                case 3:{
                    // Concatenating with an empty string makes a null name show as the text null
                    // instead of reaching setText as null.
                    viewHolder.mTitle.setText("" + item.getNameJP());
                    break;
                }
                case 1:{
                    viewHolder.mTitle.setText("" + item.getNameCN());
                    break;
                }
                default:{
                    viewHolder.mTitle.setText("" + item.getNameEN());
                    break;
                }
            }

        }
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        ScrollForeverTextView mTitle;
        public TaskViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets mTitle before onBind can use it.
            ButterKnife.bind(this, itemView);
        }
    }
}
