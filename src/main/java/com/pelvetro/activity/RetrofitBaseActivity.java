/*
 * Base activity that owns one request manager, a single progress dialog and a UI handler. Requests
 * still pending are cancelled in onStop. The handler is recreated in onResume and its queued
 * callbacks are removed in onPause, while getHandler creates one if none exists yet.
 */
package com.pelvetro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvetro.R;
import com.pelvetro.network.AppRequestManager;

public class RetrofitBaseActivity extends AppCompatActivity {

    private Handler mHandler;

    private Dialog mDialog;
    private AppRequestManager requestManager = new AppRequestManager();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        requestManager.cancel();
        super.onStop();
    }

    public AppRequestManager getRequestManager() {
        return requestManager;
    }

    public void showProgressDialog(String message) {
        // Any open dialog is dismissed first, so at most one is tracked in mDialog. A failure from
        // ProgressDialog.show is printed and leaves mDialog null.
        dismissProgressDialog();
        try {
            if (mDialog == null) {
                mDialog = ProgressDialog.show(this, "", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog() {
        showProgressDialog(getString(R.string.loading));
    }

    public void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Passing null removes every pending callback and message.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handler for perform some actions
     *
     * @return Handler
     */
    public Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

}
