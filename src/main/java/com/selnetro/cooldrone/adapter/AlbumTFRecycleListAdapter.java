/*
 * Shows album groups as RecyclerView rows, each with a time title, a group checkbox and a
 * non-scrolling grid. Titles live in parentData and the file lists live in the base class's data,
 * both indexed by row position. Each bind builds a fresh AlbumTFDetailGridAdapter over that row's
 * list. The grid's callback refreshes this row's checkbox, so selection flows from cell to group
 * checkbox to the fragment's count.
 */
package com.selnetro.cooldrone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.AlbumTFActivityFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.widget.CannotSliderGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面 list适配器
 *
 */
public class AlbumTFRecycleListAdapter extends BaseRecyclerAdapter<List<AlbumFile>> {

    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Row titles run parallel to getData(); onBind reads the entry at the row's position, so it
     * needs at least as many titles as groups.
     */
    private List<String> parentData = new ArrayList<>();

    private AlbumTFActivityFragment fragment;
    private boolean isShowChoose = false;

    public AlbumTFRecycleListAdapter(Context mContext, AlbumTFActivityFragment fragment) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Rebinding every row creates new grid adapters that carry the new edit-mode flag.
     */
    public void setShowChoose(boolean showChoose) {
        isShowChoose = showChoose;
        this.notifyDataSetChanged();
    }

    public void clearParentData() {
        parentData.clear();
        this.notifyDataSetChanged();
    }

    public void addParentData(List<String> parentData) {
        this.parentData.addAll(parentData);
        this.notifyDataSetChanged();
    }

    //刷新数组时，规避外部引用，清空列表数据增加数据源在内部实现，重置状态控制
    public void refreshParentData(List<String> parentData) {
        // Copies into the adapter's own list, so later changes to the caller's list do not affect
        // the titles shown.
        this.parentData.clear();
        this.parentData.addAll(parentData);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_detail_list, parent, false);
        // The holder is created with the AlbumRecycleListAdapter holder type, and onBind checks
        // for that same type before binding.
        return new AlbumRecycleListAdapter.AlbumViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, final List<AlbumFile> data) {
        if (holder instanceof AlbumRecycleListAdapter.AlbumViewHolder) {
            final AlbumRecycleListAdapter.AlbumViewHolder albumHolder = (AlbumRecycleListAdapter.AlbumViewHolder) holder;
            // A null group leaves the row as it was last bound.
            if (data != null) {
                albumHolder.tvGroupTime.setText(parentData.get(position));
                if (isShowChoose) {
                    ensureCheckStatus(data, albumHolder.ivGroupCheck);
                    albumHolder.ivGroupCheck.setVisibility(View.VISIBLE);
                } else {
                    albumHolder.ivGroupCheck.setVisibility(View.GONE);
                }

                // Tapping the group checkbox selects or clears the whole group, then asks the
                // fragment to recount.
                albumHolder.ivGroupCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAllOrCancelAll(data, albumHolder.ivGroupCheck);
                        //修改已选数量的计数
                        fragment.callbackModifyCheckCount(null);
                    }
                });

                //传递进数据据，进行列表适配器构建
                AlbumTFDetailGridAdapter adapter = new AlbumTFDetailGridAdapter(
                        mContext, isShowChoose, fragment, data, new AlbumTFDetailGridAdapter.OnCheckAllCallback() {
                    @Override
                    public void onCheckAllOrCheckNone() {
                        //调用列表适配器回调，第二级列表点事点击响应，实现第一级编辑状态改变
                        ensureCheckStatus(data, albumHolder.ivGroupCheck);
                    }
                });
                albumHolder.albumGrid.setAdapter(adapter);
                // Redundant right after setAdapter, but harmless; the grid draws from the new
                // adapter.
                adapter.notifyDataSetChanged();
            }
        }
    }

    //根据当前子列表的自动选择清空，判别顶部全选按钮的显示状态
    private void ensureCheckStatus(List<AlbumFile> data, ImageView imageView) {
        if (isCurGroupAllChecked(data)) {
            imageView.setImageResource(R.drawable.album_checkbox_select);
        } else {
            imageView.setImageResource(R.drawable.album_checkbox);
        }
    }

    /**
     * Clears the flag on every file of every group, then redraws all rows.
     */
    private void cancelAll() {
        for (int i = 0; i < getItemCount(); i++) {
            for (int j = 0; j < getData().get(i).size(); j++) {
                getData().get(i).get(j).isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    private void checkAll() {
        for (int i = 0; i < getItemCount(); i++) {
            for (int j = 0; j < getData().get(i).size(); j++) {
                getData().get(i).get(j).isSelect = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the whole group as a unit: if 2 of 3 files are selected, all 3 become selected; if
     * all 3 are, all 3 are cleared.
     */
    private void checkAllOrCancelAll(List<AlbumFile> data, ImageView imageView) {
        if (isCurGroupAllChecked(data)) {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = false;
            }
            // Redrawing rebuilds the grids, so the ticks follow the new flags.
            notifyDataSetChanged();
            imageView.setImageResource(R.drawable.album_checkbox);
        } else {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isSelect = true;
            }
            notifyDataSetChanged();
            imageView.setImageResource(R.drawable.album_checkbox_select);
        }
    }

    //判断每一小组是否为全选
    private boolean isCurGroupAllChecked(List<AlbumFile> data) {
        // An empty group gives 0 == 0 and counts as fully selected, so its checkbox shows the
        // selected icon.
        int checkCount = 0;
        //统计当前Group里面已选的数量
        for (int j = 0; j < data.size(); j++) {
            if (data.get(j).isSelect) {
                checkCount += 1;
            }
        }
        if (checkCount == data.size()) {
            return true;
        }
        return false;
    }

    /**
     * Row holder whose three views are filled by ButterKnife from the ids in the annotations.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_group_time)
        TextView tvGroupTime;
        @BindView(R.id.iv_group_check)
        ImageView ivGroupCheck;
        @BindView(R.id.gv_album_grid)
        CannotSliderGridView albumGrid;

        AlbumViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
