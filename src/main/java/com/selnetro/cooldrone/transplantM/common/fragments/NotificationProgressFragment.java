/*
 * Values set before the dialog has a view are kept in fields and applied in onCreateView, and
 * later progress updates go straight to the bar once it exists. The close button either runs the
 * ResultHandler, which is then responsible for dismissing, or dismisses the dialog itself.
 */
package com.selnetro.cooldrone.transplantM.common.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnetro.cooldrone.R;

/**
 * A dialog with a message and a progress bar (0 to 100), e.g. while the drone calibrates. Its
 * close button hands over to the ResultHandler, which dismisses it.
 */
public class NotificationProgressFragment extends DialogFragment {
    private int contentRes;
    /**
     * Kept so that a value set before the view exists is applied when the view is created.
     */
    private int progress;
    private ResultHandler resultHandler;
    private ProgressBar progressBar;

    public interface ResultHandler {
        void process();
    }

    public void setContent(int contentRes) {
        this.contentRes = contentRes;
    }

    public void setProgressBar(int progress) {
        this.progress = progress;
        // Null until onCreateView has run; the stored field covers that gap.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_progress, container, false);
        // Zero means no text was set, so the layout's own text stays.
        if (contentRes != 0) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(contentRes);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setProgress(progress);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultHandler != null) {
                    // Nothing here dismisses once a handler is set, so the handler must call
                    // dismiss if the dialog should close.
                    resultHandler.process();
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
