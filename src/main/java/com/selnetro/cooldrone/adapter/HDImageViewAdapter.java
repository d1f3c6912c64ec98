/*
 * Feeds a ViewPager: each page is a new ImageView built on demand from the Uri at its position,
 * and it is removed again when the pager drops that page.
 */
package com.selnetro.cooldrone.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of full-screen images, one for each Uri added.
 */
public class HDImageViewAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * Only grows: addUris appends and the shown code never removes entries, so a page keeps its
     * position.
     */
    private final List<Uri> mUris = new ArrayList<>();

    public HDImageViewAdapter(Context context) {
        this.mContext = context;
    }

    public void addUris(List<Uri> uris) {
        // Without the notify, the pager would keep the old getCount and never show the new pages.
        mUris.addAll(uris);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageURI(mUris.get(position));
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
