package com.selnetro.cooldrone.base;

/**
 * A fragment that handles back itself: once started it hands itself to its FragmentBackInterface
 * host, which calls onBackPressed() on it.
 */
public abstract class BackHandledFragment extends FragmentBase {

    public abstract void onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof FragmentBackInterface) {
            ((FragmentBackInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
