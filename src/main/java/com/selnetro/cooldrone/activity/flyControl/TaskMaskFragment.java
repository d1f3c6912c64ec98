/*
 * Shows a task-step mask overlay inflated from the layout ID in its arguments. A tap on the
 * maskTargetPosition view tells the registered callback to advance. Unlike MaskFragment, it passes
 * no next layout ID, so the owner chooses the following step.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.base.FragmentBase;

public class TaskMaskFragment extends FragmentBase {

    int layoutID;

    OnNextViewClickCallback mCallback;

    /**
     * Implemented by the owner and set through setCallback; onNext takes no page number.
     */
    public interface OnNextViewClickCallback {
        void onNext();
        void onFinish();
    }

    public static TaskMaskFragment newInstance(int layoutID) {
        TaskMaskFragment maskFragment = new TaskMaskFragment();
        // Supply the layout ID as an argument.
        Bundle args = new Bundle();
        args.putInt("layoutID", layoutID);
        maskFragment.setArguments(args);
        return maskFragment;
    }

    public void setCallback(OnNextViewClickCallback callback) {
        this.mCallback = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle args = getArguments();
        layoutID = args.getInt("layoutID", 0);
        // A missing or 0 layout ID makes the fragment call finish and return no view.
        if (layoutID == 0) {
            finish();
            return null;
        }

        View view = inflater.inflate(layoutID,container, false);
        ButterKnife.bind(this,view);

        return view;
    }

    @OnClick({R.id.maskTargetPosition})
    public void onClick(View view) {
        // Only maskTargetPosition is bound to this method, and nothing happens when no callback is
        // set.
        if (view.getId() == R.id.maskTargetPosition)
            if (mCallback != null)
                mCallback.onNext();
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
