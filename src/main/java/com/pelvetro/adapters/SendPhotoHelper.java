/*
 * Uploads a list of photo files for one place, one request at a time, starting each next upload
 * from the previous request's callback. sendNewOneRequest starts the chain and navigates away at
 * once. sendNewMoreThanOneRequest then counts mIntArrayListCounter down and sends the next file
 * until the count reaches zero, and at that point hides the loading dialog. The counter, the place
 * id and the thank-you flag are shared fields, so one instance handles one batch. The context must
 * be both a RetrofitBaseActivity and a BaseStackActivity, because it is cast to each.
 */
package com.pelvetro.adapters;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.activity.BaseStackActivity;
import com.pelvetro.activity.RetrofitBaseActivity;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.dialog.ThankYouDialog;
import com.pelvetro.network.BaseErrorRequestListener;
import com.pelvetro.network.requests.UploadPhotoRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.Toaster;

import java.util.ArrayList;
import java.util.Collections;

public class SendPhotoHelper {

    private ArrayList<String> mFilesList;
    /**
     * Number of files not yet sent. The next file is at index counter - 1, so the list is used up
     * from its end.
     */
    private int mIntArrayListCounter;
    /**
     * Set by any successful follow-up upload and cleared when the network is lost. The first
     * upload's success never sets it.
     */
    private boolean mBooleanShowThankYouPopUp;
    private String mStringGPlaceId;
    private boolean mReturnToRestaurantDetails;
    private Context mContext;

    public SendPhotoHelper(Context context, ArrayList<String> arrayList, boolean returnToRestaurantDetails) {
        mContext = context;
        mFilesList = arrayList;
        mReturnToRestaurantDetails = returnToRestaurantDetails;
        if (mFilesList != null) {
            mIntArrayListCounter = mFilesList.size();
        }
    }

    /**
     * The list must hold at least one file, because with a count of zero the first get asks for
     * index -1. Example with files [a, b, c]: after reversing to [c, b, a] the count is 3, so a
     * (index 2) goes first, then b, then c with the last-file flag. Uploads therefore follow the
     * original order.
     */
    public void sendNewOneRequest(String gPlaceId) {
        mStringGPlaceId = gPlaceId;
        // Files are uploaded one by one, counting down from the end of the reversed list
        Collections.reverse(mFilesList);
        ((RetrofitBaseActivity) mContext).showLoadingDialog();
        // The reverse changes the caller's list itself, since the constructor kept that reference.
        // The third argument marks the final file and is true only when one file remains.
        UploadPhotoRequest request = new UploadPhotoRequest(mStringGPlaceId, mFilesList.get(mIntArrayListCounter - 1), mIntArrayListCounter == 1);
        ((RetrofitBaseActivity) mContext).getRequestManager().execute(
                request,
                new BaseErrorRequestListener<BaseResponseModelByApp>(mContext) {
                    @Override
                    public void onRequestSuccess(BaseResponseModelByApp baseResponseModelByApp) {
                        if (baseResponseModelByApp != null) {
                            // A single-file batch ends here. Otherwise the follow-up method
                            // decrements the count and sends the next file.
                            if (mIntArrayListCounter == 1) {
                                ((RetrofitBaseActivity) mContext).dismissProgressDialog();
                                showThankYouPopup();
                            } else {
                                sendNewMoreThanOneRequest();
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                        super.onRequestFailure(statusCode, errorResponse);
                        // The error is shown in both cases. When more files are left, the chain
                        // carries on past the failed one.
                        if (mIntArrayListCounter == 1) {
                            ((RetrofitBaseActivity) mContext).dismissProgressDialog();
                            Toaster.showLong(mContext, errorResponse.getError());
                        } else {
                            sendNewMoreThanOneRequest();
                            Toaster.showLong(mContext, errorResponse.getError());
                        }
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        Toaster.showLong(mContext, mContext.getString(R.string.no_network));
                    }
                }
        );
        // Navigation runs right after the request is handed to the request manager, not in a
        // callback, so the screen changes while uploads continue.
        if (mReturnToRestaurantDetails) {
            ((BaseStackActivity) mContext).onBackPressed();
        } else {
            ((BaseStackActivity) mContext).restoreLastTab();
        }
    }

    private void sendNewMoreThanOneRequest() {
        // The count is decremented first, so the file just sent leaves the count before the next
        // index is worked out.
        mIntArrayListCounter--;
        if (mIntArrayListCounter > 0) {
            UploadPhotoRequest request = new UploadPhotoRequest(mStringGPlaceId, mFilesList.get(mIntArrayListCounter - 1), mIntArrayListCounter == 1);
            ((RetrofitBaseActivity) mContext).getRequestManager().execute(
                    request,
                    new BaseErrorRequestListener<BaseResponseModelByApp>(mContext) {
                        @Override
                        public void onRequestSuccess(BaseResponseModelByApp baseResponseModelByApp) {
                            if (baseResponseModelByApp != null) {
                                mBooleanShowThankYouPopUp = true;
                                // Recursing from the callback keeps the uploads strictly one after
                                // another.
                                sendNewMoreThanOneRequest();
                            }
                        }

                        @Override
                        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
                            super.onRequestFailure(statusCode, errorResponse);
                            Toaster.showLong(mContext, errorResponse.getError());
                            // A failed file is skipped, not retried, and the next one is sent.
                            sendNewMoreThanOneRequest();
                        }

                        @Override
                        public void onNoNetwork() {
                            super.onNoNetwork();
                            // Setting the count to zero and not recursing stops the remaining
                            // uploads. Clearing the flag means no thank-you dialog follows.
                            mBooleanShowThankYouPopUp = false;
                            mIntArrayListCounter = 0;
                            Toaster.showLong(mContext, mContext.getString(R.string.no_network));
                        }
                    }
            );
        } else {
            ((RetrofitBaseActivity) mContext).dismissProgressDialog();
            // Reached once the count hits zero. The thank-you dialog appears only if some
            // follow-up upload succeeded.
            if (mBooleanShowThankYouPopUp) {
                showThankYouPopup();
            }
        }
    }

    private void showThankYouPopup() {
        // Shows the thank-you dialog and records the upload event with the saved place id.
        if (mContext != null) {
            new ThankYouDialog(mContext, mContext.getString(R.string.post_wine_pop_up_text_camera)).show();
            AnalyticsManager.eventUploadWineList(true, mStringGPlaceId);
        }
    }
}
