/*
 * Shows photos and videos from the drone's TF card as two date-grouped lists, keeps them in step
 * with the card over a command channel and FTP, and lets the user share, download or delete
 * selections. A background task scans the local TF folder, sorts by the date built from file names
 * and fills both adapters, then posts a message that pages through remote photo and video
 * thumbnail listings and queues downloads. FTP progress, completion, failure and not-found events
 * return through DownloadHandler and update the flat lists and adapters. The select-mode flag,
 * shared by the action bar, long-click and action buttons, decides what is marked and shown.
 */
package com.selnetro.cooldrone.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.AlbumTFRecycleListAdapter;
import com.selnetro.cooldrone.base.BackHandledFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpConnection;
import com.selnetro.cooldrone.communication.ftpMediaDownload.FtpDownloadFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.transplantM.contants.Config;
import com.selnetro.cooldrone.transplantM.controlHandler.ClientController;
import com.selnetro.cooldrone.transplantM.controlHandler.TachControl;
import com.selnetro.cooldrone.transplantM.model.ThumbnailInfo;
import com.selnetro.cooldrone.transplantM.util.JsonUtil;
import com.selnetro.cooldrone.utils.FileUtils;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.utils.MediaUtils;
import com.selnetro.cooldrone.utils.Utility;
import com.selnetro.cooldrone.widget.MagicTextView;
import com.selnetro.cooldrone.widget.containRecyclerScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements ClientController so the command channel can hand replies to upData once
 * startQueryMediaInfo registers this fragment.
 */
public class AlbumTFActivityFragment extends BackHandledFragment implements ClientController {
    private final static String TAG = AlbumTFActivityFragment.class.getSimpleName();

    /**
     * Used both as the page size sent in each thumbnail query and as the test for more pages: a
     * reply carrying exactly this many entries makes doHandleThumbnailInfo request the next page.
     */
    public final static int ORIGINAL_MAX_PAGE_SIZE = 10;

