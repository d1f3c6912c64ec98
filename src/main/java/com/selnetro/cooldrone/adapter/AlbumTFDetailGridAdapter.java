/*
 * Shows one group's album files as grid cells and lets the user select them. getView reuses cells
 * through a ViewHolder kept in the view tag. It picks an overlay by file type: photo, video, or
 * thumbnail with a download state. It then loads an image path into the square image view.
 * Selection lives in each AlbumFile's isSelect flag, and each toggle updates the cell, notifies
 * the parent through OnCheckAllCallback so the group checkbox can refresh, and reports to the
 * fragment so it can update its selected count.
 */
package com.selnetro.cooldrone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.AlbumTFActivityFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.widget.CircleProgressBar;
import com.selnetro.cooldrone.widget.SquaredImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 相册一级界面 二级grid适配器
 *
 */
public class AlbumTFDetailGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the selection-count reports, preview requests and the long-press request to enter
     * edit mode.
     */
    private AlbumTFActivityFragment fragment;
    /**
     * Edit mode is fixed at construction and there is no setter, so switching modes takes a new
     * adapter instance.
     */
    private boolean isShowChoose = false;

    /**
     * The adapter keeps the caller's list reference and writes isSelect directly on its elements,
     * so the caller sees every selection change.
     */
    private List<AlbumFile> albumList;
    private OnCheckAllCallback mCallback;

    /**
     * One decimal place for sizes in megabytes, e.g. 1572864 bytes / 1024 / 1024 = 1.5, shown as
     * "1.5M".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public AlbumTFDetailGridAdapter(Context context, boolean isShowChoose, AlbumTFActivityFragment fragment,
                                    List<AlbumFile> albumList, OnCheckAllCallback callback) {
        this.context = context;
        this.fragment = fragment;

        this.isShowChoose = isShowChoose;
        this.albumList = albumList;
        this.mCallback = callback;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public AlbumFile getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Cells are reused as the grid scrolls, so child views are looked up once and cached in
        // the tag; later binds only read the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_detail_grid, null, false);
            holder.sivImage = (SquaredImageView) convertView.findViewById(R.id.siv_image);
            holder.rlActionTip = (RelativeLayout) convertView.findViewById(R.id.rl_action_tip);
            holder.ivPlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_icon);
            holder.ivSyncIcon = (ImageView) convertView.findViewById(R.id.iv_sync_icon);
            holder.tvItemTip = (TextView) convertView.findViewById(R.id.tv_item_tip);
            holder.pbDownload = (CircleProgressBar) convertView.findViewById(R.id.pb_download);
            holder.tvItemSize = (TextView) convertView.findViewById(R.id.tv_item_size);

            holder.isChecked = convertView.findViewById(R.id.isChecked);
            holder.ivSelectStatus = (ImageView) convertView.findViewById(R.id.iv_is_checked);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AlbumFile model = getItem(position);

        //根据设备上的照片/缩略图与下载状态，展示图片或灰度
        String path = null;
        // Reset on every bind because a reused cell may still show the failure tip of the file it
        // held before.
        holder.tvItemTip.setVisibility(View.GONE);
        // Photos need no overlay, so the whole action tip area is hidden and the full local photo
        // is shown.
        if (model.fileType == Constant.FILE_TYPE_PHOTO) {
            holder.rlActionTip.setVisibility(View.GONE);
            path = model.localPhotoPath;
        } else if (model.fileType == Constant.FILE_TYPE_VIDEO) {
            // Videos get a transparent overlay carrying only the play icon and the size label.
            holder.rlActionTip.setVisibility(View.VISIBLE);
            holder.rlActionTip.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.ivPlayIcon.setVisibility(View.VISIBLE);
            holder.ivSyncIcon.setVisibility(View.GONE);
            holder.pbDownload.setVisibility(View.GONE);
            holder.tvItemSize.setVisibility(View.VISIBLE);
            // Converts bytes to megabytes in float so fractions survive before formatting.
            float fileSize = model.fileSize / 1024f / 1024f;
            holder.tvItemSize.setText(decimalFormat.format(fileSize) + "M");
            path = model.localThumbPath;
        } else if (model.fileType == Constant.FILE_TYPE_THUMBNAIL) {
            holder.rlActionTip.setVisibility(View.VISIBLE);
            // Thumbnails of files not yet on the device get a dark overlay; the switch below shows
            // the icon that matches the download state.
            holder.rlActionTip.setBackgroundColor(context.getResources().getColor(R.color.black_alpha_96));
            holder.ivPlayIcon.setVisibility(View.GONE);

            switch (model.downloadStatus) {
                case Constant.DOWN_INIT:          // 等待下载中...
                    holder.ivSyncIcon.setVisibility(View.VISIBLE);
                    holder.pbDownload.setVisibility(View.GONE);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_UPDATE:           // 正在下载中...
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.pbDownload.setVisibility(View.VISIBLE);
                    // downloadProcess is truncated to an int before being handed to the circular
                    // bar.
                    holder.pbDownload.setProgress((int) (model.downloadProcess));
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_FAIL:            //下载失败
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.tvItemTip.setVisibility(View.VISIBLE);
                    holder.tvItemTip.setText(R.string.gallery_download_failed);
                    holder.pbDownload.setVisibility(View.GONE);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_PREPARE:         //重置下载状态时
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.pbDownload.setVisibility(View.VISIBLE);
                    holder.pbDownload.setProgress(0);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            //云端图片，显示其缩略图
            path = model.localThumbPath;
        }

        //显示照片/视频的地址,若无，传空地址并使用占位图
        holder.sivImage.setImageLocation(path==null?"":path, R.drawable.img_loading_for_square);
        //-------编辑模式的相关操作
        // 1、根据是否编辑模式展示选择框，并进行默认选择状态设置
        if (isShowChoose) {
            // In edit mode the overlay reflects the stored flag, so a reused cell always shows its
            // current file's state rather than the previous one's.
            holder.isChecked.setVisibility(View.VISIBLE);
            if (model.isSelect) {
                holder.ivSelectStatus.setVisibility(View.VISIBLE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_96));
            } else {
                holder.ivSelectStatus.setVisibility(View.GONE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            // Outside edit mode both selection views are hidden, so their click listeners below
            // cannot be reached.
            holder.isChecked.setVisibility(View.GONE);
            holder.ivSelectStatus.setVisibility(View.GONE);
        }

        //2、绑定isChecked容器（半透明背景）的点击响应事件
        holder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //模型数据的赋值
                if (model.isSelect) { //点击半透明后为非选择状态
                    // The flag is changed before the callback so the parent's group check counts
                    // the new value.
                    model.isSelect = false;
                    holder.ivSelectStatus.setVisibility(View.GONE);
                    holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    //修改列表的勾选状态
                    mCallback.onCheckAllOrCheckNone();
                    //修改已选数量的计数
                    fragment.callbackModifyCheckCount(null);
                } else {
                    model.isSelect = true;
                    holder.ivSelectStatus.setVisibility(View.VISIBLE);
                    holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_96));
                    //修改列表的勾选状态
                    mCallback.onCheckAllOrCheckNone();
                    //修改已选数量的计数
                    if (model.fileType != Constant.FILE_TYPE_PHOTO) {
                        fragment.callbackModifyCheckCount(model);
                    } else {
                        fragment.callbackModifyCheckCount(null);
                    }
                }
            }
        });
        //3、绑定isSelected（非透明背景）容器的点击响应事件，直接触发反选
        holder.ivSelectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is only visible when the file is selected, so a tap here always
                // deselects.
                model.isSelect = false;
                holder.ivSelectStatus.setVisibility(View.GONE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                //修改列表的勾选状态
                mCallback.onCheckAllOrCheckNone();
                //修改已选数量的计数
                fragment.callbackModifyCheckCount(null);
            }
        });
        //4,绑定图片的点击响应事件，非编辑模式下进入预览
        holder.sivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the image does nothing; selection is handled by the
                // overlay and the tick.
                if (!isShowChoose) {
                    fragment.findRealPicPositionAndStartPreviewActivity(model);
                }
            }
        });
        //5,绑定图片的长按响应事件，进入编辑模式
        holder.sivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //模型数据的赋值
                model.isSelect = true;
                //进入编辑模式
                fragment.changeSelectFlagWithLongClick();
                //修改已选数量的计数
                fragment.callbackModifyCheckCount(model);
                // Returning true consumes the long press, so no click follows when the finger lifts.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Caches the cell's child views so getView does not look them up again for a reused cell.
     */
    class ViewHolder {
        SquaredImageView sivImage;
        RelativeLayout rlActionTip;
        ImageView ivPlayIcon;
        ImageView ivSyncIcon;
        TextView tvItemTip;
        CircleProgressBar pbDownload;
        TextView tvItemSize;

        View isChecked;         //用以显示半透明背景
        ImageView ivSelectStatus;       //对勾的选择框
    }

    //返回当前勾选数量
    public int getCurrentSelectCount() {
        // Walks the whole list on each call; an empty list yields 0.
        int count = 0;
        for (AlbumFile albumFile : albumList) {
            if (albumFile.isSelect) {
                count++;
            }
        }
        return count;
    }

    //他们其中的一个被选定后，所有其他照片均被取消
    public void ensureUnSelectOtherModels(AlbumFile f) {
        // Relies on AlbumFile.equals: f keeps its own flag, and any element equal to f is left
        // untouched too. Passing null clears every element, since equals(null) is false by
        // contract.
        for (AlbumFile albumFile : albumList) {
            //取消
            if (!albumFile.equals(f)) {
                albumFile.isSelect = false;
            }
        }
        // Redraws every cell so the cleared ticks disappear at once.
        this.notifyDataSetChanged();
    }

    /**
     * Called after each selection toggle in a cell, so the owner can recompute whether the whole
     * group is selected.
     */
    public interface OnCheckAllCallback {
        void onCheckAllOrCheckNone();
    }

}
