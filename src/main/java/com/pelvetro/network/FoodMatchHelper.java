/*
 * Keeps the local food-and-wine pairing tables in step with the server. It sends the timestamp of
 * the last successful sync and, when the reply has updates, replaces three tables in one
 * transaction on a worker thread. Each path ends by telling the listener one of three outcomes
 * and, if mHideProgress is set, dismissing the MainActivity progress dialog. Outcomes from the
 * worker thread are posted to the activity's handler. The stored timestamp moves forward only
 * after a successful rewrite or a no-update reply.
 */
package com.pelvetro.network;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.callbacks.FoodMatchListener;
import com.pelvetro.network.requests.FoodMatchUpdateRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.food_match.FoodMatchItem;
import com.pelvetro.network.response.food_match.FoodMatchUpdateData;
import com.pelvetro.network.response.food_match.FoodMatchUpdateResponse;
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItem;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;

public class FoodMatchHelper extends BaseErrorRequestListener<FoodMatchUpdateResponse> {

    private Context mContext;
    private FoodMatchListener mListener;
    /**
     * When false, disableLoading leaves the progress dialog as it is.
     */
    private boolean mHideProgress;
    /**
     * Prefs key of the last synced timestamp; when it is missing, init sends 0.
     */
    public static final String FOOD_MATCH_TIMESTAMP_KEY = "food_match_timestamp_key";

    public FoodMatchHelper(Context context, FoodMatchListener listener, boolean hideProgress) {
        super(context);
        mContext = context;
        mListener = listener;
        mHideProgress = hideProgress;
    }

    public void init() {
        long timestamp = 0;
        if (Prefs.isContains(FOOD_MATCH_TIMESTAMP_KEY))
            timestamp = Prefs.getLong(FOOD_MATCH_TIMESTAMP_KEY, 0);
        FoodMatchUpdateRequest request = new FoodMatchUpdateRequest(timestamp);
        ((MainActivity) mContext).getRequestManager().execute(request, this);
    }

    @Override
    public void onRequestSuccess(FoodMatchUpdateResponse response) {
        if (ValidateResponse.checkValidateResponse(response, mContext)) {
            FoodMatchUpdateData foodMatchUpdateData = response.getFoodMatchUpdateData();
            // Assumes getFoodMatchUpdateData is non-null once validation passes. The timestamp is
            // stored once the tables are rewritten.

            if (foodMatchUpdateData.isHasUpdates()) {
                // The database work runs off the calling thread; every result from here on is
                // posted back through the MainActivity handler.
                new Thread(() -> {
                    FoodMatchItem foodMatchItem = foodMatchUpdateData.getFoodMatchItem();
                    if (foodMatchItem != null) {
                        // Deletes and inserts share one transaction. An exception is logged,
                        // endTransaction rolls back to the previous rows, and loadFoodMatchFail
                        // is posted.
                        ActiveAndroid.beginTransaction();
                        try {

                            FoodToWineItem.removeInDB();
                            WineToFoodItem.removeInDB();
                            PercentSelectionItem.removeInDB();

                            foodMatchItem.saveFoodToWineItemsList();
                            foodMatchItem.saveWineToFoodItemsList();
                            foodMatchItem.savePercentList();
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((MainActivity) mContext).getHandler().post(() -> {
                                if (mListener != null) {
                                    mListener.loadFoodMatchFail();
                                }
                                disableLoading();
                            });
                            // The finally block still ends the transaction before this return. The
                            // return also skips saving the timestamp, so the next init asks for
                            // the same changes again.
                            return;
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                    } else {
                        ((MainActivity) mContext).getHandler().post(() -> {
                            if (mListener != null) {
                                mListener.loadFoodMatchFail();
                            }
                            disableLoading();
                        });
                        // A reply that has updates but no item counts as a failure and leaves the
                        // stored timestamp unchanged.
                        return;
                    }
                    // Stored as a long so that Prefs.getLong in init reads the same value back
                    // under this key.
                    Prefs.save(FOOD_MATCH_TIMESTAMP_KEY, (long) foodMatchUpdateData.getTimestamp());
                    ((MainActivity) mContext).getHandler().post(() -> {
                        if (mListener != null) {
                            mListener.baseFoodMatchUpdate();
                        }
                        disableLoading();
                    });
                }).start();

            } else {
                // With no updates, the server timestamp is still stored, and the listener is
                // called directly rather than through the handler.
                Prefs.save(FOOD_MATCH_TIMESTAMP_KEY, (long) foodMatchUpdateData.getTimestamp());
                if (mListener != null) {
                    mListener.baseFoodMatchDoNotUpdate();
                }
                disableLoading();
            }
        } else {
            if (mListener != null) {
                mListener.loadFoodMatchFail();
            }
            disableLoading();
        }
    }

    /**
     * Called after each outcome; the dismiss goes through the context cast to MainActivity.
     */
    private void disableLoading() {
        if (mHideProgress) ((MainActivity) mContext).dismissProgressDialog();
    }

    @Override
    public void onRequestFailure(int i, ErrorResponse errorResponse) {
        if (mListener != null) {
            mListener.loadFoodMatchFail();
        }
        disableLoading();
        // The listener and progress dialog are handled before the base class's own failure
        // handling.
        super.onRequestFailure(i, errorResponse);
    }

    @Override
    public void onNoNetwork() {
        if (mListener != null) {
            mListener.loadFoodMatchFail();
        }
        disableLoading();
        super.onNoNetwork();
    }
}
