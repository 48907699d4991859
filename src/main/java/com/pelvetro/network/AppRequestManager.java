/*
 * Sends Retrofit calls asynchronously and turns each outcome into one ErrorRequestListener
 * callback. A success passes its body, a 401 becomes onUnauthorized, and any other HTTP error or
 * transport failure becomes onRequestFailure. Only the most recently started call is remembered,
 * so cancel affects that call alone.
 */
package com.pelvetro.network;

import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.util.Logger;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRequestManager {
    private static final String UNAUTHORIZED = "401 Unauthorized";
    private Call mCall;

    /**
     * A null call from loadDataFromNetwork means nothing is sent and the listener is never called.
     */
    public <T, R> void execute(final RetrofitRequest<T, R> request, final ErrorRequestListener<T>
            listener) {
        Call<T> call = request.loadDataFromNetwork();

        if (call != null) {
            call.enqueue(new ProxyRequestListener<>(listener));
            mCall = call;
        }
    }


    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    private static class ProxyRequestListener<T> implements Callback<T> {
        private ErrorRequestListener<T> mListener;

        private ProxyRequestListener(ErrorRequestListener<T> listener) {
            mListener = listener;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // True for any 2xx code; the body may be null for an empty response.
            if (response.isSuccessful()) {
                if (mListener != null) {
                    mListener.onRequestSuccess(response.body());
                }
            } else {
                // A 401 is recognised by either the status text or the code.
                if (UNAUTHORIZED.equals(response.message()) || response.code() == 401) {
                    mListener.onUnauthorized();
                } else {
                    // Other HTTP errors are logged and reported to the listener as failures.
                    Logger.e(this, response.message());
                    if (mListener != null) {
                        mListener.onRequestFailure(response.code(), new ErrorResponse(response.message()));
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (mListener != null) {
                Logger.e(this, t.getMessage());
                try {
                    if (UNAUTHORIZED.equals(t.getMessage())) {
                        mListener.onUnauthorized();
                    } else if (t instanceof UnknownHostException || t instanceof SocketTimeoutException ||
                            t instanceof ConnectException) {
                        ErrorResponse response = new ErrorResponse(t.getMessage());
                        // When the ErrorResponse holds no error text, the localized message is
                        // used instead.
                        if (response.getError() == null) {
                            response.setError(t.getLocalizedMessage());
                        }
                        mListener.onRequestFailure(0, response);
                    } else {
                        mListener.onRequestFailure(0, new ErrorResponse(t.getLocalizedMessage()));
                    }
                } catch (NullPointerException e) {
                    mListener.onRequestFailure(0, new ErrorResponse(t.getLocalizedMessage()));
                }

            }
        }
    }

    public interface ErrorRequestListener<T> {
        void onRequestSuccess(T response);

        void onRequestFailure(int statusCode, ErrorResponse error);

        /**
         * Not called from this class.
         */
        void onNoNetwork();

        void onUnauthorized();
    }
}
