package com.pelvetro.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvetro.activity.MainActivity;
import com.pelvetro.fragment.map.LocationTrackingFragment;

/**
 * Base of the screens hosted by MainActivity. Location tracking comes from
 * LocationTrackingFragment; this adds the typed host and keyboard hiding.
 */
public class BaseFragment2 extends LocationTrackingFragment {

    /**
     * The host captured in onCreate (BaseFragment#getBaseActivity), so it stays set while the
     * fragment is detached: pickers hand their results to the screen below them, detached then.
     */
    public MainActivity getMainActivity() {
        return (MainActivity) getBaseActivity();
    }

    /**
     * Hides the soft keyboard of the view that has focus in the host activity. Subclasses that
     * own an input field override this and call super.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        }
    }
}
