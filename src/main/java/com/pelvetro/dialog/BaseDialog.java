package com.pelvetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's dialogs: a window without title and with a transparent background, so each
 * layout draws its own frame. It never sets content itself, so subclasses may still request
 * window features in onCreate before their setContentView.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setUpWindow();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setUpWindow();
    }

    private void setUpWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Hides the soft keyboard of the focused view in this dialog. Subclasses with their own input
     * fields override this and call super.
     */
    public void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }
}
