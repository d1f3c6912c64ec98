/*
 * Shows one tutorial mask overlay whose layout resource ID comes from the arguments set by
 * newInstance. Tapping the mask root asks the registered callback to move to the next layout,
 * which TutorialLayoutResConstant works out from the current ID. Tapping maskBack calls finish.
 */
package com.selnetro.cooldrone.activity.flyControl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnetro.cooldrone.R;
import com.selnetro.cooldrone.activity.tutorial.TutorialLayoutResConstant;
import com.selnetro.cooldrone.base.FragmentBase;

public class MaskFragment extends FragmentBase {

    /**
     * Set in onCreateView from the arguments. onClick reads it, so clicks assume the view has
     * already been created.
     */
    int layoutID;

    /**
     * Optional; when none is set, taps on the mask root have no effect.
     */
    OnNextViewClickCallback mCallback;

    public interface OnNextViewClickCallback {
        void onNext(int nextPage);
    }

    public static MaskFragment newInstance(int layoutID) {
        MaskFragment maskFragment = new MaskFragment();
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
        // 0 is the default when no layout was supplied, so the fragment calls finish and returns
        // no view instead of inflating one.
        if (layoutID == 0) {
            finish();
            return null;
        }

        View view = inflater.inflate(layoutID,container, false);
        // Binding runs against the inflated view, so the click targets come from the mask layout
        // chosen by layoutID.
        ButterKnife.bind(this,view);

        return view;
    }

    @OnClick({R.id.maskBack,R.id.rootMaskView})
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.maskBack:
                finish();
                break;
            case R.id.rootMaskView:
                // The next ID is derived from the current layoutID, and the owner decides what to
                // show with it.
                if (mCallback != null)
                    mCallback.onNext(TutorialLayoutResConstant.getNextLayoutID(layoutID));
                break;
        }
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
