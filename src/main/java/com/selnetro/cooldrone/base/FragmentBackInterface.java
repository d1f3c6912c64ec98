package com.selnetro.cooldrone.base;

/**
 * An activity that passes back presses to the BackHandledFragment it holds.
 */
public interface FragmentBackInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
