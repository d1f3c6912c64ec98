/*
 * Fragment helpers that all work through the host activity. The toasts and finish first check
 * getActivity(), which returns null once the fragment is detached, so they do nothing instead of
 * failing.
 */
package com.selnetro.cooldrone.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.selnetro.cooldrone.MyApplication;

/**
 * The app's fragments: toasts, a yes/no dialog, starting a screen and closing the host.
 */
public class FragmentBase extends Fragment {

    protected MyApplication mainApp = MyApplication.getInstance();

    public void showShortToast(String text) {
        // A detached fragment has no activity, for example after its screen has closed; the toast
        // is then skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShortToast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }

    public void showAlertDialog(String message, String yesLabel, DialogInterface.OnClickListener yesListener,
                                String noLabel, DialogInterface.OnClickListener noListener) {
        // Needs an attached fragment, because the builder takes the activity as its context.
        // Either button closes the dialog after its listener runs.
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(yesLabel, yesListener)
                .setNegativeButton(noLabel, noListener)
                .show();
    }

    public void startActivity(Class<?> cls) {
        // The Intent is built with the host activity as context, so the fragment must be attached.
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Closes the screen that holds this fragment.
     */
    public void finish() {
        // Closes the whole activity, not just this fragment, and does nothing once the fragment is
        // detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
