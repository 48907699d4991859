/*
 * Stand-in for the in-app billing v3 helper IabHelper (Google's sample helper classes, not served
 * by any registry), with the members PurchaseFlowController calls. There is no store here: it
 * answers UNPAID. Set-up succeeds (it is local), a purchase never completes (the listener gets
 * "billing unavailable"), and a consume succeeds. Nothing in it can be switched to answer paid;
 * only a test may do that, by replacing deliverPurchaseResult (e.g. a Robolectric shadow or a
 * subclass kept in src/test).
 */
package com.pelvetro.util.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvetro.util.Logger;

/**
 * Runs one billing operation at a time: an operation started while another is in progress
 * throws IllegalStateException, as does one started before set-up or after dispose.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";

    /**
     * @param base64PublicKey the app's licence key, used to check purchase signatures; unused
     *                        here, where no purchase comes from a store
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Sets billing up and reports the result to the listener before returning. It always
     * succeeds: nothing here needs a store.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mSetupDone = true;
        logDebug("Billing set up (stand-in without a store)");
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                    "Setup successful."));
        }
    }

    /**
     * @return whether an operation is in progress (from its start until {@link #flagEndAsync()})
     */
    public boolean getAsyncStatus() {
        return mAsyncInProgress;
    }

    /**
     * Starts buying the given product. The outcome goes to the listener through
     * {@link #deliverPurchaseResult}.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase of " + sku + " requested (request code " + requestCode + ")");
        deliverPurchaseResult(act, sku, requestCode, listener);
    }

    /**
     * Ends the purchase flow and tells the listener. There is no store to buy from, so the
     * purchase never completes: the listener gets "billing unavailable" and no purchase. A
     * test that needs a completed purchase replaces this method (and passes a Purchase built
     * with Purchase(itemType, jsonPurchaseInfo, signature)).
     */
    protected void deliverPurchaseResult(Activity act, String sku, int requestCode,
                                         OnIabPurchaseFinishedListener listener) {
        flagEndAsync();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: no store to buy " + sku + " from");
        Logger.w(this, "Purchase finished: " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * @return false: no purchase screen is ever opened, so no activity result is this helper's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Consumes the purchase (so the product can be bought again) and reports success to the
     * listener before returning.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        flagEndAsync();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume.");
        logDebug("Consume finished: " + result);
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * Releases the helper; it can't be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
    }

    /**
     * Marks the operation in progress as finished.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation
                    + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: "
                    + operation);
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Logger.i(this, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
