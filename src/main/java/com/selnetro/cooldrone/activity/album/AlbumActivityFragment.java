/*
 * Shows the locally stored photos and videos as two date-grouped lists, one tab visible at a time,
 * with a select mode for batch delete and share. When the activity is created it shows a countdown
 * notice dialog, creates the storage directories and runs FileTask. FileTask scans the camera
 * directory in the background, splits files by extension into photoList and videoList, and builds
 * sorted date groups that it passes to the two adapters on the main thread. The public methods
 * update the selection bar and open the preview, and a delete made in the preview returns through
 * onActivityResult. startSelectFlag and isCurrentSwitchVideo are the shared state that decides
 * which list each click, delete and share acts on.
 */
package com.selnetro.cooldrone.activity.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import com.selnetro.cooldrone.adapter.AlbumRecycleListAdapter;
import com.selnetro.cooldrone.base.BackHandledFragment;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.utils.LocaleUtils;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.utils.Utility;
import com.selnetro.cooldrone.widget.MagicTextView;
import com.selnetro.cooldrone.widget.containRecyclerScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//显示图库列表页面
public class AlbumActivityFragment extends BackHandledFragment {
    private static final String TAG = "AlbumActivityFragment";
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
    @BindView(R.id.rv_photo_list)
    RecyclerView rvPhotoList;
    @BindView(R.id.rv_video_list)
    RecyclerView rvVideoList;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_sync)
    ImageView ivSync;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.contain_recycler_scroll_view)
    containRecyclerScrollView scrollView;
    @BindView(R.id.rl_action)
    RelativeLayout rlAction;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;

    private AlbumRecycleListAdapter photoRecycleListAdapter;
    private AlbumRecycleListAdapter videoRecycleListAdapter;

    /**
     * Absolute directory paths set by createLocalFileDirectory; the thumbnail and audio path
     * builders read them, so they must be set before FileTask runs.
     */
    private String localAlbumDir;
    private String localThumbDir;
    private String localAudioDir;
    /**
     * Kept so onDestroyView can cancel the countdown and dismiss the dialog built in
     * showPhoneAlbumNoticeDialog.
     */
    private Dialog noticeDialog;
    private CountDownTimer noticeDownTimer;

    /**
     * Flat lists of the scanned files; a scan replaces them with newly built lists, while deletes
     * remove entries from them in place.
     */
    private List<AlbumFile> photoList = new ArrayList<>();
    private List<AlbumFile> videoList = new ArrayList<>();
    /**
     * Group keys and, in the same order, the files of each group. Both are built with the same
     * sort, so child list i always belongs to key i, and the adapters take the two together.
     */
    List<String> photoGroup = new ArrayList<>();
    List<String> videoGroup = new ArrayList<>();
    List<List<AlbumFile>> photoGroupChild = new ArrayList<>();
    List<List<AlbumFile>> videoGroupChild = new ArrayList<>();

    /**
     * isCurrentSwitchVideo is true while the video tab is shown; startSelectFlag is true in select
     * mode, and tab switching is blocked while it is set.
     */
    private boolean isCurrentSwitchVideo = false;
    private boolean startSelectFlag = false;

    public AlbumActivityFragment() {

    }

    public static AlbumActivityFragment newInstance() {
        return new AlbumActivityFragment();
    }

    /*
     * Bind views with ButterKnife
     * Set up list adapters
     * Init view with default status
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);

        ButterKnife.bind(this, view);

        // The default state is the photo tab: its selected label and list are shown, the video tab
        // shows its unselected label, and the action bar stays hidden until select mode.
        tvPhotoSelected.setVisibility(View.VISIBLE);
        tvPhotoUnselected.setVisibility(View.GONE);
        tvVideoSelected.setVisibility(View.GONE);
        tvVideoUnselected.setVisibility(View.VISIBLE);

        rvPhotoList.setVisibility(View.VISIBLE);
        rvVideoList.setVisibility(View.GONE);

        rlAction.setVisibility(View.GONE);

        // Each list gets its own LinearLayoutManager, because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager photoLinearLayoutManager = new LinearLayoutManager(getActivity());
        photoLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPhotoList.setLayoutManager(photoLinearLayoutManager);
        // The adapters start empty here; FileTask's onPostExecute fills them once the scan has
        // finished.
        photoRecycleListAdapter = new AlbumRecycleListAdapter(getActivity(), this);
        rvPhotoList.setAdapter(photoRecycleListAdapter);

        LinearLayoutManager videoLinearLayoutManager = new LinearLayoutManager(getActivity());
        videoLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvVideoList.setLayoutManager(videoLinearLayoutManager);
        videoRecycleListAdapter = new AlbumRecycleListAdapter(getActivity(), this);
        rvVideoList.setAdapter(videoRecycleListAdapter);

        return view;
    }

    /*
     * Execute activity-like init logic in this callback method
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setRetainInstance keeps this fragment instance across configuration changes, so the
        // lists and flags survive while the view is rebuilt.
        setRetainInstance(true);

        //Notice dialog about the phone album
        showPhoneAlbumNoticeDialog();
        //Create local directories and load files as group
        initData();
    }

    @Override
    public void onBackPressed() {
        doExit();
    }

    /**
     * In select mode, back only leaves select mode: it clears the isSelect flag of every file in
     * the current tab's list, calls setShowChoose(false) on that tab's adapter and hides the
     * action bar. Outside select mode it finishes.
     */
    private void doExit() {
        if (startSelectFlag) {
            startSelectFlag = false;
            mActionbarChoose.setText(R.string.gallery_select);
            if (isCurrentSwitchVideo) {
                initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                videoRecycleListAdapter.setShowChoose(false);
            } else {
                initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                photoRecycleListAdapter.setShowChoose(false);
            }
            rlAction.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @OnClick({R.id.actionbar_back, R.id.actionbar_choose})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.actionbar_choose:
                // The choose button toggles select mode; its leave branch is the same reset that
                // doExit and onActionClick do, and the three must stay in step.
                if (startSelectFlag) {
                    startSelectFlag = false;
                    mActionbarChoose.setText(R.string.gallery_select);
                    if (isCurrentSwitchVideo) {
                        initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                        videoRecycleListAdapter.setShowChoose(false);
                    } else {
                        initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                        photoRecycleListAdapter.setShowChoose(false);
                    }
                    rlAction.setVisibility(View.GONE);
                } else {
                    // Select mode starts with nothing selected, so share and delete are shown
                    // disabled, sync is hidden and the count is hidden until
                    // callbackModifyCheckCount updates them.
                    startSelectFlag = true;
                    mActionbarChoose.setText(R.string.cancel);
                    if (isCurrentSwitchVideo) {
                        videoRecycleListAdapter.setShowChoose(true);
                    } else {
                        photoRecycleListAdapter.setShowChoose(true);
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

    @OnClick({R.id.tv_photo_unselected, R.id.tv_photo_selected, R.id.tv_video_selected, R.id.tv_video_unselected})
    public void onSwitchClick(final View v) {
        // Only the unselected labels have a case; a click on the label of the tab already shown
        // matches nothing and changes nothing.
        switch (v.getId()) {
            case R.id.tv_photo_unselected:
                // Switching is ignored during select mode, so a selection never spans both lists.
                // Each switch scrolls the outer scroll view back to the top.
                if (!startSelectFlag) {
                    tvPhotoSelected.setVisibility(View.VISIBLE);
                    tvPhotoUnselected.setVisibility(View.GONE);

                    tvVideoSelected.setVisibility(View.GONE);
                    tvVideoUnselected.setVisibility(View.VISIBLE);

                    isCurrentSwitchVideo = false;

                    rvPhotoList.setVisibility(View.VISIBLE);
                    rvVideoList.setVisibility(View.GONE);

                    scrollView.fullScroll(View.FOCUS_UP);
                }
                break;
            case R.id.tv_video_unselected:
                if (!startSelectFlag) {
                    tvPhotoSelected.setVisibility(View.GONE);
                    tvPhotoUnselected.setVisibility(View.VISIBLE);

                    tvVideoSelected.setVisibility(View.VISIBLE);
                    tvVideoUnselected.setVisibility(View.GONE);

                    isCurrentSwitchVideo = true;

                    rvPhotoList.setVisibility(View.GONE);
                    rvVideoList.setVisibility(View.VISIBLE);

                    scrollView.fullScroll(View.FOCUS_UP);
                }
                break;
        }
    }

    @OnClick({R.id.iv_delete, R.id.iv_share, R.id.iv_sync})
    public void onActionClick(final View v) {
        // Actions run only in select mode, and the selection is read from the isSelect flags of
        // the current tab's list.
        if (startSelectFlag) {
            List<AlbumFile> selectList;
            if (isCurrentSwitchVideo) {
                selectList = getSelectedAlbumList(Constant.FILE_TYPE_VIDEO);
            } else {
                selectList = getSelectedAlbumList(Constant.FILE_TYPE_PHOTO);
            }

            // With nothing selected no action runs, but select mode is still left further down.
            if (!Utility.isCollectionEmpty(selectList)) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        //delete file
                        if (isCurrentSwitchVideo) {
                            //Batch delete videos
                            for (AlbumFile albumFile : selectList) {
                                // For each video the audio file with the same bare name in the
                                // audio directory is removed first, then the video with its
                                // thumbnail, then the list entry.
                                String audioPath = generateLocalAudioPathFromLocalVideoPath(albumFile.localVideoPath);
                                deleteLocalMediaFile(audioPath);

                                deleteLocalAlbumFile(albumFile);

                                videoList.remove(albumFile);
                            }
                            // The adapter is rebuilt once after the loop. needResortAt is false
                            // because removing entries does not change the date order of the rest.
                            refreshPhoneAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                        } else {
                            //Batch delete images
                            for (AlbumFile albumFile : selectList) {
                                deleteLocalAlbumFile(albumFile);
                                photoList.remove(albumFile);
                            }
                            refreshPhoneAlbumAdapter(Constant.FILE_TYPE_PHOTO, false);
                        }
                        break;
                    case R.id.iv_share:
                        //Share file to other social media
                        if (isCurrentSwitchVideo) {
                            int count = selectList.size();
                            // Toast wording depends on the locale code: codes 1 and 3 always show
                            // the count with the select-video string, while other codes use a
                            // separate singular message when only one file is selected.
                            switch (LocaleUtils.getSystemLocale(getActivity())) {
                                case 1:
                                case 3:
                                    showShortToast(getString(R.string.main_share) + " " + count + " " + getString(R.string.gallery_select_video));
                                    break;
                                default:
                                    if (count > 1) {
                                        showShortToast(getString(R.string.main_share) + " " + count + " " + getString(R.string.gallery_video));
                                    } else {
                                        showShortToast(getString(R.string.gallery_share_one_video));
                                    }
                                    break;
                            }
                            // No size check is needed here, because the check above already
                            // ensured that selectList is not empty.
                            shareMediaBySystem(selectList);
                        } else {
                            int count = selectList.size();
                            switch (LocaleUtils.getSystemLocale(getActivity())) {
                                case 1:
                                case 3:
                                    showShortToast(getString(R.string.main_share) + " " + count + " " + getString(R.string.gallery_select_photo));
                                    break;
                                default:
                                    if (count > 1) {
                                        showShortToast(getString(R.string.main_share) + " " + count + " " + getString(R.string.gallery_photo));
                                    } else {
                                        showShortToast(getString(R.string.gallery_share_one_photo));
                                    }
                                    break;
                            }
                            // Photos also go through shareMediaBySystem, which picks the
                            // MIME type from the first file's type.
                            if (selectList.size() > 0) {
                                shareMediaBySystem(selectList);
                            }
                        }
                        break;
                }
            }

            // Every action, share included, ends select mode and clears all isSelect flags of the
            // current list.
            startSelectFlag = false;
            mActionbarChoose.setText(R.string.gallery_select);
            if (isCurrentSwitchVideo) {
                initAlbumSelectStatus(Constant.FILE_TYPE_VIDEO);
                videoRecycleListAdapter.setShowChoose(false);
            } else {
                initAlbumSelectStatus(Constant.FILE_TYPE_PHOTO);
                photoRecycleListAdapter.setShowChoose(false);
            }
            rlAction.setVisibility(View.GONE);
        }
    }

    /*
     * Result of the preview activity
     * Reads the action, the file type and the position in the relative list (photo list or video list)
     * On delete: removes the file and its local extras, then refreshes the relative list adapter
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD:
                //Preview Activity return result
                if (resultCode == Activity.RESULT_OK) {
                    // Each extra is cast from a boxed Integer, so a RESULT_OK intent must carry
                    // all three keys.
                    int operateAction = (Integer) data.getSerializableExtra(MediaPreviewActivity.PREVIEW_ALBUM_ACTION);
                    int mediaType = (Integer) data.getSerializableExtra(MediaPreviewActivity.PREVIEW_FILE_TYPE);
                    int positionInList = (Integer) data.getSerializableExtra(MediaPreviewActivity.PREVIEW_CURRENT_POSITION);
                    if (operateAction == MediaPreviewActivity.ACTION_DELETE) {
                        switch (mediaType) {
                            case Constant.FILE_TYPE_VIDEO:
                                // positionInList indexes the list that was passed to the preview,
                                // which is this same videoList, so the list must not have changed
                                // while the preview was open.
                                AlbumFile localVideo = videoList.get(positionInList);

                                deleteLocalAlbumFile(localVideo);

                                String videoAudioPath = generateLocalAudioPathFromLocalVideoPath(localVideo.localVideoPath);
                                deleteLocalMediaFile(videoAudioPath);

                                videoList.remove(localVideo);

                                refreshPhoneAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                                break;
                            // Thumbnail-type entries are removed only while
                            // mainApp.isWifiHasConnectedToDrone() is true; otherwise a toast is
                            // shown and nothing is deleted.
                            case Constant.FILE_TYPE_THUMBNAIL:
                                if (!mainApp.isWifiHasConnectedToDrone()) {
                                    showShortToast(getString(R.string.gallery_download_need_connection));
                                    return;
                                }
                                AlbumFile droneVideo = videoList.get(positionInList);

                                deleteLocalAlbumFile(droneVideo);

                                // For this type the audio path is derived from localThumbPath
                                // rather than localVideoPath; both keep the bare name before the
                                // last dot.
                                String droneAudioPath = generateLocalAudioPathFromLocalVideoPath(droneVideo.localThumbPath);
                                deleteLocalMediaFile(droneAudioPath);

                                videoList.remove(droneVideo);

                                refreshPhoneAlbumAdapter(Constant.FILE_TYPE_VIDEO, false);
                                break;
                            case Constant.FILE_TYPE_PHOTO:
                                AlbumFile photo = photoList.get(positionInList);

                                deleteLocalAlbumFile(photo);

                                photoList.remove(photo);

                                refreshPhoneAlbumAdapter(Constant.FILE_TYPE_PHOTO, false);
                                break;
                        }
                    } else if (operateAction == MediaPreviewActivity.ACTION_SYNC) {
                        switch (mediaType) {
                            default:
                                break;
                        }
                    }
                }
                break;
        }
    }

    //Create local directories and load files as group
    private void initData() {
        // The directory fields must be set before the task starts, because the scan builds
        // thumbnail paths from localThumbDir.
        createLocalFileDirectory();

        new FileTask().execute();

        Glide.get(getActivity()).setMemoryCategory(MemoryCategory.NORMAL);
    }

    /**
     * refresh photo or video recycle list view data adapter.
     *
     * @param mediaType    photo or video
     * @param needResortAt whether to re-sort the media list by create date afterwards
     */
    private void refreshPhoneAlbumAdapter(int mediaType, boolean needResortAt) {
        // Rebuilds groups and children from the current flat list. The parent data is replaced,
        // the adapter's child data is cleared, and then the new children are added, so that group
        // and child lists line up.
        if (mediaType == Constant.FILE_TYPE_PHOTO) {
            photoGroup = sort(genGroup(photoList));
            photoRecycleListAdapter.refreshParentData(photoGroup);

            photoRecycleListAdapter.clear();

            photoGroupChild = genGroupChildData(photoList);
            photoRecycleListAdapter.addDatas(photoGroupChild);

            // The resort runs after the adapter has been fed, so it only changes the order of the
            // flat list used for later lookups such as preview positions.
            if (needResortAt) {
                photoList = sortMediaListByCreateAt(photoList);
            }
        } else if (mediaType == Constant.FILE_TYPE_VIDEO) {
            videoGroup = sort(genGroup(videoList));
            videoRecycleListAdapter.refreshParentData(videoGroup);

            videoRecycleListAdapter.clear();

            videoGroupChild = genGroupChildData(videoList);
            videoRecycleListAdapter.addDatas(videoGroupChild);

            if (needResortAt) {
                videoList = sortMediaListByCreateAt(videoList);
            }
        }
    }

    //Load local files and render group data
    private class FileTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Runs off the main thread and only builds lists. The flat list is resorted before
         * genGroupChildData, so it follows the same newest-first date order as the groups shown.
         */
        protected Integer doInBackground(Void... voids) {
            getAlbumFilesFromLocalStorage();

            photoGroup = sort(genGroup(photoList));
            photoList = sortMediaListByCreateAt(photoList);
            photoGroupChild = genGroupChildData(photoList);

            videoGroup = sort(genGroup(videoList));
            videoList = sortMediaListByCreateAt(videoList);
            videoGroupChild = genGroupChildData(videoList);

            return 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread, so the adapters are filled here with addParentData and
         * addDatas, not through refreshPhoneAlbumAdapter.
         */
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            photoRecycleListAdapter.addParentData(photoGroup);
            photoRecycleListAdapter.addDatas(photoGroupChild);

            videoRecycleListAdapter.addParentData(videoGroup);
            videoRecycleListAdapter.addDatas(videoGroupChild);
        }
    }

    /**
     * Sort group
     *
     * @param groupDataList the create at of group data
     * @return sorted list
     */
    private static List<String> sort(List<String> groupDataList) {
        //start sort, newest first, nulls last
        Collections.sort(groupDataList, new Comparator<String>() {
            // Compares the keys in reverse, so the later key comes first. The keys are fixed-width
            // year-month-day strings, so string order matches calendar order. The list is sorted
            // in place and the same list is returned.
            public int compare(String lhs, String rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                return rhs.compareTo(lhs);
            }
        });
        return groupDataList;
    }

    //Get all createAt for group image and video locally
    private static List<String> genGroup(List<AlbumFile> albumList) {
        // The map works only as a set of distinct createAt values: createAt values a, a, b give
        // two keys. HashMap iteration order is arbitrary, so callers sort the result.
        Map<String, String> mapSameCreateAt = new HashMap<>();
        List<String> resultList = new ArrayList<>();

        for (int i = 0; i < albumList.size(); i++) {
            AlbumFile tempFile = albumList.get(i);
            String createAt = tempFile.createAt;
            mapSameCreateAt.put(createAt, createAt);
        }

        for (String s : mapSameCreateAt.keySet()) {
            resultList.add(s);
        }

        return resultList;
    }

    //Gen the child list of every createAt group for the adapter
    private static List<List<AlbumFile>> genGroupChildData(List<AlbumFile> albumList) {
        // Uses the same sort as FileTask and refreshPhoneAlbumAdapter, so child list i matches
        // group key i in those lists.
        List<String> groupList = genGroup(albumList);
        groupList = sort(groupList);

        List<List<AlbumFile>> resultList = new ArrayList<>();
        // An empty or null input gives an empty list. Otherwise each key scans the whole list, so
        // the cost is keys times files, and files keep their list order within a group.
        if (!Utility.isCollectionEmpty(albumList)) {
            for (String str : groupList) {
                List<AlbumFile> tempChildList = new ArrayList<>();
                for (int i = 0; i < albumList.size(); i++) {
                    AlbumFile tempFile = albumList.get(i);
                    if (str.equals(tempFile.createAt)) {
                        tempChildList.add(albumList.get(i));
                    }
                }
                resultList.add(tempChildList);
            }
        }

        return resultList;
    }

    /**
     * Emits files group by group, newest key first, and keeps their original order inside each
     * group; it returns a new list and leaves the input as it was.
     */
    private static List<AlbumFile> sortMediaListByCreateAt(List<AlbumFile> albumList) {
        List<String> groupList = sort(genGroup(albumList));

        List<AlbumFile> resultList = new ArrayList<>();
        if (!Utility.isCollectionEmpty(albumList)) {
            for (String str : groupList) {
                for (int i = 0; i < albumList.size(); i++) {
                    AlbumFile tempFile = albumList.get(i);
                    if (str.equals(tempFile.createAt)) {
                        resultList.add(tempFile);
                    }
                }
            }
        }
        return resultList;
    }

    private void initAlbumSelectStatus(int mediaType) {
        switch (mediaType) {
            // The thumbnail type shares the video branch because such entries are kept in
            // videoList.
            case Constant.FILE_TYPE_THUMBNAIL:
            case Constant.FILE_TYPE_VIDEO:
                if (!Utility.isCollectionEmpty(videoList)) {
                    for (AlbumFile videoFile : videoList) {
                        videoFile.isSelect = false;
                    }
                }
                break;
            case Constant.FILE_TYPE_PHOTO:
                if (!Utility.isCollectionEmpty(photoList)) {
                    for (AlbumFile photoFile : photoList) {
                        photoFile.isSelect = false;
                    }
                }
                break;
        }
    }

    private List<AlbumFile> getSelectedAlbumList(int mediaType) {
        List<AlbumFile> resultList = new ArrayList<>();

        switch (mediaType) {
            // Thumbnail entries are collected from videoList, as in initAlbumSelectStatus; the
            // result keeps list order.
            case Constant.FILE_TYPE_THUMBNAIL:
            case Constant.FILE_TYPE_VIDEO:
                if (!Utility.isCollectionEmpty(videoList)) {
                    for (AlbumFile videoFile : videoList) {
                        if (videoFile.isSelect) {
                            resultList.add(videoFile);
                        }
                    }
                }
                break;
            case Constant.FILE_TYPE_PHOTO:
                if (!Utility.isCollectionEmpty(photoList)) {
                    for (AlbumFile photoFile : photoList) {
                        if (photoFile.isSelect) {
                            resultList.add(photoFile);
                        }
                    }
                }
                break;
        }

        return resultList;
    }

    private void createLocalFileDirectory() {
        File cacheDirectory = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR);
        File thumbDirectory = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.THUMBNAIL_DIR);
        File audioDirectory = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.AUDIO_DIR);

        // Missing directories are created with their parents under the external storage root, and
        // each absolute path is stored for the path builders.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        localAlbumDir = cacheDirectory.getAbsolutePath();
        if (!thumbDirectory.exists()) {
            thumbDirectory.mkdirs();
        }
        localThumbDir = thumbDirectory.getAbsolutePath();
        if (!audioDirectory.exists()) {
            audioDirectory.mkdirs();
        }
        localAudioDir = audioDirectory.getAbsolutePath();
    }

    //Get all images, videos from local, and add to photo list and video list
    private void getAlbumFilesFromLocalStorage() {
        // Builds into local lists and assigns the fields only at the end, so the old lists stay in
        // place during the scan.
        List<AlbumFile> localPhotoList = new ArrayList<>();
        List<AlbumFile> localVideoList = new ArrayList<>();

        File cacheDirectory = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.CAMERA_DIR);
        if (cacheDirectory.exists()) {
            File[] cacheFileList = cacheDirectory.listFiles();
            // listFiles returns null if the directory cannot be read, and that case is skipped.
            if (cacheFileList != null && cacheFileList.length > 0) {
                for (File cacheFile : cacheFileList) {
                    if (cacheFile.isFile()) {
                        String cacheFilePath = cacheFile.getAbsolutePath();
                        // A file whose extension matches neither constant gets type 0 and falls
                        // through both branches below, so it is neither listed nor deleted.
                        int fileType = checkLocalFileType(cacheFilePath);
                        long cacheFileLength = cacheFile.length();
                        // Files of 1024 bytes or less are deleted from storage instead of listed:
                        // a 1024-byte photo is deleted, a 1025-byte one is kept.
                        boolean isCacheFileTooSmall = cacheFileLength <= 1024;

                        AlbumFile albumFile = new AlbumFile(fileType, null, cacheFilePath);
                        // The file name should begin with eight characters in yyyyMMdd form; see
                        // generateFileCreateAtFromName.
                        albumFile.createAt = generateFileCreateAtFromName(cacheFilePath);
                        albumFile.fileSize = cacheFileLength;

                        if (fileType == Constant.FILE_TYPE_PHOTO) {
                            //photo
                            if (!isCacheFileTooSmall) {
                                localPhotoList.add(albumFile);
                            } else {
                                deleteLocalAlbumFile(albumFile);
                            }
                        } else if (fileType == Constant.FILE_TYPE_VIDEO) {
                            //video
                            String thumbPath = generateLocalThumbnailPathFromLocalVideoPath(cacheFilePath);
                            albumFile.localThumbPath = thumbPath;
                            if (!isCacheFileTooSmall) {
                                File thumbFile = new File(albumFile.localThumbPath);
                                if (!thumbFile.exists()) {
                                    // A thumbnail is made only when none exists on disk, and it is
                                    // written on another thread, so the list can appear before the
                                    // file does.
                                    createThumbnailThroughVideo(cacheFilePath, albumFile.localThumbPath);
                                }
                                localVideoList.add(albumFile);
                            } else {
                                deleteLocalAlbumFile(albumFile);
                            }
                        }
                    }
                }
            }
        }

        photoList = localPhotoList;
        videoList = localVideoList;
    }

    //Generate video thumbnail if thumbnail not exist
    private void createThumbnailThroughVideo(final String videoPath, final String thumbPath) {
        // A plain thread, so the scan does not wait for it; a thumbnail saved later is already on
        // disk at the next scan and is not generated again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 480 × 270 keeps a 16:9 shape.
                final Bitmap bitmap = getVideoThumbnail(videoPath, 480, 270, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap != null) {
                    saveJpegFile(bitmap, thumbPath);
                }
            }
        }).start();
    }

    //Generate a scaled thumbnail from a video file
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        // 获取视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        // extractThumbnail centre-crops and scales to exactly width by height, and
        // OPTIONS_RECYCLE_INPUT recycles the first bitmap. A null frame gives null, which the
        // caller checks.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    //Save thumbnail(jpg file)
    private static void saveJpegFile(Bitmap bitmap, String filename) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filename);
            // JPEG at quality 90 of 100. The close in finally covers the paths where compress or
            // flush throws; closing a FileOutputStream a second time has no effect.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            LogUtils.d(TAG, "Exception:FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtils.d(TAG, "IOException:IOException");
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //Check file type by current file suffix name
    private int checkLocalFileType(String cacheFilePath) {
        // Takes the text after the last dot, adds a leading dot and lowercases it, so "IMG.JPG"
        // gives ".jpg" for comparison with the extension constants; a path with no dot gives type
        // 0 unless the whole path matches.
        String suffixName = cacheFilePath.substring(cacheFilePath.lastIndexOf(".") + 1);
        if (!suffixName.startsWith(".")) {
            suffixName = "." + suffixName;
        }
        suffixName = suffixName.toLowerCase();
        if (suffixName.equals(Constant.EXTENSION_PHOTO)) {
            return Constant.FILE_TYPE_PHOTO;
        } else if (suffixName.equals(Constant.EXTENSION_VIDEO)) {
            return Constant.FILE_TYPE_VIDEO;
        } else {
            return 0;
        }
    }

    //Delete local file
    private void deleteLocalAlbumFile(AlbumFile albumFile) {
        if (albumFile != null) {
            List<String> deleteFilePathList = new ArrayList<>();
            // Photo and video files go through the media store deletes, and the thumbnail path is
            // deleted as a plain file. For the thumbnail type only the local thumbnail goes, and
            // null or empty paths are skipped.
            if (albumFile.fileType == Constant.FILE_TYPE_PHOTO) {
                deleteImage(albumFile.localPhotoPath);
            } else if (albumFile.fileType == Constant.FILE_TYPE_VIDEO) {
                deleteVideo(albumFile.localVideoPath);
                deleteFilePathList.add(albumFile.localThumbPath);
            } else if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL) {
                deleteFilePathList.add(albumFile.localThumbPath);
            }

            if (!Utility.isCollectionEmpty(deleteFilePathList)) {
                for (String path : deleteFilePathList) {
                    if (path != null && path.length() > 0) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    private boolean deleteImage(String filePath) {
        boolean deleted = false;
        if (filePath != null && filePath.length() > 0) {
            String[] projection = new String[]{MediaStore.Images.Media._ID};
            ContentResolver cr = getActivity().getContentResolver();
            String selection = MediaStore.Images.Media.DATA + "=?";
            // Looks up the media store row whose DATA column equals the path and deletes it by id;
            // deleted is true only when exactly one row was removed. If no row matches, the file
            // itself is deleted instead.
            Cursor cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri imageStore = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                Uri uri = ContentUris.withAppendedId(imageStore, id);
                int result = getActivity().getContentResolver().delete(uri, null, null);
                if (result == 1) {
                    deleted = true;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                File file = new File(filePath);
                deleted = file.delete();
            }
        }

        return deleted;
    }

    private boolean deleteVideo(String filePath) {
        boolean deleted = false;
        if (filePath != null && filePath.length() > 0) {
            String[] projection = new String[]{MediaStore.Video.Media._ID};

            // WHERE clause; rows with this file path
            String selection = MediaStore.Video.Media.DATA + "=?";
            // The same lookup as deleteImage, made on the video table through
            // ContentResolver.query.
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,           // Which columns to return
                    selection,             // Which rows to return
                    new String[]{filePath},            // Selection arguments
                    null                 // Ordering
            );

            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri videoStore = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Uri uri = ContentUris.withAppendedId(videoStore, id);
                int result = getActivity().getContentResolver().delete(uri, null, null);
                if (result == 1) {
                    deleted = true;
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                File file = new File(filePath);
                deleted = file.delete();
            }
        }

        return deleted;
    }

    private void deleteLocalMediaFile(String mediaPath) {
        // Removes a plain file when the path is non-empty and the file exists; callers pass
        // derived audio paths, which may have no file.
        if (mediaPath != null && mediaPath.length() > 0) {
            File mediaFile = new File(mediaPath);
            if (mediaFile.exists()) {
                mediaFile.delete();
            }
        }
    }

    private String generateLocalThumbnailPathFromLocalVideoPath(String localVideoPath) {
        if (localVideoPath != null && localVideoPath.length() > 0) {
            // "/d/clip_1.x" gives bare name "clip_1", put in localThumbDir with the thumbnail
            // extension. The path must contain a dot after its last slash, or substring throws.
            String nameWithoutFormat = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1, localVideoPath.lastIndexOf("."));
            return localThumbDir + File.separator + nameWithoutFormat + Constant.EXTENSION_THUMBNAIL;
        }
        return null;
    }

    private String generateLocalAudioPathFromLocalVideoPath(String localVideoPath) {
        if (localVideoPath != null && localVideoPath.length() > 0) {
            // Same bare-name rule as the thumbnail builder, with the audio directory and the audio
            // suffix.
            String nameWithoutFormat = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1, localVideoPath.lastIndexOf("."));
            return localAudioDir + File.separator + nameWithoutFormat + Constant.RECORD_AUDIO_SUFFIX_M4A;
        }
        return null;
    }

    private String generateFileCreateAtFromName(String filePath) {
        // The difference of the two indexes is the bare name length plus one, so "/d/ABCDEFGH.x"
        // gives 9 and passes, while "/d/ABCDEFG.x" gives 8 and returns the default.
        if (filePath != null && filePath.lastIndexOf(".") - filePath.lastIndexOf("/") > 8) {
            // Turns the first eight characters of the bare name into a yyyy-MM-dd key:
            // "ABCDEFGH_1.jpg" becomes "ABCD-EF-GH". A bare name shorter than eight characters, or
            // no extension, gives "".
            filePath = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
            String year = filePath.substring(0, 4);
            String month = filePath.substring(4, 6);
            String day = filePath.substring(6, 8);
            return String.format("%s-%s-%s", year, month, day);
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Glide requests tied to this fragment pause while it is in the background and resume when
        // it returns.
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
        // The retained fragment outlives its activity, so the notice goes with the view.
        noticeDownTimer.cancel();
        noticeDialog.dismiss();
    }

    /**
     * Count the selected files and update the action bar
     *
     * @param albumFile
     * @return currentSelectCount
     */
    public int callbackModifyCheckCount(AlbumFile albumFile) {
        // Recounts every isSelect flag in the current tab's list on each call, so the result does
        // not depend on how many times it ran before: three flagged videos give 3.
        int currentSelectCount = 0;
        boolean isSelectDroneVideo = false;
        if (isCurrentSwitchVideo) {
            for (int i = 0; i < videoList.size(); i++) {
                if (videoList.get(i).isSelect) {
                    currentSelectCount++;
                    // isSelectDroneVideo can only become true in the video tab, so the photo tab
                    // always shows share.
                    if (!isSelectDroneVideo && videoList.get(i).fileType == Constant.FILE_TYPE_THUMBNAIL) {
                        isSelectDroneVideo = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < photoList.size(); i++) {
                if (photoList.get(i).isSelect) {
                    currentSelectCount++;
                }
            }
        }
        if (currentSelectCount > 0) {
            // If any selected video is type 91, the sync button replaces share.
            // shareMediaBySystem skips type 91 entries.
            if (isSelectDroneVideo) {
                ivSync.setVisibility(View.VISIBLE);
                ivSync.setClickable(true);
                ivShare.setVisibility(View.GONE);
            } else {
                ivSync.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
                ivShare.setClickable(true);
                ivShare.setImageResource(R.drawable.image_share_yes);
            }

            tvSelectCount.setVisibility(View.VISIBLE);
            // One file uses the singular string and more use the plural: a count of 2 in the video
            // tab shows gallery_select_already, " 2 ", then gallery_select_video.
            if (isCurrentSwitchVideo) {
                if (currentSelectCount > 1) {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + currentSelectCount + " " + getString(R.string.gallery_select_video));
                } else {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + currentSelectCount + " " + getString(R.string.gallery_select_one_video));
                }
            } else {
                if (currentSelectCount > 1) {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + currentSelectCount + " " + getString(R.string.gallery_select_photo));
                } else {
                    tvSelectCount.setText(getString(R.string.gallery_select_already) + " " + currentSelectCount + " " + getString(R.string.gallery_select_one_photo));
                }
            }

            ivDelete.setClickable(true);
            ivDelete.setImageResource(R.drawable.image_delete_yes);
        } else {
            // Zero selected returns the bar to the disabled state that select mode starts with.
            ivSync.setVisibility(View.GONE);
            ivShare.setVisibility(View.VISIBLE);
            ivShare.setClickable(false);
            ivShare.setImageResource(R.drawable.image_share_no);
            tvSelectCount.setVisibility(View.GONE);
            ivDelete.setClickable(false);
            ivDelete.setImageResource(R.drawable.image_delete_no);
        }
        return currentSelectCount;
    }

    /**
     * Enter select mode after a long click on a list item
     */
    public void changeSelectFlagWithLongClick() {
        // Mirrors the enter branch of the choose button in onClick, and the two must be changed
        // together.
        startSelectFlag = true;
        mActionbarChoose.setText(R.string.cancel);
        if (isCurrentSwitchVideo) {
            videoRecycleListAdapter.setShowChoose(true);
        } else {
            photoRecycleListAdapter.setShowChoose(true);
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
     * find file position in full list and start the preview activity
     * used for completing preview slide function
     *
     * @param albumFile
     */
    public void findRealPicPositionAndStartPreviewActivity(AlbumFile albumFile) {
        if (isCurrentSwitchVideo) {
            // Finds the entry by localVideoPath and fileType; if none matches, position 0 is used.
            int currentRealVideoPosi = 0;
            for (int i = 0; i < videoList.size(); i++) {
                if (albumFile.localVideoPath.equals(videoList.get(i).localVideoPath) && albumFile.fileType == videoList.get(i).fileType) {
                    currentRealVideoPosi = i;
                    break;
                }
            }
            // Thumbnail-type entries open no preview.
            if (videoList.get(currentRealVideoPosi).fileType == Constant.FILE_TYPE_THUMBNAIL) {
                return;
            }
            Intent previewIntent = new Intent(getActivity(), MediaPreviewActivity.class);
            Bundle params = new Bundle();
            // The whole current list goes to the preview, so the position that comes back in
            // onActivityResult refers to this list.
            params.putSerializable(MediaPreviewActivity.PREVIEW_ALBUM_LIST, (Serializable) videoList);
            params.putInt(MediaPreviewActivity.PREVIEW_CURRENT_POSITION, currentRealVideoPosi);
            previewIntent.putExtras(params);
            getActivity().startActivityForResult(previewIntent, Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD);
            // overridePendingTransition(0, 0) turns off the transition animation for the preview.
            getActivity().overridePendingTransition(0, 0);
        } else {
            int currentRealPotoPosi = 0;
            for (int i = 0; i < photoList.size(); i++) {
                // Photos are matched by localPhotoPath alone; no match leaves position 0.
                if (albumFile.localPhotoPath.equals(photoList.get(i).localPhotoPath)) {
                    currentRealPotoPosi = i;
                    break;
                }
            }
            Intent previewIntent = new Intent(getActivity(), MediaPreviewActivity.class);
            Bundle params = new Bundle();
            params.putSerializable(MediaPreviewActivity.PREVIEW_ALBUM_LIST, (Serializable) photoList);
            params.putInt(MediaPreviewActivity.PREVIEW_CURRENT_POSITION, currentRealPotoPosi);
            previewIntent.putExtras(params);
            getActivity().startActivityForResult(previewIntent, Constant.REQUEST_CODE_ALBUM_DELETE_DOWNLOAD);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * share to other apps before, check file type, can support photo and video
     * convert file real path to file uri, on android N, need convert to FileProvider uri
     *
     * @param files
     */
    private void shareMediaBySystem(List<AlbumFile> files) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        String shareType = "*/*";
        if (files.get(0).fileType == Constant.FILE_TYPE_PHOTO) {
            shareType = "image/jpeg";
        } else if (files.get(0).fileType == Constant.FILE_TYPE_VIDEO) {
            shareType = "video/mp4";
        }
        File file;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).fileType == Constant.FILE_TYPE_PHOTO) {
                file = new File(files.get(i).localPhotoPath);
            } else if (files.get(i).fileType == Constant.FILE_TYPE_VIDEO) {
                file = new File(files.get(i).localVideoPath);
            } else {
                continue;
            }
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = FileProvider.getUriForFile(getContext(), "com.selnetro.cooldrone.provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }
            imageUris.add(contentUri);
        }
        // If every file was skipped, nothing is sent.
        if (imageUris.size() < 1) {
            return;
        }
        Intent shareIntent = new Intent();
        boolean isSendMultiple = imageUris.size() > 1;
        // One URI uses ACTION_SEND with a single EXTRA_STREAM; two or more use
        // ACTION_SEND_MULTIPLE with the URI list.
        shareIntent.setAction(isSendMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the chosen app read the content URIs.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        shareIntent.setType(shareType);
        if (isSendMultiple) {
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }
        try {
            // Any failure to start the chooser is only logged.
            startActivityForResult(Intent.createChooser(shareIntent, "Share"), Constant.REQUEST_CODE_ALBUM_SHARE_RETURN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Show the phone album notice dialog, dismissed automatically when the countdown ends
    public void showPhoneAlbumNoticeDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_common_use_3, null);
        TextView dialogTitle = (TextView) view.findViewById(R.id.title);
        TextView dialogContent = (TextView) view.findViewById(R.id.content);
        ImageView dialogClose = (ImageView) view.findViewById(R.id.iv_close);
        final MagicTextView dialogConfirm = (MagicTextView) view.findViewById(R.id.tv_confirm);

        final String confirmText = getResources().getString(R.string.confirm);
        dialogTitle.setText(getResources().getString(R.string.gallery_phone));
        dialogContent.setText(getResources().getString(R.string.gallery_phone_notice_content));
        // Runs 6000 ms with 1000 ms ticks; each tick shows whole seconds left, so about 4999 ms
        // left shows (4). onFinish shows (0) and dismisses only if the dialog is still showing.
        final CountDownTimer downTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialogConfirm.setText(confirmText + " (" + (millisUntilFinished / 1000) + ")");
            }

            @Override
            public void onFinish() {
                if (dialog.isShowing()) {
                    dialogConfirm.setText(confirmText + " (0)");
                    dialog.dismiss();
                }
            }
        }.start();
        // Stored so that onDestroyView can stop the countdown and close the dialog when the view
        // goes.
        noticeDialog = dialog;
        noticeDownTimer = downTimer;
        // Close and confirm act the same way: they stop the countdown and then dismiss the dialog.
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTimer.cancel();
                dialog.dismiss();
            }
        });
        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downTimer.cancel();
                dialog.dismiss();
            }
        });
        // The layout was inflated with no parent, so the dialog's content view supplies its
        // container.
        dialog.setContentView(view);
        dialog.show();
    }
}
