/*
 * Gives screens toast shortcuts, a startActivity overload that takes a class, and
 * transFragmentWithId, which swaps a fragment into a container with an optional back-stack entry.
 */
package com.selnetro.cooldrone.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selnetro.cooldrone.MyApplication;

/**
 * The app's screens: toasts, starting another screen and showing a fragment.
 */
public class FragmentActivityBaseSimple extends AppCompatActivity {

    /**
     * Read once, when the activity object is constructed.
     */
    protected MyApplication mainApp = MyApplication.getInstance();

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows the fragment as the whole content of the screen.
     */
    public void transFragment(Fragment fragment) {
        transFragmentWithId(fragment, android.R.id.content, null, false);
    }

    public void transFragmentWithId(Fragment fragment, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment already in the container before adding the new one, so this
        // container shows one fragment at a time.
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // Back then pops this transaction and brings the previous fragment back; the tag also
            // names the back-stack entry.
            transaction.addToBackStack(tag);
        }
        // commit runs later on the main thread, so the fragment is not attached yet on return.
        // Committing after the activity has saved its state throws.
        transaction.commit();
    }
}
