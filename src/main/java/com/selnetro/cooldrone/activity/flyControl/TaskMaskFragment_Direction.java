package com.selnetro.cooldrone.activity.flyControl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnetro.cooldrone.base.FragmentBase;

/**
 * Overlay like TaskMaskFragment for the tutorial's stick-direction steps. Its layouts are not
 * clickable, so touches go through to the rockers beneath, and the screen moves to the next step
 * when the stick moves the asked way.
 */
public class TaskMaskFragment_Direction extends FragmentBase {

    OnNextViewClickCallback mCallback;

    public interface OnNextViewClickCallback {
        void onNext();
        void onFinish();
    }

    public static TaskMaskFragment_Direction newInstance(int layoutResID) {
        TaskMaskFragment_Direction maskFragment = new TaskMaskFragment_Direction();
        Bundle args = new Bundle();
        args.putInt("layoutID", layoutResID);
        maskFragment.setArguments(args);
        return maskFragment;
    }

    public void setCallback(OnNextViewClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutID = getArguments().getInt("layoutID", 0);
        if (layoutID == 0) {
            finish();
            return null;
        }
        return inflater.inflate(layoutID, container, false);
    }
}
