package com.selnetro.cooldrone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * A square image cell (its height follows its width) that shows a local file.
 */
public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Loads the file at localPath; an empty path, or a file that cannot be shown, leaves the
     * placeholder.
     */
    public void setImageLocation(String localPath, int placeholderRes) {
        if (localPath == null || localPath.length() == 0) {
            Glide.with(getContext()).clear(this);
            setImageResource(placeholderRes);
            return;
        }
        Glide.with(getContext()).load(new File(localPath))
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(this);
    }
}