    @BindView(R.id.actionbar_choose)
    TextView mActionbarChoose;
    @BindView(R.id.tv_photo_selected)
    MagicTextView tvPhotoSelected;
    @BindView(R.id.tv_photo_unselected)
    MagicTextView tvPhotoUnselected;
    @BindView(R.id.tv_video_selected)
    MagicTextView tvVideoSelected;
    @BindView(R.id.tv_video_unselected)
    MagicTextView tvVideoUnselected;
    @BindView(R.id.contain_recycler_scroll_view)
    containRecyclerScrollView scrollView;
    @BindView(R.id.rl_action)
    RelativeLayout rlAction;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.rv_photo_tf_list)
    RecyclerView rvPhotoTFList;
    @BindView(R.id.rv_video_tf_list)
    RecyclerView rvVideoTFList;

    /**
     * Each tab has its own adapter instance, so photo and video data are replaced and notified
     * independently.
     */
    private AlbumTFRecycleListAdapter photoTFRecycleListAdapter;
    private AlbumTFRecycleListAdapter videoTFRecycleListAdapter;

    /**
     * Flat lists are the source for selection, preview positions, download matching and deletion.
     * After sortMediaListByCreateAt their order equals the concatenation of the matching
     * GroupChild lists.
     */
    private List<AlbumFile> photoTFList = new ArrayList<>();
    private List<AlbumFile> videoTFList = new ArrayList<>();
    /**
     * Distinct createAt strings, sorted newest first, one per section header in the adapter.
     */
    List<String> photoTFGroup = new ArrayList<>();
    List<String> videoTFGroup = new ArrayList<>();
    /**
     * One child list per entry of the matching group list, in the same order;
     * refreshSpecifiedItemInTFVideoAlbumAdapter uses its outer index as the adapter position.
     */
    List<List<AlbumFile>> photoTFGroupChild = new ArrayList<>();
    List<List<AlbumFile>> videoTFGroupChild = new ArrayList<>();

    /**
     * True while the video tab is shown; every action reads it to choose between the photo and
     * video lists and adapters.
     */
    private boolean isCurrentSwitchVideo = false;
    /**
     * Select mode. While true, tab switching is ignored and the bottom action bar is visible;
     * every exit path resets the marks through initAlbumSelectStatus.
     */
    private boolean startSelectFlag = false;

    /**
     * Sequence stamped on each FtpDownloadFile as it is queued; it is incremented once per queued
     * download, so the first gets 1 and the next 2.
     */
    private int count = 1;
    /**
     * Taken from mainApp in initData; it must be set before onBackPressed or the back button runs,
     * since both stop its thread.
     */
    FtpConnection ftpConnection;

    public static AlbumTFActivityFragment newInstance(){
        return new AlbumTFActivityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before the visibility calls below, because it fills the view
        // fields they use.
        View rootView = inflater.inflate(R.layout.fragment_album_tf, container, false);
        ButterKnife.bind(this, rootView);

        // Starts on the photo tab, matching the initial isCurrentSwitchVideo of false.
        tvPhotoSelected.setVisibility(View.VISIBLE);
        tvPhotoUnselected.setVisibility(View.GONE);
        tvVideoSelected.setVisibility(View.GONE);
        tvVideoUnselected.setVisibility(View.VISIBLE);
        rvPhotoTFList.setVisibility(View.VISIBLE);
        rvVideoTFList.setVisibility(View.GONE);

        // The action bar stays hidden until select mode is entered.
        rlAction.setVisibility(View.GONE);

        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(getActivity());
        photoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhotoTFList.setLayoutManager(photoLayoutManager);
        photoTFRecycleListAdapter = new AlbumTFRecycleListAdapter(getActivity(), this);
        rvPhotoTFList.setAdapter(photoTFRecycleListAdapter);

        LinearLayoutManager videoLayoutManager = new LinearLayoutManager(getActivity());
        videoLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideoTFList.setLayoutManager(videoLayoutManager);
        videoTFRecycleListAdapter = new AlbumTFRecycleListAdapter(getActivity(), this);
        rvVideoTFList.setAdapter(videoTFRecycleListAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the lists, handlers and page indices across activity
        // recreation instead of rebuilding them.
        setRetainInstance(true);

        showTFAlbumNoticeDialog();

        // initData starts the local scan, which later triggers the remote query; the notice dialog
        // is shown first and runs independently of it.
        initData();
    }


    @Override
    public void onBackPressed() {
        doExit();
    }

    /**
     * Back first leaves select mode, clearing marks on the current tab only; only when not
     * selecting does it stop the FTP thread and close. The select-mode branch repeats the cancel
     * branch of onClick.
     */
    private void doExit(){
        if (startSelectFlag){
            startSelectFlag = false;
            mActionbarChoose.setText(R.string.gallery_select);
            if (isCurrentSwitchVideo){
                initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                videoTFRecycleListAdapter.setShowChoose(false);
            }else {
                initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                photoTFRecycleListAdapter.setShowChoose(false);
            }

            rlAction.setVisibility(View.GONE);
        }else {
            ftpConnection.stopFtpThread();
            finish();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_choose})
    public void onClick(View view) {
        // Unlike onBackPressed, the action-bar back button stops FTP and closes at once, even in
        // select mode.
        switch (view.getId()) {
            case R.id.actionbar_back:
                ftpConnection.stopFtpThread();
                finish();
                break;
            case R.id.actionbar_choose:
                // The choose button toggles select mode; leaving it clears marks on the current
                // tab and hides the action bar.
                if (startSelectFlag){
                    startSelectFlag = false;
                    mActionbarChoose.setText(R.string.gallery_select);
                    if (isCurrentSwitchVideo){
                        initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                        videoTFRecycleListAdapter.setShowChoose(false);
                    }else {
                        initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                        photoTFRecycleListAdapter.setShowChoose(false);
                    }

                    rlAction.setVisibility(View.GONE);
                }else {
                    // Entering select mode with nothing selected: sync hidden, share shown but
                    // disabled with its "no" icon, count hidden, delete disabled.
                    // callbackModifyCheckCount updates these as items get ticked.
                    startSelectFlag = true;
                    mActionbarChoose.setText(R.string.cancel);
                    if (isCurrentSwitchVideo){
                        videoTFRecycleListAdapter.setShowChoose(true);
                    }else {
                        photoTFRecycleListAdapter.setShowChoose(true);
                    }

                    rlAction.setVisibility(View.VISIBLE);
                    ivSync.setVisibility(View.GONE);
                    ivShare.setVisibility(View.VISIBLE);
                    ivShare.setClickable(false);
                    ivShare.setImageResource(R.drawable.image_share_no);
                    tvSelectCount.setVisibility(View.GONE);
                    ivDelete.setClickable(false);
                    ivDelete.setImageResource(R.drawable.image_delete_no);
                }
                break;
        }
    }

    @OnClick({R.id.tv_photo_selected, R.id.tv_photo_unselected, R.id.tv_video_selected, R.id.tv_video_unselected})
    public void onSwitchClick(View view) {
        // Only clicks on the unselected label of the other tab change anything; clicks on the
        // already-selected labels match no case. Switching is blocked in select mode so a
        // selection cannot span both lists.
        switch (view.getId()){
            case R.id.tv_photo_unselected:
                if (!startSelectFlag){
                    tvPhotoSelected.setVisibility(View.VISIBLE);
                    tvPhotoUnselected.setVisibility(View.GONE);
                    tvVideoSelected.setVisibility(View.GONE);
                    tvVideoUnselected.setVisibility(View.VISIBLE);
                    isCurrentSwitchVideo = false;

                    rvPhotoTFList.setVisibility(View.VISIBLE);
                    rvVideoTFList.setVisibility(View.GONE);

                    // Both lists share one scroll view, so it is scrolled to the top after each
                    // switch to show the new list from its start.
                    scrollView.fullScroll(View.FOCUS_UP);
                }
                break;
            case R.id.tv_video_unselected:
                if (!startSelectFlag){
                    tvPhotoSelected.setVisibility(View.GONE);
                    tvPhotoUnselected.setVisibility(View.VISIBLE);
                    tvVideoSelected.setVisibility(View.VISIBLE);
                    tvVideoUnselected.setVisibility(View.GONE);
                    isCurrentSwitchVideo = true;

                    rvPhotoTFList.setVisibility(View.GONE);
                    rvVideoTFList.setVisibility(View.VISIBLE);

                    scrollView.fullScroll(View.FOCUS_UP);
                }
                break;
        }
    }

    @OnClick({R.id.iv_share, R.id.iv_sync, R.id.iv_delete})
    public void onActionClick(View view){
        // Action buttons do nothing outside select mode. Inside it, after the action (or with an
        // empty selection) the code below always leaves select mode and clears marks.
        if (startSelectFlag){
            List<AlbumFile> selectList;
            if (isCurrentSwitchVideo){
                selectList = getSelectedAlbumList(Constant.FILE_TYPE_VIDEO);
            }else {
                selectList = getSelectedAlbumList(Constant.FILE_TYPE_PHOTO);
            }

            // With nothing selected, no action runs and control goes straight to leaving select
            // mode.
            if (!Utility.isCollectionEmpty(selectList)){
                switch (view.getId()){
                    case R.id.iv_share:
                        if (isCurrentSwitchVideo){
                            int shareVideoCount = selectList.size();
                            // For locale codes 1 and 3 the message always uses the count plus one
                            // text; for other codes a single item uses a separate singular
                            // message. The same pattern repeats for photos and sync.
                            switch (LocaleUtils.getSystemLocale(getActivity())){
                                case 1:
                                case 3:
                                    showShortToast(getString(R.string.main_share) + " " + shareVideoCount + " " + getString(R.string.gallery_select_video));
                                    break;
                                default:
                                    if (shareVideoCount > 1){
                                        showShortToast(getString(R.string.main_share) + " " + shareVideoCount + " " + getString(R.string.gallery_video));
                                    }else {
                                        showShortToast(getString(R.string.gallery_share_one_video));
                                    }
                                    break;
                            }

                            // The whole selection is passed; shareMediaBySystem skips entries
                            // whose type is neither photo nor video, so thumbnail-only entries are
                            // not shared.
                            shareMediaBySystem(selectList);
                        }else {
                            int sharePhotoCount = selectList.size();
                            switch (LocaleUtils.getSystemLocale(getActivity())){
                                case 1:
                                case 3:
                                    showShortToast(getString(R.string.main_share) + " " + sharePhotoCount + " " + getString(R.string.gallery_select_photo));
                                    break;
                                default:
                                    if (sharePhotoCount > 1){
                                        showShortToast(getString(R.string.main_share) + " " + sharePhotoCount + " " + getString(R.string.gallery_photo));
                                    }else {
                                        showShortToast(getString(R.string.gallery_share_one_photo));
                                    }
                                    break;
                            }

                            // shareMediaBySystem reads the first element, so it must
                            // never receive an empty list; the check above already ensures that.
                            if (selectList.size() > 0){
                                shareMediaBySystem(selectList);
                            }
                        }

                        break;
                    case R.id.iv_sync:
                        if (isCurrentSwitchVideo){
                            // Downloading needs the Wi-Fi link; this early return skips the reset
                            // below, so select mode stays on.
                            if (!mainApp.isWifiHasConnectedToDrone()){
                                showShortToast(getString(R.string.gallery_download_need_connection));
                                return;
                            }

                            // Only thumbnail-type entries, whose video is not yet stored locally,
                            // are downloadable; local videos in the selection are ignored, so
                            // syncCount can be smaller than the selection.
                            List<AlbumFile> downloadList = new ArrayList<>();
                            for (AlbumFile albumFile : selectList){
                                if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
                                    downloadList.add(albumFile);
                                }
                            }

                            int syncCount = downloadList.size();
                            switch (LocaleUtils.getSystemLocale(getActivity())){
                                case 1:
                                case 3:
                                    showShortToast(getString(R.string.gallery_sync) + " " + syncCount + " " + getString(R.string.gallery_select_video));
                                    break;
                                default:
                                    if (syncCount > 1){
                                        showShortToast(getString(R.string.gallery_sync) + " " + syncCount + " " + getString(R.string.gallery_video));
                                    }else {
                                        showShortToast(getString(R.string.gallery_sync_one_video));
                                    }
                                    break;
                            }

                            if (!Utility.isCollectionEmpty(downloadList)){
                                FtpDownloadFile ftpDownloadFile;
                                for (AlbumFile albumFile : downloadList){
                                    ftpDownloadFile = new FtpDownloadFile(Constant.FILE_TYPE_VIDEO, albumFile.remoteVideoPath, albumFile.localVideoPath);
                                    // Only idle or failed entries are queued, so an entry already
                                    // preparing or downloading is not queued twice. Status is set
                                    // to DOWN_PREPARE and its group row redrawn before queuing.
                                    if (albumFile.downloadStatus == Constant.DOWN_INIT ||
                                            albumFile.downloadStatus == Constant.DOWN_FAIL){
                                        albumFile.downloadStatus = Constant.DOWN_PREPARE;
                                        refreshSpecifiedItemInTFVideoAlbumAdapter(albumFile.localVideoPath);

                                        ftpDownloadFile.count = count++;
                                        downloadFile(ftpDownloadFile);
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.iv_delete:
                        if (isCurrentSwitchVideo){
                            // Every selected entry is deleted locally and removed from
                            // videoTFList, but only thumbnail-type entries add their remote video
                            // path to the remote delete request.
                            List<String> remoteDeleteList = new ArrayList<>();
                            for (AlbumFile albumFile : selectList){
                                if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
                                    remoteDeleteList.add(albumFile.remoteVideoPath);
                                }
                                deleteLocalAlbumFile(albumFile);

                                videoTFList.remove(albumFile);
                            }

                            if (!Utility.isCollectionEmpty(remoteDeleteList)){
                                deleteRemoteMediaFiles(Constant.FILE_TYPE_VIDEO, remoteDeleteList);
                            }

                            // invertList is false because removal keeps the remaining flat list in
                            // date order; only the groups and children are rebuilt.
                            refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                        }else {
                            // Photo deletion here touches only local files and the list; no remote
                            // delete is sent for photos.
                            for (AlbumFile albumFile : selectList){
                                deleteLocalAlbumFile(albumFile);

                                photoTFList.remove(albumFile);
                            }

                            refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_PHOTO, false);
                        }
                        break;
                }
            }

            // Reached after any action, including an empty selection, so the mode always ends
            // here.
            startSelectFlag = false;
            mActionbarChoose.setText(R.string.gallery_select);
            if (isCurrentSwitchVideo){
                initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                videoTFRecycleListAdapter.setShowChoose(false);
            }else {
                initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                photoTFRecycleListAdapter.setShowChoose(false);
            }

            rlAction.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the result of the preview screen. Its extras carry the action, the file type and
        // an index into the list that was sent, which must still match photoTFList or videoTFList.
        switch (requestCode){
            case Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD:
                if (resultCode == Activity.RESULT_OK){
                    int actionType = (Integer) data.getSerializableExtra("preview_album_action");
                    int fileType = (Integer) data.getSerializableExtra("preview_file_type");
                    int currentPosition = (Integer) data.getSerializableExtra("preview_current_position");

                    // Action 2 removes the entry at the given index; action 1 queues a download
                    // for a thumbnail entry.
                    if (actionType == 2){
                        AlbumFile deleteAlbumFile;
                        switch (fileType){
                            case Constant.FILE_TYPE_PHOTO:
                                deleteAlbumFile = photoTFList.get(currentPosition);
                                deleteLocalAlbumFile(deleteAlbumFile);
                                photoTFList.remove(deleteAlbumFile);

                                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_PHOTO, false);

                                break;
                            case Constant.FILE_TYPE_VIDEO:
                                deleteAlbumFile = videoTFList.get(currentPosition);
                                deleteLocalAlbumFile(deleteAlbumFile);
                                videoTFList.remove(deleteAlbumFile);

                                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                                break;
                            case Constant.FILE_TYPE_THUMBNAIL:
                                // Removing a thumbnail entry requires the Wi-Fi link, yet only
                                // local files and the list entry are removed here.
                                if (!mainApp.isWifiHasConnectedToDrone()){
                                    showShortToast(getString(R.string.gallery_download_need_connection));
                                    return;
                                }

                                deleteAlbumFile = videoTFList.get(currentPosition);
                                deleteLocalAlbumFile(deleteAlbumFile);
                                videoTFList.remove(deleteAlbumFile);

                                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                                break;
                        }
                    }else if (actionType == 1){
                        AlbumFile syncAlbumFile;
                        FtpDownloadFile ftpDownloadFile;
                        switch (fileType){
                            case Constant.FILE_TYPE_THUMBNAIL:
                                if (!mainApp.isWifiHasConnectedToDrone()){
                                    showShortToast(getString(R.string.gallery_download_need_connection));
                                    return;
                                }

                                syncAlbumFile = videoTFList.get(currentPosition);
                                ftpDownloadFile = new FtpDownloadFile(Constant.FILE_TYPE_VIDEO, syncAlbumFile.remoteVideoPath, syncAlbumFile.localVideoPath);
                                // Same guard as the sync button: only idle or failed entries are
                                // moved to DOWN_PREPARE and queued.
                                if (syncAlbumFile.downloadStatus == Constant.DOWN_INIT ||
                                        syncAlbumFile.downloadStatus == Constant.DOWN_FAIL){
                                    syncAlbumFile.downloadStatus = Constant.DOWN_PREPARE;
                                    refreshSpecifiedItemInTFVideoAlbumAdapter(syncAlbumFile.localVideoPath);

                                    ftpDownloadFile.count = count++;
                                    downloadFile(ftpDownloadFile);
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Finds the tapped item's index in the flat list of the current tab, by local video path plus
     * type for videos or by local photo path for photos. Thumbnail videos start a download instead
     * of a preview; everything else opens the preview screen with the whole list and that index.
     */
    public void findRealPicPositionAndStartPreviewActivity(AlbumFile albumFile){
        if (isCurrentSwitchVideo){
            // Falls back to index 0 when no entry matches, so the preview then opens at the first
            // item.
            int position = 0;
            for (int i = 0; i < videoTFList.size(); i++) {
                if (albumFile.localVideoPath .equals(videoTFList.get(i).localVideoPath) &&
                        albumFile.fileType == videoTFList.get(i).fileType) {
                    position = i;
                    break;
                }
            }

            AlbumFile syncAlbumFile = videoTFList.get(position);
            if (syncAlbumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
                if (!mainApp.isWifiHasConnectedToDrone()){
                    showShortToast(getString(R.string.gallery_download_need_connection));
                    return;
                }

                FtpDownloadFile ftpDownloadFile = new FtpDownloadFile(Constant.FILE_TYPE_VIDEO, syncAlbumFile.remoteVideoPath, syncAlbumFile.localVideoPath);
                // An idle or failed thumbnail entry is queued; one already preparing or
                // downloading only shows a toast asking the user to wait for the download.
                if (syncAlbumFile.downloadStatus == Constant.DOWN_INIT ||
                        syncAlbumFile.downloadStatus == Constant.DOWN_FAIL){
                    syncAlbumFile.downloadStatus = Constant.DOWN_PREPARE;
                    refreshSpecifiedItemInTFVideoAlbumAdapter(syncAlbumFile.localVideoPath);

                    ftpDownloadFile.count = count++;
                    downloadFile(ftpDownloadFile);
                }else {
                    showShortToast(R.string.gallery_checkout_video_after_download);
                }
            }else {
                Intent previewIntent = new Intent(getActivity(), MediaPreviewActivity.class);
                Bundle b = new Bundle();
                // The whole flat list is passed, so the index refers to it and not to the group
                // the tapped item sits in.
                b.putSerializable("preview_album_list", (Serializable) videoTFList);
                b.putInt("preview_current_position", position);
                previewIntent.putExtras(b);

                // Launched through the host activity, with the same request code that
                // onActivityResult checks.
                getActivity().startActivityForResult(previewIntent, Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD);
                // Passing 0 for both animations turns off the transition when the preview opens.
                getActivity().overridePendingTransition(0, 0);
            }
        }else {
            int position = 0;
            for (int i = 0; i < photoTFList.size(); i++) {
                if (albumFile.localPhotoPath.equals(photoTFList.get(i).localPhotoPath)) {
                    position = i;
                    break;
                }
            }

            Intent previewIntent = new Intent(getActivity(), MediaPreviewActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("preview_album_list", (Serializable) photoTFList);
            b.putInt("preview_current_position", position);
            previewIntent.putExtras(b);

            getActivity().startActivityForResult(previewIntent, Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void shareMediaBySystem(List<AlbumFile> videoList) {
        ArrayList<Uri> path = new ArrayList<Uri>();

        String mimeType = "*/*";
        if (videoList.get(0).fileType == Constant.FILE_TYPE_PHOTO){
            mimeType = "image/jpeg";
        }else if (videoList.get(0).fileType == Constant.FILE_TYPE_VIDEO){
            mimeType = "video/mp4";
        }

        File videoFile;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).fileType == Constant.FILE_TYPE_PHOTO){
                videoFile = new File(videoList.get(i).localPhotoPath);
            }else if (videoList.get(i).fileType == Constant.FILE_TYPE_VIDEO){
                videoFile = new File(videoList.get(i).localVideoPath);
            }else {
                continue;
            }

            // From Android N on, file URIs cannot be shared with other apps, so a FileProvider
            // content URI with the app's authority is used; older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                path.add(FileProvider.getUriForFile(getContext(), "com.selnetro.cooldrone.provider", videoFile));
            } else {
                path.add(Uri.fromFile(videoFile));
            }
        }

        // If no entry produced a URI, for example when all are thumbnails, no chooser opens.
        if (path.size() >= 1) {
            boolean isMultiple = path.size() > 1;
            Intent intent;
            // One URI uses ACTION_SEND with a single stream extra; two or more use
            // ACTION_SEND_MULTIPLE with a list extra.
            if (isMultiple) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            } else {
                intent = new Intent(Intent.ACTION_SEND);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Grants the receiving app read and write access to the content URIs.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.setType(mimeType);

            if (isMultiple) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, path);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, path.get(0));
            }

            // Exceptions from starting the chooser are only printed, so a failed share leaves the
            // screen unchanged.
            try {
                startActivityForResult(Intent.createChooser(intent, "Share"), Constant.REQUEST_CODE_ALBUM_SHARE_RETURN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Order matters: both handlers must exist before TFFileTask posts to connectHandler and before
     * ftpConnection reports to downloadHandler. The directories must be created first, because
     * their paths are used to derive thumbnail paths during the scan.
     */
    private void initData(){
        connectHandler = new ConnectHandler(this);
        downloadHandler = new DownloadHandler(this);

        createLocalFileDirectory();
        tachControl = TachControl.getControl();

        new TFFileTask().execute();

        // Sets Glide's memory budget to the normal level while this album is shown.
        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.NORMAL);

        ftpConnection = mainApp.ftpConnection;
        ftpConnection.setFtpConnectionView(downloadHandler);
        // The FTP thread starts only with the drone Wi-Fi up; otherwise only local files are
        // listed.
        if (mainApp.isWifiHasConnectedToDrone()) {
            ftpConnection.startFtpThread();
        }
    }



    /**
     * Rebuilds section headers and per-section children from the flat list and replaces the
     * adapter's data. The adapter always gets date-sorted groups; invertList additionally re-sorts
     * the flat list, which callers pass after appending an entry at its end so indices match the
     * display order again.
     */
    private void refreshTFOriginalAlbumAdapter(int fileType, boolean invertList){
        if (fileType == Constant.FILE_TYPE_PHOTO){
            photoTFGroup = sort(genGroup(photoTFList));
            photoTFRecycleListAdapter.refreshParentData(photoTFGroup);
            photoTFRecycleListAdapter.clear();
            photoTFGroupChild = genGroupChildData(photoTFList);
            photoTFRecycleListAdapter.addDatas(photoTFGroupChild);

            if (invertList){
                photoTFList = sortMediaListByCreateAt(photoTFList);
            }

        }else if (fileType == Constant.FILE_TYPE_VIDEO){
            videoTFGroup = sort(genGroup(videoTFList));
            videoTFRecycleListAdapter.refreshParentData(videoTFGroup);
            videoTFRecycleListAdapter.clear();
            videoTFGroupChild = genGroupChildData(videoTFList);
            videoTFRecycleListAdapter.addDatas(videoTFGroupChild);

            if (invertList){
                videoTFList = sortMediaListByCreateAt(videoTFList);
            }

        }
    }

    /**
     * Finds the section holding the given local video path in videoTFGroupChild and redraws that
     * whole section row, since adapter positions are per section. Example: the path found in the
     * third child list gives notifyItemChanged(2).
     */
    private void refreshSpecifiedItemInTFVideoAlbumAdapter(String albumFileLocalPath){
        int groupPosition = -1;
        int parentPosition = 0;

        outer:
        while (parentPosition < videoTFGroupChild.size()){
            int childSize = videoTFGroupChild.get(parentPosition).size();
            for (int i = 0; i < childSize; i++){
                if (videoTFGroupChild.get(parentPosition).get(i).localVideoPath.equals(albumFileLocalPath)){
                    groupPosition = parentPosition;

                    break outer;
                }
            }

            parentPosition++;
        }

        videoTFRecycleListAdapter.notifyItemChanged(groupPosition);
    }

    /**
     * Sorts in place in descending string order, with nulls after every non-null string, and
     * returns the same list. For equal-width, zero-padded yyyy-MM-dd strings, descending string
     * order puts the newest date first.
     */
    private static List<String> sort(List<String> groupData){
        Collections.sort(groupData, new Comparator<String>() {
            @Override
            public int compare(final String date1, final String date2) {
                if (date1 == null && date2 == null){
                    return 0;
                }

                if (date1 == null){
                    return 1;
                }

                if (date2 == null){
                    return -1;
                }

                return date2.compareTo(date1);
            }
        });

        return groupData;
    }

    /**
     * Collects the distinct createAt values by using them as HashMap keys, so duplicates collapse
     * to one. The result's order is the map's and is unspecified, which is why every caller sorts
     * it afterwards.
     */
    private static List<String> genGroup(List<AlbumFile> albumFileList){
        Map<String, String> groupMap = new HashMap<>();
        List<String> groupData = new ArrayList<>();

        for (int i = 0; i < albumFileList.size(); i++) {
            String key = albumFileList.get(i).createAt;
            groupMap.put(key, key);
        }

        for (String key : groupMap.keySet()) {
            groupData.add(key);
        }

        return groupData;
    }

    /**
     * For each sorted group, scans the whole list and collects entries with an equal createAt,
     * keeping their relative order. That costs groups times entries comparisons; an empty input
     * gives an empty result.
     */
    private static List<List<AlbumFile>> genGroupChildData(List<AlbumFile> albumFileList){
        List<String> groupData = genGroup(albumFileList);
        groupData = sort(groupData);

        List<List<AlbumFile>> childData = new ArrayList<>();
        if (!Utility.isCollectionEmpty(albumFileList)){
            List<AlbumFile> children;
            for (String group : groupData) {
                children = new ArrayList<>();
                for (int i = 0; i < albumFileList.size(); i++) {
                    if (group.equals(albumFileList.get(i).createAt)) {
                        children.add(albumFileList.get(i));
                    }
                }
                childData.add(children);
            }
        }

        return childData;
    }

    /**
     * Returns a new flat list that concatenates the entries of each group, newest group first, so
     * it lines up with the output of genGroupChildData. Example: entries dated B, A, B with B
     * newer become B, B, A.
     */
    private static List<AlbumFile> sortMediaListByCreateAt(List<AlbumFile> mediaList){
        List<String> groupData = genGroup(mediaList);
        groupData = sort(groupData);

        List<AlbumFile> sortMediaList = new ArrayList<>();
        if (!Utility.isCollectionEmpty(mediaList)){
            for (String group : groupData) {
                for (int i = 0; i < mediaList.size(); i++) {
                    if (group.equals(mediaList.get(i).createAt)) {
                        sortMediaList.add(mediaList.get(i));
                    }
                }
            }
        }

        return sortMediaList;
    }



    /**
     * Clears the selection mark on every entry of one list. The thumbnail type shares the video
     * list, because thumbnail entries live in videoTFList.
     */
    private void initAlbumSelectStatus(int fileType){
        switch (fileType){
            case Constant.FILE_TYPE_VIDEO:
            case Constant.FILE_TYPE_THUMBNAIL:
                if (!Utility.isCollectionEmpty(videoTFList)){
                    for (AlbumFile albumFile : videoTFList){
                        albumFile.isSelect = false;
                    }
                }
                break;
            case Constant.FILE_TYPE_PHOTO:
                if (!Utility.isCollectionEmpty(photoTFList)){
                    for (AlbumFile albumFile : photoTFList){
                        albumFile.isSelect = false;
                    }
                }
                break;
        }
    }

    /**
     * Returns a new list of marked entries in flat list order; thumbnail type maps to videoTFList
     * as in initAlbumSelectStatus.
     */
    private List<AlbumFile> getSelectedAlbumList(int fileType){
        List<AlbumFile> selectList = new ArrayList<>();
        switch (fileType){
            case Constant.FILE_TYPE_VIDEO:
            case Constant.FILE_TYPE_THUMBNAIL:
                if (!Utility.isCollectionEmpty(videoTFList)){
                    for (AlbumFile albumFile : videoTFList){
                        if (albumFile.isSelect){
                            selectList.add(albumFile);
                        }
                    }
                }
                break;
            case Constant.FILE_TYPE_PHOTO:
                if (!Utility.isCollectionEmpty(photoTFList)){
                    for (AlbumFile albumFile : photoTFList){
                        if (albumFile.isSelect){
                            selectList.add(albumFile);
                        }
                    }
                }
                break;
        }

        return selectList;
    }

    /**
     * Creates the album and thumbnail folders under external storage when absent and records their
     * absolute paths. Those paths are used to build download targets and as the base directories
     * for isPathInsideDirectory.
     */
    private void createLocalFileDirectory(){
        File albumFileDir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_TF_DIR);
        File thumbnailFileDir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.THUMBNAIL_TF_DIR);

        // 公有路径 /9611/9611 FHD CAMERA
        if (!albumFileDir.exists()) {
            albumFileDir.mkdirs();
        }
        localAlbumTFDir = albumFileDir.getAbsolutePath();

        if (!thumbnailFileDir.exists()) {
            thumbnailFileDir.mkdirs();
        }

        localThumbTFDir = thumbnailFileDir.getAbsolutePath();
    }

    /**
     * Runs on TFFileTask's background thread. Lists the plain files of the TF album folder,
     * classifies them by extension and ignores other types and subfolders. Both flat lists are
     * replaced as a whole at the end, with createAt taken from each file name.
     */
    private void getAlbumTFFilesFromLocalStorage(){
        List<AlbumFile> photoFileList = new ArrayList<>();
        List<AlbumFile> videoFileList = new ArrayList<>();
        File albumTFFileDir = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_TF_DIR);
        if (albumTFFileDir.exists()) {
            File[] tfFiles = albumTFFileDir.listFiles();
            if (tfFiles != null && tfFiles.length > 0) {
                int fileType;

                for (File file : tfFiles) {
                    if (file.isFile()) {
                        String localFilePath = file.getAbsolutePath();
                        fileType = checkLocalFileType(localFilePath);

                        long fileSize = file.length();
                        // Files of 1024 bytes or less are deleted rather than listed: 1024 bytes
                        // counts as too small, 1025 is kept.
                        boolean tooSmall = fileSize <= 1024;
                        AlbumFile albumFile = new AlbumFile(fileType, null, localFilePath);
                        albumFile.createAt = generateFileCreateAtFromName(localFilePath);
                        albumFile.fileSize = fileSize;
                        if (fileType == Constant.FILE_TYPE_PHOTO){
                            if (!tooSmall){
                                photoFileList.add(albumFile);
                            }else {
                                deleteLocalAlbumFile(albumFile);
                            }
                        }else if (fileType == Constant.FILE_TYPE_VIDEO){
                            // Each video gets a thumbnail path in the thumbnail folder with the
                            // same base name; an absent thumbnail is generated in the background,
                            // so it may not exist yet when the list first renders.
                            String thumbPath = generateLocalThumbnailTFPathFromLocalVideoTFPath(localFilePath);
                            albumFile.localThumbPath = thumbPath;
                            if (!tooSmall){
                                if (!new File(thumbPath).exists()){
                                    createThumbnailThroughVideo(localFilePath, thumbPath);
                                }
                                videoFileList.add(albumFile);
                            }else {
                                deleteLocalAlbumFile(albumFile);
                            }
                        }
                    }
                }
            }
        }

        photoTFList = photoFileList;
        videoTFList = videoFileList;
    }

    /**
     * Starts one new thread per absent thumbnail; the scan does not wait for it.
     */
    private void createThumbnailThroughVideo(final String localVideoPath, final String localThumbPath){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decodes a mini-kind frame and scales it to 480 by 270 before writing it as JPEG;
                // nothing is written if no frame could be produced.
                Bitmap videoThumbnail = getVideoThumbnail(localVideoPath, 480, 270, MediaStore.Images.Thumbnails.MINI_KIND);
                if (videoThumbnail != null){
                    saveJpegFile(videoThumbnail, localThumbPath);
                }
            }
        }).start();
    }

    /**
     * createVideoThumbnail returns null when no frame can be decoded, and extractThumbnail returns
     * null for a null source. OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled
     * copy exists.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 90. The finally block closes the stream again so it is
     * also closed when compress or flush throws; closing an already closed FileOutputStream has no
     * effect.
     */
    private static void saveJpegFile(Bitmap bitmap, String filePath) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            LogUtils.d(TAG, "Exception:FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.d(TAG, "IOException:IOException");
            e.printStackTrace();
        }finally {
            if (fileOutputStream != null){
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes the text after the last dot, lower-cased, so "clip.MP4" gives ".mp4" and the video
     * type. Anything other than .jpg or .mp4 returns 0, which matches neither photo nor video in
     * the scan.
     */
    private int checkLocalFileType(String filePath){
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
        suffix = "." + suffix;

        if (suffix.equals(".jpg")) {
            return Constant.FILE_TYPE_PHOTO;
        } else if (suffix.equals(".mp4")) {
            return Constant.FILE_TYPE_VIDEO;
        }

        return 0;
    }

    /**
     * Photos are removed through deleteImage. Videos go through deleteVideo and also lose their
     * local thumbnail file. Thumbnail-type entries only lose the thumbnail file, because their
     * video is not stored locally. Null input does nothing.
     */
    private void deleteLocalAlbumFile(AlbumFile albumFile){
        if (albumFile == null){
            return;
        }

        List<String> deleteList = new ArrayList<>();
        if (albumFile.fileType == Constant.FILE_TYPE_PHOTO){
            deleteImage(albumFile.localPhotoPath);
        }else if (albumFile.fileType == Constant.FILE_TYPE_VIDEO){
            deleteVideo(albumFile.localVideoPath);
            deleteList.add(albumFile.localThumbPath);
        }else if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
            deleteList.add(albumFile.localThumbPath);
        }

        if (!Utility.isCollectionEmpty(deleteList)){
            for (String filePath : deleteList){
                if (filePath != null && filePath.length() > 0){
                    File file = new File(filePath);
                    if (file.exists()){
                        file.delete();
                    }
                }
            }
        }
    }


    /**
     * Looks up the media store row whose DATA column equals the path and deletes it by id; success
     * means exactly one row was deleted. A file the media store does not index is deleted directly
     * from disk instead.
     */
    private boolean deleteImage(String imagePath){
        boolean isSucceed = false;
        if (imagePath != null && imagePath.length() > 0){
            Cursor cursor = MediaStore.Images.Media.query(getActivity().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{imagePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                // This local count shadows the download counter field, which is not changed here.
                int count = getActivity().getContentResolver().delete(uri, null, null);

                if (count == 1) {
                    isSucceed = true;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                isSucceed = new File(imagePath).delete();
            }
        }
        return isSucceed;
    }

    /**
     * Same pattern as deleteImage, against the video table of the media store.
     */
    private boolean deleteVideo(String videoPath) {
        boolean isSucceed = false;
        if (videoPath != null && videoPath.length() > 0){
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{videoPath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                int count = getActivity().getContentResolver().delete(uri, null, null);
                if (count == 1) {
                    isSucceed = true;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                isSucceed = new File(videoPath).delete();
            }
        }
        return isSucceed;
    }

    /**
     * Removes a single file by path if it exists; null or empty paths are ignored.
     */
    private void deleteLocalMediaFile(String filePath){
        if (filePath != null && filePath.length() > 0){
            File file = new File(filePath);
            if (file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Returns the text after the last slash, so "/video/clip.mp4" gives "clip.mp4"; a path with no
     * slash is returned whole.
     */
    private String generateFileNameWithExtension(String remoteMediaPath){
        if (remoteMediaPath != null && remoteMediaPath.length() > 0){
            return remoteMediaPath.substring(remoteMediaPath.lastIndexOf("/") + 1);
        }else {
            return null;
        }
    }

    /**
     * Replaces the extension after the last dot with .mp4, so "clip.jpg" becomes "clip.mp4".
     */
    private String generateVideoNameFromThumbName(String thumbName){
        if (thumbName != null && thumbName.length() > 0){
            String videoName = thumbName.substring(0, thumbName.lastIndexOf("."));
            return videoName + ".mp4";
        }else {
            return null;
        }
    }

    /**
     * Maps a local video to its thumbnail in localThumbTFDir: ".../clip.mp4" gives localThumbTFDir
     * + "/clip.jpg". It depends on createLocalFileDirectory having set localThumbTFDir.
     */
    private String generateLocalThumbnailTFPathFromLocalVideoTFPath(String localVideoPath){
        if (localVideoPath != null && localVideoPath.length() > 0){
            String fileNameWithExtension = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1, localVideoPath.lastIndexOf("."));

            return localThumbTFDir + File.separator + fileNameWithExtension + ".jpg";
        }else {
            return null;
        }
    }

    /**
     * Builds a yyyy-MM-dd date from the first eight characters of the file name.
     */
    private String generateFileCreateAtFromName(String fileName){
        // Example: ".../12345678abc.jpg" gives "1234-56-78". At least eight characters are needed
        // before the extension; a shorter name, no extension, or null gives "".
        if (fileName != null && fileName.lastIndexOf(".") - fileName.lastIndexOf("/") > 8){
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));

            return String.format("%s-%s-%s", fileName.substring(0, 4), fileName.substring(4, 6), fileName.substring(6, 8));
        }else {
            return "";
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Glide image loads follow the fragment's lifecycle: resumed when visible and paused when
        // not.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Counts the marked entries of the current tab and updates the bottom bar. Any marked
     * thumbnail entry swaps share for sync, since share would skip it. Example: three videos
     * marked, one a thumbnail, shows sync, hides share and uses the plural count text. Zero
     * restores the disabled bar.
     */
    public int callbackModifyCheckCount(AlbumFile albumFile){
        int selectCount = 0;
        boolean containThumbnail = false;
        if (isCurrentSwitchVideo){
            for (int i = 0; i < videoTFList.size(); i++){
                AlbumFile tempAlbumFile = videoTFList.get(i);
                if (tempAlbumFile.isSelect){
                    selectCount++;
                    if (!containThumbnail && tempAlbumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
                        containThumbnail = true;
                    }
                }
            }
        }else {
            for (int i = 0; i < photoTFList.size(); i++){
                AlbumFile tempAlbumFile = photoTFList.get(i);
                if (tempAlbumFile.isSelect){
                    selectCount++;
                }
            }
        }

        if (selectCount > 0){
            if (containThumbnail){
                ivSync.setVisibility(View.VISIBLE);
                ivSync.setClickable(true);
                ivShare.setVisibility(View.GONE);
            }else {
                ivSync.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setClickable(true);
                ivShare.setImageResource(R.drawable.image_share_yes);
            }

            tvSelectCount.setVisibility(View.VISIBLE);
            if (isCurrentSwitchVideo){
                if (selectCount > 1){
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + selectCount + " " + getString(R.string.gallery_select_video));
                }else {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + selectCount + " " + getString(R.string.gallery_select_one_video));
                }
            }else {
                if (selectCount > 1){
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + selectCount + " " + getString(R.string.gallery_select_photo));
                }else {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + selectCount + " " + getString(R.string.gallery_select_one_photo));
                }
            }

            ivDelete.setClickable(true);
            ivDelete.setImageResource(R.drawable.image_delete_yes);
        }else {
            ivSync.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setClickable(false);
            ivShare.setImageResource(R.drawable.image_share_no);

            tvSelectCount.setVisibility(View.GONE);
            ivDelete.setClickable(false);
            ivDelete.setImageResource(R.drawable.image_delete_no);
        }

        return selectCount;
    }

    /**
     * Enters select mode from a long click with the same bar setup as the choose button; it does
     * not check whether select mode is already on.
     */
    public void changeSelectFlagWithLongClick(){
        startSelectFlag = true;
        mActionbarChoose.setText(R.string.cancel);
        if (isCurrentSwitchVideo){
            videoTFRecycleListAdapter.setShowChoose(true);
        }else {
            photoTFRecycleListAdapter.setShowChoose(true);
        }

        rlAction.setVisibility(View.VISIBLE);
        ivSync.setVisibility(View.GONE);
        ivShare.setVisibility(View.VISIBLE);
        ivShare.setClickable(false);
        ivShare.setImageResource(R.drawable.image_share_no);
        tvSelectCount.setVisibility(View.GONE);
        ivDelete.setClickable(false);
        ivDelete.setImageResource(R.drawable.image_delete_no);
    }


    /**
     * Receives FTP events whose obj is the FtpDownloadFile concerned. The weak reference lets the
     * fragment be collected while messages are pending; events arriving after it is gone or being
     * removed are dropped. Created in initData, so it runs on that thread's looper.
     */
    static class DownloadHandler extends Handler {
        WeakReference<AlbumTFActivityFragment> mFragment;
        public DownloadHandler(AlbumTFActivityFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumTFActivityFragment theFragment = mFragment.get();
            if (theFragment == null || theFragment.isRemoving()) {
                return;
            }

            FtpDownloadFile ftpDownloadFile = (FtpDownloadFile) msg.obj;
            switch (msg.what){
                case Constant.DOWN_UPDATE:
                    theFragment.downloadVideoUpdate(ftpDownloadFile);
                    break;
                case Constant.DOWN_OVER:
                    theFragment.downloadOver(ftpDownloadFile);
                    break;
                case Constant.DOWN_FAIL:
                    theFragment.downloadMediaFailed(ftpDownloadFile);
                    break;
                case Constant.FILE_NOT_FOUND:
                    theFragment.downloadFileNotFound(ftpDownloadFile);
                    break;
            }
        }


    }

    /**
     * Handles progress for video downloads only. It finds the entry by local video path, turns a
     * video-type entry back into a thumbnail entry with the remote path, stores the status and
     * progress, and redraws its section.
     */
    private void downloadVideoUpdate(FtpDownloadFile ftpDownloadFile){
        if (ftpDownloadFile.fileType != Constant.FILE_TYPE_VIDEO || videoTFList.size() <= 0){
            return;
        }

        boolean hasDownload = false;
        for (AlbumFile listedFile : videoTFList){
            if (ftpDownloadFile.localFilePath.equals(listedFile.localVideoPath)){
                hasDownload = true;
                if (listedFile.fileType == Constant.FILE_TYPE_VIDEO){
                    listedFile.fileType = Constant.FILE_TYPE_THUMBNAIL;
                    listedFile.remoteVideoPath = ftpDownloadFile.remoteFilePath;
                }

                listedFile.downloadStatus = Constant.DOWN_UPDATE;
                listedFile.downloadProcess = ftpDownloadFile.downloadProcess;

                break;
            }
        }

        if (hasDownload){
            refreshSpecifiedItemInTFVideoAlbumAdapter(ftpDownloadFile.localFilePath);
        }
    }

    /**
     * Handles a finished download by file type. createAt is derived from the local file name, so
     * the new entry lands in the right section.
     */
    private void downloadOver(FtpDownloadFile ftpDownloadFile){
        AlbumFile albumFile = new AlbumFile(ftpDownloadFile.fileType, ftpDownloadFile.remoteFilePath, ftpDownloadFile.localFilePath);
        albumFile.createAt = generateFileCreateAtFromName(ftpDownloadFile.localFilePath);

        switch (albumFile.fileType){
            case Constant.FILE_TYPE_PHOTO:
                boolean downloadPhotoExist = false;
                // A photo is appended only if its local path is not listed yet; the list is then
                // re-sorted because the entry was appended at its end.
                if (photoTFList.size() > 0){

                    for (AlbumFile listedFile : photoTFList){
                        if (albumFile.localPhotoPath.equals(listedFile.localPhotoPath)){
                            downloadPhotoExist = true;

                            break;
                        }
                    }
                }

                if (!downloadPhotoExist){
                    albumFile.needDownload = false;

                    photoTFList.add(albumFile);
                    refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_PHOTO, true);
                }

                // getContext is null once the fragment is detached, so the application context is
                // used for the media store notice instead.
                Context context = getContext();
                MediaUtils.sendInformToRefreshMediaStore(context == null ? mainApp.getApplicationContext() : context, albumFile.localPhotoPath);

                break;
            case Constant.FILE_TYPE_VIDEO:
                boolean downloadVideoExist = false;
                if (videoTFList.size() > 0){

                    for (AlbumFile listedFile : videoTFList){
                        // A finished video turns its thumbnail entry, matched by remote path, into
                        // a video entry and takes its size from the file on disk; with no match a
                        // new entry is appended.
                        if (listedFile.fileType == Constant.FILE_TYPE_THUMBNAIL &&
                                albumFile.remoteVideoPath.equals(listedFile.remoteVideoPath)){
                            listedFile.fileType = Constant.FILE_TYPE_VIDEO;
                            listedFile.needDownload = false;

                            if (listedFile.localVideoPath != null && listedFile.localVideoPath.length() > 0){
                                File localVideoFile = new File(listedFile.localVideoPath);
                                if (localVideoFile.exists()){
                                    listedFile.fileSize = localVideoFile.length();
                                }
                            }

                            downloadVideoExist = true;

                            break;
                        }
                    }
                }

                if (!downloadVideoExist){
                    albumFile.needDownload = false;

                    videoTFList.add(albumFile);
                }

                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, true);

                context = getContext();
                MediaUtils.sendInformToRefreshMediaStore(context == null ? mainApp.getApplicationContext() : context, albumFile.localVideoPath);
                break;
            case Constant.FILE_TYPE_THUMBNAIL:
                boolean downloadThumbExist = false;
                // A thumbnail download only knows the thumbnail's remote path, so the pending
                // video list is searched to recover the video's remote and local paths.
                for (AlbumFile needDownload : needDownloadVideoList){
                    if (needDownload.remoteThumbPath.equals(albumFile.remoteThumbPath)){
                        albumFile.remoteVideoPath = needDownload.remoteVideoPath;
                        albumFile.localVideoPath = needDownload.localVideoPath;
                        break;
                    }
                }

                // There is no break here, so every entry with the same local video path is
                // updated. An entry is reset to thumbnail type only when its video file is not on
                // disk.
                for (AlbumFile listedFile : videoTFList){
                    if (listedFile.localVideoPath.equals(albumFile.localVideoPath)){
                        downloadThumbExist = true;
                        if (!FileUtils.filePathExists(albumFile.localVideoPath)){
                            listedFile.fileType = Constant.FILE_TYPE_THUMBNAIL;
                            listedFile.remoteVideoPath = albumFile.remoteVideoPath;
                        }
                    }
                }

                if (!downloadThumbExist){
                    albumFile.needDownload = true;

                    videoTFList.add(albumFile);
                }

                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, true);
                break;
            default:
                LogUtils.e("Unknown download file type.");
                break;
        }
    }

    /**
     * Handles a failed download by file type. A photo placeholder marked as needing download is
     * added unless the local path is already listed. A failed video marks its thumbnail entry
     * DOWN_FAIL, which lets sync queue it again. A failed thumbnail is re-listed and its partial
     * file removed.
     */
    private void downloadMediaFailed(FtpDownloadFile ftpDownloadFile){
        if (ftpDownloadFile == null){
            return;
        }

        AlbumFile downloadFailedFile = new AlbumFile(ftpDownloadFile.fileType);
        downloadFailedFile.createAt = generateFileCreateAtFromName(ftpDownloadFile.localFilePath);
        switch (ftpDownloadFile.fileType){
            case Constant.FILE_TYPE_PHOTO:
                // With an empty list the search is skipped; both branches add the same
                // placeholder.
                if (photoTFList.size() > 0){
                    boolean downloadFailedExist = false;
                    for (AlbumFile album : photoTFList){
                        if (ftpDownloadFile.localFilePath.equals(album.localPhotoPath)){
                            downloadFailedExist = true;
                            break;
                        }
                    }

                    if (!downloadFailedExist){
                        downloadFailedFile.remotePhotoPath = ftpDownloadFile.remoteFilePath;
                        downloadFailedFile.needDownload = true;
                        photoTFList.add(downloadFailedFile);

                        refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_PHOTO, true);
                    }
                }else {
                    downloadFailedFile.remotePhotoPath = ftpDownloadFile.remoteFilePath;
                    downloadFailedFile.needDownload = true;
                    photoTFList.add(downloadFailedFile);

                    refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_PHOTO, true);
                }

                break;
            case Constant.FILE_TYPE_VIDEO:
                boolean downloadFailedVideoExist = false;
                if (videoTFList.size() > 0){

                    for (AlbumFile listedFile : videoTFList){
                        if (listedFile.fileType == Constant.FILE_TYPE_THUMBNAIL &&
                                ftpDownloadFile.localFilePath.equals(listedFile.localVideoPath)){
                            listedFile.downloadStatus = Constant.DOWN_FAIL;
                            listedFile.downloadProcess = ftpDownloadFile.downloadProcess;

                            downloadFailedVideoExist = true;

                            break;
                        }
                    }
                }

                // invertList is false because only status fields changed, not the list order.
                if (downloadFailedVideoExist){
                    refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                }

                break;
            case Constant.FILE_TYPE_THUMBNAIL:
                boolean downloadThumbFailedExist = false;
                for (AlbumFile needDownload : needDownloadVideoList){
                    if (needDownload.remoteThumbPath.equals(ftpDownloadFile.remoteFilePath)){
                        downloadFailedFile.remoteVideoPath = needDownload.remoteVideoPath;
                        downloadFailedFile.localVideoPath = needDownload.localVideoPath;

                        break;
                    }
                }

                // As in downloadOver, there is no break, so every entry with the recovered local
                // video path is turned into a thumbnail entry.
                for (AlbumFile listedFile : videoTFList){
                    if (listedFile.localVideoPath.equals(downloadFailedFile.localVideoPath)){
                        listedFile.fileType = Constant.FILE_TYPE_THUMBNAIL;
                        listedFile.remoteVideoPath = downloadFailedFile.remoteVideoPath;

                        downloadThumbFailedExist = true;
                    }
                }

                if (!downloadThumbFailedExist){
                    downloadFailedFile.needDownload = true;

                    videoTFList.add(downloadFailedFile);
                }

                // Removes the partially written thumbnail file after the entry has been updated.
                deleteLocalMediaFile(ftpDownloadFile.localFilePath);
                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, true);

                break;
        }
    }

    /**
     * Handles a file the card reported as not found. A photo only triggers a remote delete of that
     * path. A video removes its thumbnail entry, deletes the remote video and local thumbnail, and
     * shows a toast. A thumbnail adds an entry needing download, with video paths from the pending
     * list.
     */
    private void downloadFileNotFound(FtpDownloadFile ftpDownloadFile){
        if (ftpDownloadFile == null){
            return;
        }

        AlbumFile downloadNotFoundFile;
        switch (ftpDownloadFile.fileType){
            case Constant.FILE_TYPE_PHOTO:
                deleteRemoteMediaFile(Constant.FILE_TYPE_PHOTO, ftpDownloadFile.remoteFilePath);
                break;
            case Constant.FILE_TYPE_VIDEO:
                downloadNotFoundFile = null;
                for (AlbumFile listedFile : videoTFList) {
                    if (listedFile.fileType == Constant.FILE_TYPE_THUMBNAIL &&
                            ftpDownloadFile.localFilePath.equals(listedFile.localVideoPath)) {
                        downloadNotFoundFile = listedFile;
                        break;
                    }
                }

                if (downloadNotFoundFile != null){
                    videoTFList.remove(downloadNotFoundFile);

                    deleteRemoteMediaFile(Constant.FILE_TYPE_VIDEO, downloadNotFoundFile.remoteVideoPath);
                    deleteLocalAlbumFile(downloadNotFoundFile);

                    refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                    showShortToast(R.string.gallery_sync_file_not_exist);
                }
                break;
            case Constant.FILE_TYPE_THUMBNAIL:
                downloadNotFoundFile = new AlbumFile(ftpDownloadFile.fileType);
                downloadNotFoundFile.createAt = generateFileCreateAtFromName(ftpDownloadFile.localFilePath);

                for (AlbumFile needDownload : needDownloadVideoList){
                    if (needDownload.remoteThumbPath.equals(ftpDownloadFile.remoteFilePath)){
                        downloadNotFoundFile.remoteVideoPath = needDownload.remoteVideoPath;
                        downloadNotFoundFile.localVideoPath = needDownload.localVideoPath;

                        break;
                    }
                }

                downloadNotFoundFile.needDownload = true;
                videoTFList.add(downloadNotFoundFile);

                refreshTFOriginalAlbumAdapter(Constant.FILE_TYPE_VIDEO, true);

                break;
        }
    }




    /**
     * Loads the local album without blocking the UI. doInBackground scans and sorts into the
     * fragment's fields; onPostExecute, on the UI thread, hands them to both adapters and only
     * then starts the remote query.
     */
    private class TFFileTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            getAlbumTFFilesFromLocalStorage();

            // The flat list must be sorted before the child lists are built from it, so indices
            // into it match the order shown.
            photoTFGroup = sort(genGroup(photoTFList));
            photoTFList = sortMediaListByCreateAt(photoTFList);
            photoTFGroupChild = genGroupChildData(photoTFList);

            videoTFGroup = sort(genGroup(videoTFList));
            videoTFList = sortMediaListByCreateAt(videoTFList);
            videoTFGroupChild = genGroupChildData(videoTFList);

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            photoTFRecycleListAdapter.addParentData(photoTFGroup);
            photoTFRecycleListAdapter.addDatas(photoTFGroupChild);

            videoTFRecycleListAdapter.addParentData(videoTFGroup);
            videoTFRecycleListAdapter.addDatas(videoTFGroupChild);

            // Posting the start message here means the remote query begins only after the local
            // list is displayed.
            connectHandler.sendMessage(connectHandler.obtainMessage(OPT_START_QUERY_MEDIA));
        }
    }



    /**
     * Drives the remote query sequence on the thread that created it. Worker threads and upData
     * post messages here instead of touching fragment state directly. It has the same
     * weak-reference guard as DownloadHandler.
     */
    static class ConnectHandler extends Handler {
        WeakReference<AlbumTFActivityFragment> mFragement;
        public ConnectHandler(AlbumTFActivityFragment fragment) {
            mFragement = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AlbumTFActivityFragment theFragment = mFragement.get();
            if (theFragment == null || theFragment.isRemoving()) {
                return;
            }

            switch (msg.what) {
                case OPT_START_QUERY_MEDIA:
                    // Wi-Fi is checked again when the message is handled; without the link, only
                    // the local list stays on screen.
                    if (theFragment.mainApp.isWifiHasConnectedToDrone()) {
                        theFragment.startQueryMediaInfo();
                    }
                    break;
                case OPT_GET_PHOTO_THUMBNAILS_TIMEOUT:
                    theFragment.showShortToast("Failed to send get photo thumbnails command!");
                    break;
                case OPT_GET_VIDEO_THUMBNAILS_TIMEOUT:
                    theFragment.showShortToast("Failed to send get video thumbnails command!");
                    break;
                case OPT_DELETE_MEDIA_TIMEOUT:
                    theFragment.showShortToast("Failed to send delete remote media command!");
                    break;
                case OPT_GET_REMOTE_PHOTO_THUMB:
                    // The page index is read from the fragment when the message is handled, so
                    // doHandleThumbnailInfo must update it before posting.
                    theFragment.getRemotePhotoThumbnails(theFragment.potoThumbPageIndex);
                    break;
                case OPT_GET_REMOTE_VIDEO_THUMB:
                    theFragment.getRemoteVideoThumbnails(theFragment.videoThumbPageIndex);
                    break;
                case OPT_RECEIVE_THUMBNAIL_INFO:
                    theFragment.doHandleThumbnailInfo((ThumbnailInfo) msg.obj);
                    break;
                case OPT_PROCESS_NEED_DOWNLOAD_MEDIA:
                    theFragment.processNeedDownloadMedia();
                    break;
            }
        }
    }


    /*  *************************************** Communication ****************************************
     */

    public Handler downloadHandler;
    /**
     * Created in initData; used by the task, the query threads and upData to post back to
     * ConnectHandler.
     */
    private Handler connectHandler;


    /**
     * Absolute folder paths set by createLocalFileDirectory. Every local download target is built
     * under them and checked against them.
     */
    private String localThumbTFDir;
    private String localAlbumTFDir;

    /**
     * Command channel singleton; replies reach upData after setClientController(this) in
     * startQueryMediaInfo.
     */
    private TachControl tachControl;
    /**
     * Page numbers for the remote listings; each starts at 1 and is increased after every full
     * page.
     */
    private int potoThumbPageIndex;
    private int videoThumbPageIndex;
    /**
     * Download targets collected from each page of the remote listing. processNeedDownloadMedia
     * reads them, and the video list also maps finished or failed thumbnail downloads back to
     * their video paths.
     */
    private List<AlbumFile> needDownloadPhotoList = new ArrayList<>();
    private List<AlbumFile> needDownloadVideoList = new ArrayList<>();

    /**
     * what codes for ConnectHandler: the start trigger, three send-failure toasts, the two paging
     * requests, a parsed listing, and the final download step.
     */
    public final static int OPT_START_QUERY_MEDIA = 1;
    public final static int OPT_GET_PHOTO_THUMBNAILS_TIMEOUT = 2;
    public final static int OPT_GET_VIDEO_THUMBNAILS_TIMEOUT = 3;
    public final static int OPT_DELETE_MEDIA_TIMEOUT = 4;
    public final static int OPT_GET_REMOTE_PHOTO_THUMB = 5;
    public final static int OPT_GET_REMOTE_VIDEO_THUMB = 6;
    public final static int OPT_RECEIVE_THUMBNAIL_INFO = 7;
    public final static int OPT_PROCESS_NEED_DOWNLOAD_MEDIA = 8;



    /**
     * 启动时查询媒体信息。
     */
    private void startQueryMediaInfo() {
        // Registers for replies before the first request so the photo listing cannot be missed;
        // the query always starts with photo page 1.
        tachControl.setClientController(this);

        potoThumbPageIndex = 1;
        connectHandler.sendMessage(connectHandler
                .obtainMessage(OPT_GET_REMOTE_PHOTO_THUMB));
    }

    /**
     * 请求照片缩略图。
     */
    private void getRemotePhotoThumbnails(final int pageIndex) {
        // Sends the photo listing query, type 1, for one page on a new thread so the send runs off
        // the UI thread. If sendCmd reports failure a toast is posted, and no further page is
        // requested.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = JsonUtil.createMediaQueryJson(
                        Config.SEQ_CMD.CMD_REQ_TF_MEDIA_GET.ordinal(),
                        1,
                        0, pageIndex,
                        ORIGINAL_MAX_PAGE_SIZE);
                if (!tachControl.sendCmd(jsonStr)) {
                    connectHandler.sendMessage(connectHandler
                            .obtainMessage(OPT_GET_PHOTO_THUMBNAILS_TIMEOUT));
                }
            }
        }).start();
    }

    /**
     * 请求视频缩略图。
     */
    private void getRemoteVideoThumbnails(final int pageIndex) {
        // Same as the photo query but with type 2 for videos; doHandleThumbnailInfo moves here
        // after the last photo page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = JsonUtil.createMediaQueryJson(
                        Config.SEQ_CMD.CMD_REQ_TF_MEDIA_GET.ordinal(),
                        2,
                        0, pageIndex,
                        ORIGINAL_MAX_PAGE_SIZE);
                if (!tachControl.sendCmd(jsonStr)) {
                    connectHandler.sendMessage(connectHandler
                            .obtainMessage(OPT_GET_VIDEO_THUMBNAILS_TIMEOUT));
                }
            }
        }).start();
    }

    /**
     * 删除 TF 卡上的远程媒体文件。
     */
    private void deleteRemoteMediaFile(int fileType, String remoteMediaPath){
        // Maps the file type to the card folder ("photo", or "video" for both video types) and
        // sends only the file name. Example: "/photo/pic.jpg" becomes ("photo", ["pic.jpg"]).
        // Unknown types or empty names send nothing.
        String remoteDirectory;
        switch (fileType){
            case Constant.FILE_TYPE_PHOTO:
                remoteDirectory = "photo";
                break;
            case Constant.FILE_TYPE_VIDEO:
            case Constant.FILE_TYPE_THUMBNAIL:
                remoteDirectory = "video";
                break;
            default:
                remoteDirectory = null;
                break;
        }

        String fileName = generateFileNameWithExtension(remoteMediaPath);
        if (remoteDirectory != null && fileName != null && fileName.length() > 0){
            deleteRemoteMedia(remoteDirectory, new String[]{fileName});
        }
    }

    /**
     * Same folder mapping as deleteRemoteMediaFile, but names are sent in batches of at most
     * maxDeleteSize per command.
     */
    private void deleteRemoteMediaFiles(int fileType, List<String> remoteMediaPathList){
        String remoteDirectory;
        switch (fileType){
            case Constant.FILE_TYPE_PHOTO:
                remoteDirectory = "photo";
                break;
            case Constant.FILE_TYPE_VIDEO:
            case Constant.FILE_TYPE_THUMBNAIL:
                remoteDirectory = "video";
                break;
            default:
                remoteDirectory = null;
                break;
        }

        if (remoteDirectory != null && !Utility.isCollectionEmpty(remoteMediaPathList)){
            // Example with 23 valid paths: a batch of 10 is sent when the 11th arrives, another
            // when the 21st arrives, and the last 3 after the loop.
            int maxDeleteSize = 10;
            String[] fileList = new String[maxDeleteSize];
            String fileName;

            int count = 0;
            for (String deleteFile : remoteMediaPathList){
                if (count >= maxDeleteSize){
                    // The array is reused for the next batch, so the sender gets its own copy.
                    deleteRemoteMedia(remoteDirectory, fileList.clone());
                    count = 0;
                }

                fileName = generateFileNameWithExtension(deleteFile);
                // Paths without a usable file name are skipped and do not take a slot in the
                // batch.
                if (fileName != null && fileName.length() > 0){
                    fileList[count] = fileName;
                    count++;
                }
            }

            // The last partial batch is copied into an array of exact length, so no empty slots
            // from the reused buffer are sent.
            if (count > 0){
                String[] lastFileList = new String[count];
                System.arraycopy(fileList, 0, lastFileList, 0, count);

                deleteRemoteMedia(remoteDirectory, lastFileList);
            }
        }
    }

    /**
     * @param remoteDirectory "photo" or "video"
     */
    private void deleteRemoteMedia(final String remoteDirectory, final String[] fileNameList) {
        // Sends the delete command on its own thread; a failed send posts a toast back through
        // connectHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonStr = JsonUtil.createMediaDeleteJson(
                        Config.SEQ_CMD.CMD_REQ_TF_MEDIA_DELETE.ordinal(), remoteDirectory,
                        fileNameList);
                if (!tachControl.sendCmd(jsonStr)) {
                    connectHandler.sendMessage(connectHandler
                            .obtainMessage(OPT_DELETE_MEDIA_TIMEOUT));
                }
            }
        }).start();
    }

    /**
     * Two plain-text notices are only logged. Other replies are parsed as JSON whose CMD value
     * indexes SEQ_CMD by ordinal, matching the ordinals used when sending. Only TF media listing
     * replies with RESULT 0 and a non-empty PARAM are acted on, and they are posted to
     * connectHandler. Any parse or index error is caught and logged.
     */
    @Override
    public void upData(String out) {
        if (out.equals("tcp_fail_receive")) {
            LogUtils.d("Receive msg TCP_FAIL_RECEIVE.");
        } else if (out.equals("sdcard_update")) {
            LogUtils.d("Receive msg SDCARD_UPDATE.");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(out);
                int sequence = Integer.valueOf(jsonObject.getString("CMD"));
                int result = Integer.valueOf(jsonObject.getString("RESULT"));
                Config.SEQ_CMD seq = Config.SEQ_CMD.values()[sequence];

                switch (seq) {
                    case CMD_REQ_TF_MEDIA_GET:
                        String json = jsonObject.getString("PARAM");
                        if (result == 0 && json != null && json.length() > 0) {
                            Gson gson = new Gson();
                            ThumbnailInfo thumbnailInfo = gson.fromJson(json, ThumbnailInfo.class);
                            connectHandler.sendMessage(connectHandler.obtainMessage(OPT_RECEIVE_THUMBNAIL_INFO, thumbnailInfo));
                        } else {
                            LogUtils.e("Receive TF media info error.\n" + out);
                        }
                        break;
                }
                LogUtils.d("seq:" + seq.toString() + " " + seq.ordinal());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, "upData: Exception "
                        + e.toString());
            }
        }
    }

    /**
     * Advances the query. Photo replies add download targets, then request the next photo page
     * after a full page, or video page 1 otherwise. Video replies do the same and then start
     * downloading. Example: 23 photos come as 10, 10 and 3; the short third page switches to
     * videos. With exactly 20, an empty third page switches as well.
     */
    private void doHandleThumbnailInfo(ThumbnailInfo thumbnailInfo) {
        if (thumbnailInfo == null) {
            return;
        }

        int fileType = thumbnailInfo.getFiletype();
        int pageSize = thumbnailInfo.getPagesize();
        if (fileType == 1) {
            if (pageSize > 0) {
                String localName;
                String localFilePath;
                String remoteFilePath;
                AlbumFile needDownloadFile;

                List<ThumbnailInfo.FilelistEntity> fileList = thumbnailInfo
                        .getFilelist();
                for (ThumbnailInfo.FilelistEntity filelistEntity : fileList) {
                    // The local name is the remote name with "20" prepended; the remote path is
                    // the name under /photo/.
                    localName = "20" + filelistEntity.getName();
                    localFilePath = localAlbumTFDir + File.separator + localName;
                    // Entries whose name would resolve outside the album folder, for example one
                    // containing "../", are skipped and never downloaded.
                    if (!isPathInsideDirectory(localAlbumTFDir, localFilePath)) {
                        continue;
                    }

                    remoteFilePath = "/photo/"
                            + filelistEntity.getName();
                    needDownloadFile = new AlbumFile(remoteFilePath, localFilePath, 0L, true);
                    needDownloadPhotoList.add(needDownloadFile);
                }

                if (pageSize == ORIGINAL_MAX_PAGE_SIZE) {
                    potoThumbPageIndex++;
                    connectHandler
                            .sendMessage(connectHandler
                                    .obtainMessage(OPT_GET_REMOTE_PHOTO_THUMB));
                } else {
                    videoThumbPageIndex = 1;
                    connectHandler
                            .sendMessage(connectHandler
                                    .obtainMessage(OPT_GET_REMOTE_VIDEO_THUMB));
                }
            } else {
                videoThumbPageIndex = 1;
                connectHandler
                        .sendMessage(connectHandler
                                .obtainMessage(OPT_GET_REMOTE_VIDEO_THUMB));
            }
        } else if (fileType == 2) {
            if (pageSize > 0) {
                String localThumbPath;
                String localVideoPath;
                String remoteThumbPath;
                String remoteVideoPath;
                AlbumFile needDownloadVideo;

                String videoName;
                List<ThumbnailInfo.FilelistEntity> fileList = thumbnailInfo
                        .getFilelist();
                for (ThumbnailInfo.FilelistEntity filelistEntity : fileList) {
                    // Example for thumbnail "clip.jpg": local video is the album folder plus
                    // "20clip.mp4", local thumbnail is the thumbnail folder plus "20clip.jpg", and
                    // the remote paths are /video/clip.mp4 and /video/thumb/clip.jpg.
                    videoName = generateVideoNameFromThumbName(filelistEntity.getName());
                    localVideoPath = localAlbumTFDir + File.separator + "20" + videoName;
                    localThumbPath = localThumbTFDir + File.separator + "20" + filelistEntity.getName();
                    // Both derived local paths must stay inside their own folders, or the entry is
                    // skipped.
                    if (!isPathInsideDirectory(localAlbumTFDir, localVideoPath) ||
                            !isPathInsideDirectory(localThumbTFDir, localThumbPath)) {
                        continue;
                    }
                    remoteVideoPath = "/video/" + videoName;
                    remoteThumbPath = "/video/thumb/" + filelistEntity.getName();

                    needDownloadVideo = new AlbumFile(remoteThumbPath, remoteVideoPath, localThumbPath, localVideoPath, true);
                    needDownloadVideoList.add(needDownloadVideo);
                }

                if (pageSize == ORIGINAL_MAX_PAGE_SIZE) {
                    videoThumbPageIndex++;
                    connectHandler
                            .sendMessage(connectHandler
                                    .obtainMessage(OPT_GET_REMOTE_VIDEO_THUMB));
                } else {
                    LogUtils.d("------ \u9700\u8981\u4e0b\u8f7d\u7684\u6587\u4ef6\uff0c\u56fe\u7247\uff1a" + needDownloadPhotoList.size() + "\u5f20,\u89c6\u9891\uff1a" + needDownloadVideoList.size() + "\u4e2a\u3002");

                    connectHandler.sendMessage(connectHandler.obtainMessage(OPT_PROCESS_NEED_DOWNLOAD_MEDIA));
                }
            } else {

                LogUtils.d("------ \u9700\u8981\u4e0b\u8f7d\u7684\u6587\u4ef6\uff0c\u56fe\u7247\uff1a" + needDownloadPhotoList.size() + "\u5f20,\u89c6\u9891\uff1a" + needDownloadVideoList.size() + "\u4e2a\u3002");

                connectHandler
                        .sendMessage(connectHandler
                                .obtainMessage(OPT_PROCESS_NEED_DOWNLOAD_MEDIA));
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The base plus a
     * separator must be a prefix, so the folder itself and a sibling such as "dirX" next to "dir"
     * do not count as inside. Any IOException counts as outside.
     */
    private static boolean isPathInsideDirectory(String directory, String filePath) {
        try {
            String base = new File(directory).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Queues every pending photo and then every pending video thumbnail on a new thread. Full
     * videos are not queued here; they download only when the user syncs or taps a thumbnail
     * entry.
     */
    private void processNeedDownloadMedia() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FtpDownloadFile ftpDownloadFile;
                // download photo
                if (!Utility.isCollectionEmpty(needDownloadPhotoList)) {
                    for (AlbumFile needDownloadFile : needDownloadPhotoList) {
                        ftpDownloadFile = new FtpDownloadFile(needDownloadFile.fileType, needDownloadFile.remotePhotoPath,
                                needDownloadFile.localPhotoPath);
                        ftpDownloadFile.count = count++;
                        downloadFile(ftpDownloadFile);
                    }
                }

                // download video thumbnails
                if (!Utility.isCollectionEmpty(needDownloadVideoList)) {
                    for (AlbumFile albumFile : needDownloadVideoList) {
                        ftpDownloadFile = new FtpDownloadFile(albumFile.fileType, albumFile.remoteThumbPath, albumFile.localThumbPath);
                        ftpDownloadFile.count = count++;
                        downloadFile(ftpDownloadFile);
                    }
                }
            }
        }).start();
    }

    /**
     * Hands the file to the FTP connection; progress and results come back through
     * downloadHandler. An IOException here is only printed.
     */
    private void downloadFile(FtpDownloadFile ftpDownloadFile) {
        try {
            ftpConnection.download(ftpDownloadFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    //  过渡提示对话框

    public void showTFAlbumNoticeDialog() {
        // Shows a notice dialog that closes itself after about six seconds. Each tick shows the
        // remaining whole seconds after the confirm text; integer division truncates, so 5999 ms
        // shows 5. Close and confirm both cancel the timer and dismiss.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_common_use_3, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView content = (TextView) layout.findViewById(R.id.content);
        ImageView iv_close = (ImageView) layout.findViewById(R.id.iv_close);
        final TextView tv_confirm = (MagicTextView) layout.findViewById(R.id.tv_confirm);

        final String confirm = getResources().getString(R.string.confirm);

        title.setText(getResources().getString(R.string.gallery_tf_card));
        content.setText(getResources().getString(R.string.gallery_tf_notice_content));

        final CountDownTimer downTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_confirm.setText(confirm + " (" + millisUntilFinished / 1000
                        + ")");
            }

            @Override
            public void onFinish() {
                // The timer also fires after a manual dismissal if it was not cancelled, so it
                // only updates and dismisses a dialog that is still showing.
                if (dialog.isShowing()) {
                    tv_confirm.setText(confirm + " (0)");
                    dialog.dismiss();
                }
            }
        };
        downTimer.start();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTimer.cancel();
                dialog.dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTimer.cancel();
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }
}
