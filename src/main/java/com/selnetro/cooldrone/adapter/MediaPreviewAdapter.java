/*
 * Supplies the pages of a swipeable media preview. Each page inflates a layout, picks a local
 * image path from the album entry's file type, and loads it with Glide into a zoomable PhotoView
 * while a progress bar spins. Video entries get a play or sync icon over the image. The pager
 * reports the page in front through setPrimaryItem, which getPrimaryItem and getPrimaryImageView
 * read back. Tapping the photo finishes the hosting activity, and tapping play opens the video
 * file in an outside player.
 */
package com.selnetro.cooldrone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.album.MediaPreviewActivity;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.constant.Constant;
import com.selnetro.cooldrone.utils.Utility;
import com.selnetro.cooldrone.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class MediaPreviewAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener{
    private static final String TAG = MediaPreviewAdapter.class.getSimpleName();
    private Context context;
    private List<AlbumFile> imageInfo;
    /**
     * Page last reported by setPrimaryItem. It stays null until the pager has called that method,
     * so getPrimaryItem returns null before then and getPrimaryImageView needs it set.
     */
    private View currentView;

    int mScreenWidth = 480;


    /**
     * The list is held by reference, not copied, and getCount reads its size on each call. Changes
     * to it must be followed by notifyDataSetChanged for the pager to notice them.
     */
    public MediaPreviewAdapter(Context context, @NonNull List<AlbumFile> imageInfo) {
        this.imageInfo = imageInfo;
        this.context = context;
        mScreenWidth = ViewUtil.getInstance().getScreenWidth(context);
    }


    @Override
    public int getCount() {
        return imageInfo.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the page view that instantiateItem returned, so this cast holds.
        currentView = (View) object;
    }

    public View getPrimaryItem() {
        return currentView;
    }

    public ImageView getPrimaryImageView() {
        // Looks up the PhotoView inside the current page, so setPrimaryItem must have run first.
        return (ImageView) currentView.findViewById(R.id.pv);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_photoview, container, false);

        final ProgressBar pb = view.findViewById(R.id.pb);
        PhotoView photoView = view.findViewById(R.id.pv);

        ImageView videoPlayIcon = view.findViewById(R.id.iv_video_play_icon);
        ImageView videoSyncIcon = view.findViewById(R.id.iv_video_sync_icon);

        AlbumFile info = imageInfo.get(position);

        String path ="";

        // Thumbnail and video entries both show the stored thumbnail image, a photo shows its
        // photo path and a screenshot its screenshot path. Any other type leaves the path empty,
        // which leads to the placeholder below.
        switch (info.fileType){
            case Constant.FILE_TYPE_THUMBNAIL:
            case Constant.FILE_TYPE_VIDEO:{
                path = info.localThumbPath;
                break;
            }
            case Constant.FILE_TYPE_PHOTO:{
                path = info.localPhotoPath;
                break;
            }
            case Constant.FILE_TYPE_SCREENSHOT:{
                path = info.localScreenshotPath;
                break;
            }
            default:{
                path = "";
            }
        }
        // Both overlays start hidden, and only the type switch further down reveals one.
        videoPlayIcon.setVisibility(View.GONE);
        videoSyncIcon.setVisibility(View.GONE);

        // The spinner is hidden by either Glide callback, or at once in the two placeholder
        // branches.
        pb.setVisibility(View.VISIBLE);
        if(!Utility.isStringEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                // Both callbacks only hide the spinner and return false, so Glide still sets the
                // image or handles the failure on the PhotoView itself.
                Glide.with(context)
                        .load(file)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                pb.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                pb.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            }else{
                // A path that is set but whose file no longer exists gets the same placeholder as
                // an empty path.
                pb.setVisibility(View.GONE);
                photoView.setImageResource(R.drawable.unable_show_img_for_viewpager);
            }

        }else{
            pb.setVisibility(View.GONE);
            photoView.setImageResource(R.drawable.unable_show_img_for_viewpager);
        }

        photoView.setOnPhotoTapListener(this);

        // A thumbnail entry offers sync and a video entry offers play. A photo, for example, keeps
        // both icons gone.
        switch (info.fileType){
            case Constant.FILE_TYPE_THUMBNAIL:{
                videoSyncIcon.setVisibility(View.VISIBLE);
                videoSyncIcon.setClickable(true);
                break;
            }
            case Constant.FILE_TYPE_VIDEO:{
                videoPlayIcon.setVisibility(View.VISIBLE);
                videoPlayIcon.setClickable(true);
                break;
            }
            default:break;
        }

        // Listeners go on both icons whatever the type, but a gone icon cannot be tapped. Sync is
        // forwarded only when the pager's context is a MediaPreviewActivity.
        videoSyncIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context instanceof MediaPreviewActivity){
                    ((MediaPreviewActivity)context).syncAction();
                }
            }
        });
        videoPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the player can throw, for example when no app handles video or the path
                // lies outside the provider's roots. The trace is printed and the tap has no
                // further effect.
                try {
                    openVideoWithSystemSelections(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The pager needs the page attached to the container, and the returned view becomes the
        // key that isViewFromObject and destroyItem receive.
        container.addView(view);
        return view;
    }

    private void openVideoWithSystemSelections(AlbumFile info) {
        Intent intentVideo = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N on, handing a file Uri to another app throws FileUriExposedException, so
        // a FileProvider content Uri is built instead. Its authority must match the provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.selnetro.cooldrone.provider", new File(info.localVideoPath));
        } else {
            uri = Uri.fromFile(new File(info.localVideoPath));

        }
        // Lets the receiving player read the content Uri.
        intentVideo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentVideo.setDataAndType(uri, "video/*");
        context.startActivity(intentVideo);
    }
    private void showExcessPic(AlbumFile info, PhotoView photoView) {
            photoView.setImageResource(R.drawable.img_loading_for_viewpager);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view that instantiateItem added, using the key it returned.
        container.removeView((View) object);

    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        ((Activity)context).finish();
    }



}
