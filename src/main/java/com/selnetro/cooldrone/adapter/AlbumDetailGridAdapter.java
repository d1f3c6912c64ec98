/*
 * Fills the grid of one album group. Each cell shows one of three things: a photo, a downloaded
 * video with its size in megabytes, or a thumbnail still waiting to sync with its download state.
 * A selection overlay is added when choose mode is on. The adapter reads and writes isSelect
 * directly on the AlbumFile objects in the list it was given, so the group adapter and the
 * fragment see the same flags. Every selection change made in a cell calls the group callback
 * first, then asks the fragment to refresh its selected count. A tap on the image opens a preview
 * outside choose mode, and a long press selects the file and hands the mode change to the
 * fragment.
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
import com.selnetro.cooldrone.activity.album.AlbumActivityFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.widget.CircleProgressBar;
import com.selnetro.cooldrone.widget.SquaredImageView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * AlbumDetailGridAdapter适配器负责展示画廊下一个item的所有资源
 * 照片文件、视频文件、等待同步文件
 */
public class AlbumDetailGridAdapter extends BaseAdapter {
    //context控件的上下文
    private Context context;
    //是否显示选择框的标识
    private boolean isShowChoose = false;
    private LayoutInflater inflater;
    //当前组的资源列表
    private List<AlbumFile> albumList;
    //选中状态变化回调
    private OnCheckAllCallback mCallback;
    //所属的相册页面
    private AlbumActivityFragment fragment;
    //文件大小格式器
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Only the list reference is stored, so getCount and selection changes track the caller's
     * list. Choose mode has no setter here, so a change of mode needs a new adapter.
     */
    public AlbumDetailGridAdapter(Context mContext, boolean isShowChoose, AlbumActivityFragment fragment, List<AlbumFile> list, OnCheckAllCallback mCallback) {
        super();
        this.context = mContext;
        this.fragment = fragment;
        this.isShowChoose = isShowChoose;
        this.albumList = list;
        this.mCallback = mCallback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list would throw here. The group adapter only builds this adapter for a non-null
        // list.
        return albumList.size();
    }

