/*
 * Full-screen swipe viewer for a list of album files. onCreate reads the list and a starting index
 * from the intent. initView then builds a pager adapter over the list, opens at that index, and
 * keeps a "current of total" label in step with the selected page. The back button closes the
 * activity.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.adapter.MediaPreviewAdapter;
import com.selnetro.cooldrone.base.FragmentActivityBaseSimple;
import com.selnetro.cooldrone.bean.local.AlbumFile;
import com.selnetro.cooldrone.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 媒体预览页面
 */

public class MediaPreviewInFlyControlActivity extends FragmentActivityBaseSimple {
    private static final String TAG = MediaPreviewInFlyControlActivity.class.getSimpleName();

    public static final String PREVIEW_CURRENT_POSITION = "preview_current_position";
    public static final String PREVIEW_ALBUM_LIST = "preview_album_list";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.hvp_image_view)
    HackyViewPager imageViewPager;
    @BindView(R.id.tv_pager)
    TextView tvPager;

    private ArrayList<AlbumFile> albumList;
    /**
     * Zero-based pager index; it is 0 when the intent carries no position.
     */
    private int currentItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_preview_in_fly_control);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The list is read before initView, which needs it both for the adapter and for the total
        // shown in the label.
        albumList = (ArrayList<AlbumFile>) intent.getSerializableExtra(PREVIEW_ALBUM_LIST);
        currentItem = intent.getIntExtra(PREVIEW_CURRENT_POSITION,0);

        initView();
    }


    private void initView() {
        MediaPreviewAdapter mediaPreviewAdapter = new MediaPreviewAdapter(this, albumList);
        imageViewPager.setAdapter(mediaPreviewAdapter);
        // Keeps up to five pages on each side of the current one alive, so nearby images don't
        // have to be rebuilt when swiping back and forth.
        imageViewPager.setOffscreenPageLimit(5);
        // Set before the listener is attached, so the label for the first page is filled in
        // directly below rather than by onPageSelected.
        imageViewPager.setCurrentItem(currentItem);
        imageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // The label is one-based: position 2 in a 10-item list gives "3" and "10" to the
                // pager_format string.
                tvPager.setText(String.format(getString(R.string.pager_format),
                        String.valueOf(currentItem + 1),
                        String.valueOf(albumList.size())));
            }
        });
        tvPager.setText(String.format(getString(R.string.pager_format),
                String.valueOf(currentItem + 1),
                String.valueOf(albumList.size())));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

    }

    /**
     * Closes the screen without setting a result.
     */
    public void exit() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
