/*
 * Shows a swipeable preview of the album items passed in the launching intent, starting at a given
 * position, and lets the user go back, share, sync, delete or merge. Each page change updates the
 * shared currentItem index, the page counter, and which of the share, sync and merge buttons are
 * visible. Sync and delete do no work here: they put the action, file type and position into a
 * result intent and finish. Merge finds a recorded audio file named after the current video, mixes
 * it into a new file through EpEditor, renames that file over the original video and deletes the
 * audio.
 */
package com.selnetro.cooldrone.activity.album;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.MyApplication;
import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.MediaPreviewAdapter;
import com.selnetro.cooldrone.base.SwipeBackActivityBase;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.constant.DirectoryConstant;
import com.selnetro.cooldrone.utils.LogUtils;
import com.selnetro.cooldrone.utils.Utility;
import com.selnetro.cooldrone.widget.HackyViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MediaPreviewActivity extends SwipeBackActivityBase{

    @BindView(R.id.tv_merge)TextView tvMerge;
    @BindView(R.id.rl_action)RelativeLayout rlAction;
    @BindView(R.id.rootView)View mRootView;
    @BindView(R.id.iv_back)ImageView ivBack;
    @BindView(R.id.tv_title)TextView tvTitle;
    @BindView(R.id.hvp_image_view)HackyViewPager imageViewPager;
    @BindView(R.id.tv_pager)TextView tvPager;
    @BindView(R.id.iv_share)ImageView ivShare;
    @BindView(R.id.iv_sync) ImageView ivSync;
    @BindView(R.id.iv_delete) ImageView ivDelete;
    @BindView(R.id.pb_merge) ProgressBar pbMerge;

    /**
     * These keys are used for the input extras read in onCreate and also for the result extras
     * built by syncAction and deleteAction.
     */
    public static final String PREVIEW_ALBUM_ACTION = "preview_album_action";
    public static final String PREVIEW_FILE_TYPE = "preview_file_type";
    public static final String PREVIEW_ALBUM_LIST = "preview_album_list";
    public static final String PREVIEW_CURRENT_POSITION = "preview_current_position";
    private static final String TAG = "MediaPreviewActivity";

    public static final int ACTION_SYNC = 1;
    public static final int ACTION_DELETE = 2;

    /**
     * The pager's items. The list must be non-empty and must contain index currentItem, because
     * initView indexes it at once.
     */
    private ArrayList<AlbumFile> albumList;
    /**
     * Index of the page on screen. The share, merge, sync and delete handlers read it, so it must
     * follow onPageSelected.
     */
    private int currentItem;
    /**
     * Absolute path of the recorded audio that matches the current video, or null when there is
     * none. It decides whether the merge button is shown, and it is the audio passed to the merge.
     */
    private String currentAudioPath = null;

    MyApplication myApplication;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_media_preview);
        ButterKnife.bind(this);
        Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        Intent intent = getIntent();
        // Unchecked cast: the extra must hold an ArrayList of AlbumFile, because initView reads
        // its size and items straight away.
        albumList = (ArrayList<AlbumFile>) intent.getSerializableExtra(PREVIEW_ALBUM_LIST);
        // With no position passed, the preview starts at the first item.
        currentItem = intent.getIntExtra(PREVIEW_CURRENT_POSITION, 0);
        myApplication = (MyApplication)getApplication();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initView() {
        MediaPreviewAdapter previewAdapter = new MediaPreviewAdapter(this, albumList);
        imageViewPager.setAdapter(previewAdapter);
        // Keeps up to five pages on each side of the current page built, so nearby items are
        // already loaded when the user swipes to them.
        imageViewPager.setOffscreenPageLimit(5);
        imageViewPager.setCurrentItem(currentItem);
        imageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // pager_format receives the 1-based page number and then the total. For example,
                // position 2 of 7 items gives the arguments "3" and "7".
                tvPager.setText(String.format(getString(R.string.pager_format), String.valueOf(currentItem + 1), String.valueOf(albumList.size())));
                AlbumFile albumFile = albumList.get(position); //当前媒体资源
                // Thumbnail items offer sync in place of share; all other types offer share.
                if (albumFile.fileType == Constant.FILE_TYPE_THUMBNAIL){
                    ivShare.setVisibility(View.GONE);
                    ivSync.setVisibility(View.VISIBLE);
                }
                else{
                    ivShare.setVisibility(View.VISIBLE);
                    ivSync.setVisibility(View.GONE);
                }
                // The merge button appears only for a video that has a matching audio file.
                // currentAudioPath is refreshed here so that the merge handler uses the audio for
                // the page on screen.
                if (albumFile.fileType == Constant.FILE_TYPE_VIDEO){
                    currentAudioPath = getAudioPath(albumList.get(position).localVideoPath);
                    if (Utility.isStringEmpty(currentAudioPath)){
                        tvMerge.setVisibility(View.GONE);
                    }
                    else{
                        tvMerge.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    tvMerge.setVisibility(View.GONE);
                }
            }
        });
        // These lines repeat the onPageSelected updates for the starting page. The listener was
        // attached after setCurrentItem, so it does not set up the first page.
        tvPager.setText(String.format(getString(R.string.pager_format), String.valueOf(currentItem + 1), String.valueOf(albumList.size())));

        if (albumList.get(currentItem).fileType == Constant.FILE_TYPE_VIDEO){
            currentAudioPath = getAudioPath(albumList.get(currentItem).localVideoPath);
            if (Utility.isStringEmpty(currentAudioPath)){
                tvMerge.setVisibility(View.GONE);
            }
            else{
                tvMerge.setVisibility(View.VISIBLE);
            }
        }
        else{
            tvMerge.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only photos and videos are shared; a tap on any other type does nothing.
                int fileType = albumList.get(currentItem).fileType;
                if (fileType == Constant.FILE_TYPE_PHOTO) {
                    shareMediaBySystem(albumList.get(currentItem));
                } else if (fileType == Constant.FILE_TYPE_VIDEO) {
                    shareMediaBySystem(albumList.get(currentItem));
                }
            }
        });
        ivSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncAction();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAction();
            }
        });
        tvMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fileType = albumList.get(currentItem).fileType;
                String videoPath = albumList.get(currentItem).localVideoPath;
                if (fileType == Constant.FILE_TYPE_PHOTO) {
                    showShortToast(getString(R.string.gallery_merge_photo_alert));
                } else if (fileType == Constant.FILE_TYPE_VIDEO) {
                    pbMerge.setVisibility(View.VISIBLE);
                    doMergeVideoWithAudio(videoPath);
                }
            }
        });
    }

    public void exit() {
        this.finish();
    }

    /**
     * Finishes with RESULT_OK and passes the sync action, the current item's file type and its
     * position. No syncing happens in this class.
     */
    public void syncAction(){
        int fileType = albumList.get(currentItem).fileType;
        Intent intent = new Intent();
        intent.putExtra(PREVIEW_ALBUM_ACTION, ACTION_SYNC);
        intent.putExtra(PREVIEW_FILE_TYPE, fileType);
        intent.putExtra(PREVIEW_CURRENT_POSITION, currentItem);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Same result layout as syncAction but with ACTION_DELETE; no file is deleted here.
     */
    public void deleteAction(){
        int fileType = albumList.get(currentItem).fileType;
        Intent intent = new Intent();
        intent.putExtra(PREVIEW_ALBUM_ACTION, ACTION_DELETE);
        intent.putExtra(PREVIEW_FILE_TYPE, fileType);
        intent.putExtra(PREVIEW_CURRENT_POSITION, currentItem);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Image loads are paused in onPause and restarted here, so Glide does no loading while the
        // page is not in the foreground.
        Glide.with(this).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        Glide.with(this).pauseRequests();
    }

    /**
     * 调用系统分享
     */
    public void shareMediaBySystem(AlbumFile albumFile) {
        List<AlbumFile> albumFiles = new ArrayList<>();
        albumFiles.add(albumFile);
        ArrayList<Uri> imageUris = new ArrayList<>();
        String mimeType = "*/*";
        if (albumFile.fileType == Constant.FILE_TYPE_PHOTO) {
            mimeType = "image/jpeg";
        } else if (albumFile.fileType == Constant.FILE_TYPE_VIDEO) {
            mimeType = "video/mp4";
        }

        for (int i = 0; i < albumFiles.size(); i++) {
            File file = null;
            if (albumFiles.get(i).fileType == Constant.FILE_TYPE_PHOTO) {
                //路径为所要分享的图片路径
                file = new File(albumFiles.get(i).localPhotoPath);
            } else if (albumFiles.get(i).fileType == Constant.FILE_TYPE_VIDEO) {
                //路径为所要分享的视频路径
                file = new File(albumFiles.get(i).localVideoPath);
            } else {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                imageUris.add(FileProvider.getUriForFile(getApplicationContext(), "com.selnetro.cooldrone.provider", file));
            } else {
                imageUris.add(Uri.fromFile(file));
            }
        }

        if (imageUris.size() >= 1) {
            boolean multiple = imageUris.size() > 1;
            Intent intent = new Intent(multiple ?
                    Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read and write grants let the receiving app open the content Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.setType(mimeType);
            if (multiple) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            }

            try {
                // The result returns under REQUEST_CODE_PREVIEW_SHARE_RETURN, which
                // onActivityResult does not act on. If the chooser fails to start, the stack trace
                // is only printed.
                startActivityForResult(Intent.createChooser(intent, "Share"), Constant.REQUEST_CODE_PREVIEW_SHARE_RETURN);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /***
     * 根据文件名获取 MIME 类型
     */
    public String getMimeType(String file) {
        try {
            return URLConnection.getFileNameMap().getContentTypeFor(file);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "*/*";
        }
    }

    /**
     * Finds the audio file recorded for a video by name. For example, "/x/clip.mp4" gives the
     * video name "clip", and the method returns the audio folder entry named "clip" plus
     * RECORD_AUDIO_SUFFIX_M4A, or null.
     */
    private String getAudioPath(String videoPath) {
        if (Utility.isStringEmpty(videoPath)){
            LogUtils.e(getString(R.string.gallery_merge_video_not_exist));
            return null;
        }
        // The path must contain a dot after its last slash; otherwise substring throws
        // StringIndexOutOfBoundsException.
        String videoName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("."));
        String audioName = videoName + Constant.RECORD_AUDIO_SUFFIX_M4A;

        // Only the direct children of the audio folder on external storage are searched. A missing
        // or empty folder returns null.
        File file = new File(Environment.getExternalStorageDirectory(), DirectoryConstant.AUDIO_DIR);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (f.isFile() && f.getName().equals(audioName)) {
                        return f.getAbsolutePath();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Inserts "_M" before the extension, so "/x/clip.mp4" becomes "/x/clip_M.mp4". The path needs
     * a dot, because insert at index -1 throws.
     */
    private String generateOutputVideoPath(String originVideoPath) {
        if (Utility.isStringEmpty(originVideoPath)){
            LogUtils.e(getString(R.string.gallery_merge_video_not_exist));
            return null;
        }
        int index = originVideoPath.lastIndexOf(".");
        StringBuffer outputVideoPath = new StringBuffer(originVideoPath);
        outputVideoPath.insert(index, "_M");
        return outputVideoPath.toString();

    }

    /**
     * Returns early when the video path or currentAudioPath is empty. Otherwise EpEditor writes
     * the mixed result to outputPath, and the callbacks below report the outcome.
     */
    private void doMergeVideoWithAudio(String videoPath) {
        if (Utility.isStringEmpty(videoPath)){
            LogUtils.e(getString(R.string.gallery_merge_video_not_exist));
            return;
        }
        if (Utility.isStringEmpty(currentAudioPath)){
            LogUtils.e(getString(R.string.gallery_merge_audio_not_exist));
            return;
        }

        final String outputPath = generateOutputVideoPath(videoPath);
        if (Utility.isStringEmpty(outputPath)){
            LogUtils.e(getString(R.string.gallery_merge_output_path_error));
        }
        // The path is copied into a final local so the callbacks delete the audio that was merged,
        // even if the user pages away and currentAudioPath changes during the merge.
        final String audioPath = currentAudioPath;
        EpEditor epEditor = new EpEditor(this);
        epEditor.music(videoPath, audioPath, outputPath, 0.7f, 2.0f, new OnEditorListener() {
            @Override
            public void onSuccess() {
                removeAudioFile(audioPath);
                replaceOriginalVideoWithMerge(videoPath, outputPath);
                tvMerge.setVisibility(View.GONE);
                pbMerge.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                // Deletes any partial output, tells the user the merge failed, and leaves the
                // original video and audio untouched.
                removeFailedMergeFile(outputPath);
                pbMerge.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(float progress) {
                LogUtils.d("Merge progress : " + (int)(progress * 100));
            }
        });
    }

    /**
     * Both files must exist. renameTo then gives the merged file the original video's name, so the
     * album entry keeps pointing at the same path.
     */
    private void replaceOriginalVideoWithMerge(String videoPath, String mergePath){
        File videoFile = new File(videoPath);
        if (!videoFile.exists()){
            return;
        }
        File mergeFile = new File(mergePath);
        if (!mergeFile.exists()){
            return;
        }
        mergeFile.renameTo(videoFile);
        showShortToast(getString(R.string.gallery_merge_success));
    }

    /**
     * Deletes the output file only if it was written, then shows the failure toast in either case.
     */
    private void removeFailedMergeFile(String path){
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
        showShortToast(getString(R.string.gallery_merge_failed));
    }

    /**
     * Does nothing when the file is already gone.
     */
    private void removeAudioFile(String path){
        File file = new File(path);
        if (file.exists()){
            file.delete();
        }
    }

}
