/*
 * Asks the server whether the wine-creation lookup tables changed since the last stored hash, and
 * rewrites them on a worker thread inside one database transaction when they did. The hash is kept
 * in Prefs and sent with the next request. It is written only after the tables are saved or the
 * server reports no updates, so a failed write leads to the same update being offered again.
 * Results from the worker thread are posted to the MainActivity handler, and the context must be a
 * MainActivity because it is cast to one.
 */
package com.pelvetro.network;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.callbacks.VisibilityListener;
import com.pelvetro.network.requests.CreateNewWineUpdateDataRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;
import com.pelvetro.network.response.createNewWine.CreateWineLocation;
import com.pelvetro.network.response.createNewWine.CreateWineTypesList;
import com.pelvetro.network.response.createNewWine.CreateWineUpdateData;
import com.pelvetro.network.response.createNewWine.CreateWineUpdateResponse;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;

/**
 * Fetches create-wine reference data (types, grapes, locations) and replaces the local tables when
 * the response reports updates. The listener then gets onUpdated, onNotUpdated or onUpdateFailed.
 */
public class CreateWineHelper extends BaseErrorRequestListener<CreateWineUpdateResponse> {

    private final Context mContext;
    private final VisibilityListener mListener;
    /**
     * Prefs key of the last accepted hash; on first run it is absent and init sends a null hash.
     */
    public static final String CREATE_NEW_WINE_HASH = "create_new_wine_hash";

    public CreateWineHelper(Context context, VisibilityListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
    }

    /**
     * Starts the check; results come back through onRequestSuccess, onRequestFailure or
     * onNoNetwork.
     */
    public void init() {
        String hash = null;
        if (Prefs.isContains(CREATE_NEW_WINE_HASH)) {
            hash = Prefs.getString(CREATE_NEW_WINE_HASH);
        }
        CreateNewWineUpdateDataRequest request = new CreateNewWineUpdateDataRequest(hash);
        ((MainActivity) mContext).getRequestManager().execute(request, this);
    }

    @Override
    public void onRequestSuccess(CreateWineUpdateResponse response) {
        if (!ValidateResponse.checkValidateResponse(response, mContext)) {
            fail();
        } else {
            // The hash is stored only after the tables were written, or when nothing needs updating.
            if (response.isHasUpdates()) {
                final CreateWineUpdateData data = response.getData();
                if (data != null) {
                    //update in sub thread
                    new Thread(() -> {
                        boolean written = false;
                        // Deleting all three tables before saving makes each table match the
                        // response exactly. If any step throws, setTransactionSuccessful is
                        // skipped and endTransaction in the finally block discards the deletes, so
                        // the old rows survive.
                        ActiveAndroid.beginTransaction();
                        try {
                            CreateWineTypesList.removeInDB();
                            CreateWineGrapesList.removeInDB();
                            CreateWineLocation.removeInDB();
                            CreateWineTypesList.saveToDB(data.getWineTypesList());
                            CreateWineGrapesList.saveToDB(data.getGrapesList());
                            CreateWineLocation.saveToDB(data.getLocationList());
                            ActiveAndroid.setTransactionSuccessful();
                            written = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((MainActivity) mContext).getHandler().post(this::fail);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        // Only a committed transaction sets written, so a failed write never
                        // advances the hash.
                        if (written) {
                            Prefs.save(CREATE_NEW_WINE_HASH, response.getHash());
                            ((MainActivity) mContext).getHandler().post(this::updated);
                        }
                    }).start();
                } else fail();
            } else {
                // With no updates, the server's hash is still saved so the next check compares
                // against it.
                Prefs.save(CREATE_NEW_WINE_HASH, response.getHash());
                doNotUpdate();
            }
        }
    }

    @Override
    public void onRequestFailure(int i, ErrorResponse errorResponse) {
        // Closes the MainActivity progress dialog, then passes the error on to the base listener's
        // failure handling.
        if (mContext != null)
            ((MainActivity) mContext).dismissProgressDialog();
        super.onRequestFailure(i, errorResponse);
    }

    @Override
    public void onNoNetwork() {
        if (mContext != null)
            ((MainActivity) mContext).dismissProgressDialog();
        super.onNoNetwork();
    }

    private void updated() {
        if (mListener != null)
            mListener.onUpdated();
    }

    private void doNotUpdate() {
        if (mListener != null)
            mListener.onNotUpdated();
    }

    private void fail() {
        if (mListener != null)
            mListener.onUpdateFailed();
    }
}
