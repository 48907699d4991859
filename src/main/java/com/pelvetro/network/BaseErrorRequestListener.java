/*
 * Supplies default error handling for requests, so subclasses only need to write onRequestSuccess.
 * Failures show a toast, no network shows a connection message, and unauthorised replies dismiss
 * the progress dialog and log the user out. The activity is held weakly, so each handler does
 * nothing once the activity is gone.
 */
package com.pelvetro.network;

import android.content.Context;
import android.widget.Toast;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.network.response.ErrorResponse;

import java.lang.ref.WeakReference;

public abstract class BaseErrorRequestListener<T> implements AppRequestManager.ErrorRequestListener<T> {
    private WeakReference<RetrofitBaseActivity> weakReference;

    public BaseErrorRequestListener(Context context) {
        // The context must be a RetrofitBaseActivity, or this cast throws.
        weakReference = new WeakReference<>((RetrofitBaseActivity) context);
    }

    @Override
    public void onRequestFailure(int statusCode, ErrorResponse error) {
        if (weakReference != null) {
            RetrofitBaseActivity activity = weakReference.get();
            if (activity != null) {
                // Errors whose text contains the request-cancelled string are not shown.
                if (!error.getError().contains(activity.getString(R.string.error_request_cancelled))) {
                    Toast.makeText(activity, error.getError(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onNoNetwork() {
        if (weakReference != null) {
            RetrofitBaseActivity activity = weakReference.get();
            if (activity != null) {
                String error = activity.getString(R.string.error_connection);
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUnauthorized() {
        if (weakReference != null) {
            // This cast requires the activity to be a MainActivity.
            MainActivity activity = (MainActivity) weakReference.get();
            if (activity != null) {
                activity.dismissProgressDialog();
                LoginActivity.logout(activity, false);
            }
        }
    }
}
