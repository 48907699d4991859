/*
 * Base callback for requests started from a RetrofitBaseActivity: every outcome first dismisses
 * that activity's progress dialog. A failure or missing network then shows a long toast, and an
 * unauthorized reply logs the user out. The activity is held only through a weak reference, so a
 * pending request does not keep a closed screen in memory. Once the activity has been collected,
 * each callback does nothing. The class is abstract, and subclasses build on or override these
 * handlers.
 */
package com.pelvetro.network;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.util.Toaster;

import java.lang.ref.WeakReference;

public abstract class BaseErrorRequestListenerWithHideProgress<T> implements AppRequestManager.ErrorRequestListener<T> {

    protected WeakReference<RetrofitBaseActivity> weakReference;

    public BaseErrorRequestListenerWithHideProgress(RetrofitBaseActivity context) {
        weakReference = new WeakReference<>(context);
    }

    @Override
    public void onRequestSuccess(T response) {
        if (weakReference != null) {
            RetrofitBaseActivity context = weakReference.get();
            if (context != null) {
                context.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onRequestFailure(int code, ErrorResponse errorResponse) {
        if (weakReference != null) {
            RetrofitBaseActivity context = weakReference.get();
            if (context != null) {
                context.dismissProgressDialog();
                // Expects a non-null errorResponse, since its message is read directly for the
                // toast.
                Toaster.showLong(context, errorResponse.getError());
            }
        }
    }

    @Override
    public void onNoNetwork() {
        if (weakReference != null) {
            RetrofitBaseActivity context = weakReference.get();
            if (context != null) {
                context.dismissProgressDialog();
                Toaster.showLong(context, context.getString(R.string.error_connection));
            }
        }
    }

    @Override
    public void onUnauthorized() {
        if (weakReference != null) {
            RetrofitBaseActivity context = weakReference.get();
            if (context != null) {
                context.dismissProgressDialog();
                LoginActivity.logout(context, false);
            }
        }
    }
}
