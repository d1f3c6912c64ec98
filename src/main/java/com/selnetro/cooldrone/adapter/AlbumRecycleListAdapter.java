/*
 * Shows the album as a list of date groups. Each row is a header with a date and a group checkbox,
 * above a grid of that group's files. onBind receives each row's file list from the base adapter,
 * while the header dates live in parentData and are matched by position. Each bind builds a new
 * AlbumDetailGridAdapter over the row's own list. Both adapters flip isSelect on the same
 * AlbumFile objects. The grid calls back here to redraw the group checkbox, and both adapters
 * report to the fragment so it can refresh the selected count.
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
import com.selnetro.cooldrone.activity.album.AlbumActivityFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.widget.CannotSliderGridView;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecycleListAdapter extends BaseRecyclerAdapter<List<AlbumFile>> {
    private LayoutInflater inflater;
    private boolean isShowChoose = false;
    private List<String> parentData = new ArrayList<>();
    private AlbumActivityFragment fragment;

    private Context mContext;

    public AlbumRecycleListAdapter(Context mContext, AlbumActivityFragment fragment) {
        this.mContext = mContext;
        this.fragment = fragment;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Redraws every row. Each bind creates a new grid adapter, so the grids pick up the new mode
     * too.
     */
    public void setShowChoose(boolean showChoose) {
        isShowChoose = showChoose;
        notifyDataSetChanged();
    }

    public void clearParentData() {
        parentData.clear();
        notifyDataSetChanged();
    }

    public void addParentData(List<String> dates) {
        parentData.addAll(dates);
        notifyDataSetChanged();
    }

    /**
     * Replaces the dates in one step, with a single redraw instead of a separate clear and add.
     */
    public void refreshParentData(List<String> dates) {
        parentData.clear();
        parentData.addAll(dates);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_album_detail_list, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, final List<AlbumFile> albumList) {
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            if (albumList != null) {
                // Dates are read by row position, so this throws if parentData holds fewer entries
                // than there are rows.
                viewHolder.tvGroupTime.setText(parentData.get(position));
                if (isShowChoose) {
                    // The checkbox image is refreshed from the flags before it is shown, because a
                    // recycled row may still carry another group's image.
                    ensureCheckStatus(albumList, viewHolder.ivGroupCheck);
                    viewHolder.ivGroupCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivGroupCheck.setVisibility(View.GONE);
                }
                viewHolder.ivGroupCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the whole group, then lets the fragment recount.
                        checkAllOrCancelAll(albumList, viewHolder.ivGroupCheck);
                        fragment.callbackModifyCheckCount(null);
                    }
                });
                // Each bind gets a new grid adapter that captures this row's list and header
                // checkbox. That way a tap inside the grid updates the right header.
                AlbumDetailGridAdapter gridAdapter = new AlbumDetailGridAdapter(mContext, isShowChoose, fragment, albumList, new AlbumDetailGridAdapter.OnCheckAllCallback() {
                    @Override
                    public void onCheckAllOrCheckNone() {
                        ensureCheckStatus(albumList, viewHolder.ivGroupCheck);
                    }
                });
                viewHolder.albumGrid.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Its fields are filled by the generated binder during construction.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_group_check)
        ImageView ivGroupCheck;
        @BindView(R.id.tv_group_time)
        TextView tvGroupTime;
        @BindView(R.id.gv_album_grid)
        CannotSliderGridView albumGrid;

        AlbumViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the ticked box only when every file in the group is selected.
     */
    private void ensureCheckStatus(List<AlbumFile> album, ImageView ivGroupCheck) {
        if (isCurGroupAllChecked(album)) {
            ivGroupCheck.setImageResource(R.drawable.album_checkbox_select);
        } else {
            ivGroupCheck.setImageResource(R.drawable.album_checkbox);
        }
    }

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
     * If every file is selected, all flags are cleared; otherwise all are set, so a partly
     * selected group becomes full. For example, with 2 of 3 selected, all 3 get set. An empty
     * group counts as all checked and ends up with the empty box.
     */
    private void checkAllOrCancelAll(List<AlbumFile> album, ImageView view) {
        if (isCurGroupAllChecked(album)) {
            for (int i = 0; i < album.size(); i++) {
                album.get(i).isSelect = false;
            }
            notifyDataSetChanged();
            view.setImageResource(R.drawable.album_checkbox);
        } else {
            for (int i = 0; i < album.size(); i++) {
                album.get(i).isSelect = true;
            }
            notifyDataSetChanged();
            view.setImageResource(R.drawable.album_checkbox_select);
        }
    }

    /**
     * Compares the number of set flags with the list size. For an empty list, 0 equals 0, so the
     * result is true.
     */
    private boolean isCurGroupAllChecked(List<AlbumFile> album) {
        int selectedCount = 0;
        for (int i = 0; i < album.size(); i++) {
            if (album.get(i).isSelect) {
                selectedCount++;
            }
        }
        return selectedCount == album.size();
    }
}