    @Override
    public AlbumFile getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay tied to a file when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell reuses the holder kept in its tag and still shows the previous file's
        // state. That is why the code below sets each visibility it relies on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_detail_grid, null, false);
            convertView.setTag(holder);
            holder.sivImage = (SquaredImageView) convertView.findViewById(R.id.siv_image);
            holder.rlActionTip = (RelativeLayout) convertView.findViewById(R.id.rl_action_tip);
            holder.ivPlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_icon);
            holder.ivSyncIcon = (ImageView) convertView.findViewById(R.id.iv_sync_icon);
            holder.tvItemTip = (TextView) convertView.findViewById(R.id.tv_item_tip);
            holder.pbDownload = (CircleProgressBar) convertView.findViewById(R.id.pb_download);
            holder.tvItemSize = (TextView) convertView.findViewById(R.id.tv_item_size);
            holder.isChecked = convertView.findViewById(R.id.isChecked);
            holder.ivSelectStatus = (ImageView) convertView.findViewById(R.id.iv_is_checked);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AlbumFile albumFile = getItem(position);
        String imageResource = null;
        // The failure tip is hidden first because only the DOWN_FAIL case turns it back on.
        // Without this, a recycled cell would keep an old failure message.
        holder.tvItemTip.setVisibility(View.GONE);
        if (albumFile.fileType == Constant.FILE_TYPE_PHOTO) {//图片文件
            // Photos need no overlay, so the whole action bar is hidden and the full local photo
            // path is loaded.
            holder.rlActionTip.setVisibility(View.GONE);
            imageResource = albumFile.localPhotoPath;
        } else if (albumFile.fileType == Constant.FILE_TYPE_VIDEO) {//视频文件
            holder.rlActionTip.setVisibility(View.VISIBLE);
            holder.rlActionTip.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.ivPlayIcon.setVisibility(View.VISIBLE);
            holder.ivSyncIcon.setVisibility(View.GONE);
            holder.pbDownload.setVisibility(View.GONE);
            holder.tvItemSize.setVisibility(View.VISIBLE);
            // Converts bytes to megabytes, shown with one decimal. For example, 3670016 / 1048576
            // = 3.5, which displays as "3.5M".
            float sizeM = ((float) albumFile.fileSize / (1024 * 1024));
            holder.tvItemSize.setText(decimalFormat.format(sizeM) + "M");
            imageResource = albumFile.localThumbPath;
        } else if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL) {//等待同步文件
            // 这里不同下载阶段下的展示，需要重新考虑。？？？
            holder.rlActionTip.setVisibility(View.VISIBLE);
            // Files still waiting to sync get a dark tint over the thumbnail; the switch then
            // picks the icon for the download stage.
            holder.rlActionTip.setBackgroundColor(context.getResources().getColor(R.color.black_alpha_96));
            holder.ivPlayIcon.setVisibility(View.GONE);
            switch (albumFile.downloadStatus) {
                case Constant.DOWN_INIT:
                    holder.ivSyncIcon.setVisibility(View.VISIBLE);
                    holder.pbDownload.setVisibility(View.GONE);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_UPDATE:
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.pbDownload.setVisibility(View.VISIBLE);
                    // The int cast drops any fraction, so a progress of 42.9 draws as 42.
                    holder.pbDownload.setProgress((int) albumFile.downloadProcess);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_PREPARE:
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.pbDownload.setVisibility(View.VISIBLE);
                    // In the prepare stage the progress bar is shown empty, before any update
                    // arrives.
                    holder.pbDownload.setProgress(0);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
                case Constant.DOWN_FAIL:
                    holder.ivSyncIcon.setVisibility(View.GONE);
                    holder.tvItemTip.setVisibility(View.VISIBLE);
                    holder.tvItemTip.setText(R.string.gallery_download_failed);
                    holder.pbDownload.setVisibility(View.GONE);
                    holder.tvItemSize.setVisibility(View.GONE);
                    break;
            }
            imageResource = albumFile.localThumbPath;
        }
        // A null path, as when fileType matches none of the branches, is passed as an empty
        // string. The square loading drawable is passed along with it.
        holder.sivImage.setImageLocation(imageResource != null ? imageResource : "", R.drawable.img_loading_for_square);
        // In choose mode the overlay is shown and its tint and tick follow isSelect. Outside
        // choose mode both are hidden.
        if (isShowChoose) {
            holder.isChecked.setVisibility(View.VISIBLE);
            if (albumFile.isSelect) {
                holder.ivSelectStatus.setVisibility(View.VISIBLE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_96));
            } else {
                holder.ivSelectStatus.setVisibility(View.GONE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        } else {
            holder.isChecked.setVisibility(View.GONE);
            holder.ivSelectStatus.setVisibility(View.GONE);
        }
        //显示选择框可以选择图片或者视频的背景色
        // Tapping the overlay toggles the flag. The group callback runs before the count refresh,
        // so the header checkbox already reflects the new flag.
        holder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh listener is set on every getView. It captures this position's file and
                // holder, so a recycled cell always acts on its current file.
                if (albumFile.isSelect) {
                    albumFile.isSelect = false;
                    holder.ivSelectStatus.setVisibility(View.GONE);
                    holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    // 在选中某个子model时，判断是否在全选按钮实现的全部选中，如果是需要将其置为非全选
                    mCallback.onCheckAllOrCheckNone();
                    /*Note:在此处需要修改底部窗口，显示对应的数量*/
                    fragment.callbackModifyCheckCount(null);
                } else {
                    albumFile.isSelect = true;
                    holder.ivSelectStatus.setVisibility(View.VISIBLE);
                    holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.white_alpha_96));
                    mCallback.onCheckAllOrCheckNone();
                    // On selection only a video or waiting file is handed to the fragment. Photos,
                    // like every deselection, pass null.
                    if (albumFile.fileType != Constant.FILE_TYPE_PHOTO) {
                        fragment.callbackModifyCheckCount(albumFile);
                    } else {
                        fragment.callbackModifyCheckCount(null);
                    }
                }
            }
        });
        holder.ivSelectStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick itself can only deselect; it never selects.
                albumFile.isSelect = false;
                holder.ivSelectStatus.setVisibility(View.GONE);
                holder.isChecked.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                // 在选中某个子model时，判断是否在全选按钮实现的全部选中，如果是需要将其置为非全选
                mCallback.onCheckAllOrCheckNone();
                /*Note:在此处需要修改底部窗口，显示对应的数量*/
                fragment.callbackModifyCheckCount(null);
            }
        });

        //当点击中的那个图片的时候
        holder.sivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In choose mode a tap on the image does nothing, since selection goes through the
                // overlay instead.
                if (isShowChoose) {
                    return;
                }
                //查找所有非空的有效图片文件，然后获取到当前点击的图片在有效图片文件中的真实索引值。
                /*因为传过去，相册显示的位置变了，查找明确位置应该在第几个真实图片资源*/
                fragment.findRealPicPositionAndStartPreviewActivity(albumFile);
            }
        });

        //当长按图片的时候
        holder.sivImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This runs in either mode. It marks the file selected and leaves the title bar,
                // the list view and the count to the fragment.
                albumFile.isSelect = true;
                //相册标题栏的更改、改变列表展示视图和更改展示数字
                fragment.changeSelectFlagWithLongClick();
                /*Note:在此处需要修改底部窗口，显示对应的数量*/
                fragment.callbackModifyCheckCount(albumFile);
                // Returning true consumes the long press, so no click follows when the finger lifts.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Counts set flags in this group only; an empty list gives 0.
     */
    public int getCurrentSelectCount() {
        int selectCount = 0;
        for (AlbumFile oneFile : albumList) {
            if (oneFile.isSelect) {
                selectCount++;
            }
        }
        return selectCount;
    }

    /**
     * Clears the flag on every entry that is not equal to the argument and leaves matching entries
     * as they were, without forcing them on. Equality goes through AlbumFile.equals. With a null
     * argument every flag is cleared, because equals(null) is false by contract.
     */
    public void ensureUnSelectOtherModels(AlbumFile currentSelectedFile) {
        for (AlbumFile oneFile : albumList) {
            if (!oneFile.equals(currentSelectedFile)) {
                oneFile.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One holder is kept per inflated cell, stored in the cell's tag by getView.
     */
    class ViewHolder {
        SquaredImageView sivImage;
        RelativeLayout rlActionTip;
        ImageView ivPlayIcon;
        ImageView ivSyncIcon;
        TextView tvItemTip;
        CircleProgressBar pbDownload;
        TextView tvItemSize;
        View isChecked;
        ImageView ivSelectStatus;
    }

    /**
     * Runs after each selection change made in a cell, before the fragment's count refresh, so the
     * owner can redraw its group checkbox.
     */
    public interface OnCheckAllCallback {
        void onCheckAllOrCheckNone();
    }

}
