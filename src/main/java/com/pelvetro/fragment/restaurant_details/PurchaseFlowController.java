/*
 * Drives the in-app purchase that unlocks the wine selection screen, and finishes purchases left
 * pending. A caller passes either place data or a price and currency, and refreshAccess then reads
 * the saved access level to decide between opening the details page, showing the purchase dialog
 * or resuming a stored purchase. Billing is asynchronous: startBilling creates an IabHelper whose
 * setup callback launches the purchase flow, and the hosting activity must forward
 * onActivityResult here. A finished purchase is stored per user, sent to the server, marked as
 * sent and then consumed, and only the consume callback removes the stored copy. The activity is
 * held weakly, so steps that need it skip their work once it is gone.
 */
package com.pelvetro.fragment.restaurant_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.dialog.PurchaseDialog;
import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.PurchaseRequest;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.Logger;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;
import com.pelvetro.util.purchase.IabHelper;
import com.pelvetro.util.purchase.IabResult;
import com.pelvetro.util.purchase.Purchase;

import java.lang.ref.WeakReference;

public class PurchaseFlowController implements View.OnClickListener, IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener {

    private WeakReference<MainActivity> activityRef;
    /**
     * Created anew by each startBilling call and nulled by onDestroy, so billing callbacks that
     * test it for null stop once the host is destroyed.
     */
    private IabHelper BillingHelper;
    /**
     * Cached at construction only when the user is authorized; a zero id or null token makes
     * refreshAccess log the user out.
     */
    private String mToken;
    private long mUserId;
    private String mCurrency;
    private String price;
    /**
     * Chooses which WineSelectionFragment factory openDetailsPage uses, and follows whichever of
     * the two setters ran last.
     */
    private boolean isFromPlaceData;
    private RestaurantDetailsSaveToDbHelper saveDbHelper;
    private PlaceByIdDetailResponseData placeData;
    /**
     * When non-null, onIabSetupFinished sends or consumes this stored purchase instead of
     * launching a new flow.
     */
    private Purchase pendingPurchase;
    /**
     * True when billing was started by checkPendingPurchase; then a server success opens no page
     * and consuming another user's purchase does not re-run refreshAccess.
     */
    private boolean purchaseRestored;
    /**
     * Stops a second purchase dialog from opening while one is shown; only the dismiss listener
     * resets it.
     */
    private volatile boolean dialogShowing;

    public PurchaseFlowController(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
        if (AppLoginManager.isAuthorized()) {
            mUserId = AppLoginManager.getUserId();
            mToken = AppLoginManager.getToken();
        }
    }

    public void checkPendingPurchase() {
        if (mUserId != 0) {
            // The purchase stays stored from onIabPurchaseFinished until onConsumeFinished removes
            // it, so one found here was never consumed, for example because the app closed
            // mid-flow.
            pendingPurchase = Purchase.getPurchase(mUserId);
            if (pendingPurchase != null) {
                purchaseRestored = true;
                startBilling();
            }
        }
    }

    public void setPlaceData(PlaceByIdDetailResponseData placeData, RestaurantDetailsSaveToDbHelper saveDbHelper) {

        this.placeData = placeData;
        this.saveDbHelper = saveDbHelper;
        this.isFromPlaceData = true;
        refreshAccess();
    }

    public void setPriceData(String price, String priceCurrency) {

        this.price = price;
        this.mCurrency = priceCurrency;
        this.isFromPlaceData = false;
        refreshAccess();
    }

    private void refreshAccess() {

        if (!AppLoginManager.isAuthorized()) {
            exit();
        }
        if (mUserId == 0 || mToken == null) {
            exit();
        }

        // Without a saved access level nothing can be decided, so after the logout the method
        // stops here.
        if (!Prefs.isContains("SAVED_USER_ACCESS_LEVEL")) {
            exit();
            return;
        }

        // This lookup passes no user id; a returned purchase is resumed whichever user it belongs
        // to, since sendPurchaseToServer and onConsumeFinished handle both cases.
        pendingPurchase = Purchase.getPurchase();
        int accessLevel = Prefs.getInt("SAVED_USER_ACCESS_LEVEL");
        // Only levels 9 and 5 grant access; any other saved level leads to the purchase dialog.
        boolean hasAccess = (9 == accessLevel || 5 == accessLevel);
        if (pendingPurchase != null) {
            startBilling();
        } else if (!hasAccess) {
            showPurchaseDialog();
        }
        // Checked apart from the branch above, so a user with access and a pending purchase gets
        // both the billing run and the details page.
        if (hasAccess) {
            openDetailsPage();
        }
    }

    private void exit() {

        MainActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
            if (activity != null) {
                LoginActivity.logout(activity, true);
            }
        }
    }

    private void openDetailsPage() {

        MainActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
            if (activity != null) {
                if (isFromPlaceData) {
                    activity.addFragment(WineSelectionFragment.newInstance(placeData, saveDbHelper));
                } else {
                    activity.addFragment(WineSelectionFragment.newInstanceById(price, mCurrency));
                }
            }
        }
    }

    private void showPurchaseDialog() {

        if (activityRef != null && !dialogShowing) {
            dialogShowing = true;
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // This controller is handed to the dialog, and onClick starts billing only for the
                // purchase_button_buy id.
                PurchaseDialog purchaseDialog = new PurchaseDialog(activity, this);
                // The dismiss listener is the only place dialogShowing is cleared, so it must be
                // attached before the dialog is shown.
                purchaseDialog.setOnDismissListener(this::onDialogDismissed);
                purchaseDialog.show();
            }
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {

        dialogShowing = false;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.purchase_button_buy: {
                startBilling();
                break;
            }
        }
    }

    private void startBilling() {

        MainActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
            if (activity != null) {
                // Each run builds its helper with the public key from resources; setup reports
                // asynchronously to onIabSetupFinished.
                BillingHelper = new IabHelper(activity, activity.getString(R.string.purchase_base64EncodedPublicKey));
                BillingHelper.enableDebugLogging(false);
                BillingHelper.startSetup(this);
            }
        }
    }

    private void showError(String error) {

        Logger.e(this, "**** PelveTro Error: " + error);
        MainActivity activity;
        if (activityRef != null) {
            activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "Error: " + error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {

        if (!result.isSuccess()) {
            showError("Problem setting up in-app billing: " + result);
            return;
        }
        // A setup that completes after onDestroy nulled the helper ends here.
        if (BillingHelper == null) {
            return;
        }

        MainActivity activity;
        if (activityRef != null) {
            if (pendingPurchase == null) {
                activity = activityRef.get();
                if (activity != null) {
                    // While getAsyncStatus is true no second purchase flow is launched.
                    if (!BillingHelper.getAsyncStatus()) {
                        // Request code 10001 marks the purchase result, which reaches the helper
                        // only through onActivityResult below.
                        BillingHelper.launchPurchaseFlow(activity,
                                "winepickerpro", 10001, this);
                    }
                }
            } else if (pendingPurchase.isSendRequestToServer()) {
                consumePurchase(pendingPurchase);
            } else {
                sendPurchaseToServer(pendingPurchase);
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {

        if (BillingHelper == null) {
            return;
        }
        // Clears the helper's async flag left by launchPurchaseFlow so a later flow or consume can
        // start.
        BillingHelper.flagEndAsync();

        if (result.isSuccess()) {
            // Saved under the current user before any network call, so if the request fails or the
            // app closes checkPendingPurchase can resume it.
            info.saveToDB(mUserId);
            if (activityRef == null || !AppLoginManager.isAuthorized()) {
                return;
            }
            sendPurchaseToServer(info);
        }
    }

    private void sendPurchaseToServer(final Purchase purchase) {

        MainActivity mainActivity = activityRef.get();
        if (mainActivity == null) {
            return;
        }
        mainActivity.showLoadingDialog();
        long userId = purchase.getUserId();
        // Purchase belongs to the currently logged in user
        if (userId == mUserId) {
            // Sent with the current token; a valid response carries the user's new access level.
            PurchaseRequest request = new PurchaseRequest(mainActivity, mToken, purchase);
            mainActivity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(mainActivity) {

                @Override
                public void onRequestSuccess(Object loginResponse) {
                    handleLoginResponse((LoginResponse) loginResponse);
                }

                public void handleLoginResponse(LoginResponse loginResponse) {
                    if (ValidateResponse.checkValidateResponse(loginResponse, mainActivity)) {
                        AnalyticsManager.eventBuyApp();
                        // Stores the server-granted level that refreshAccess later tests against 9
                        // and 5.
                        Prefs.save("SAVED_USER_ACCESS_LEVEL", loginResponse.getUser().getAccessLevel());
                        // Marking the purchase as sent before consuming means a later resume only
                        // consumes it instead of calling the server again.
                        Purchase.updateSendStatus(mUserId);
                        consumePurchase(purchase);
                        // A purchase resumed by checkPendingPurchase came with no details request,
                        // so a page opens only after a fresh purchase.
                        if (!purchaseRestored) {
                            openDetailsPage();
                        }
                    }
                    super.onRequestSuccess(loginResponse);
                }
            });
        } else {
            // A purchase stored for another account is sent with that account's id, and the
            // current user's access level is left as it is.
            PurchaseRequest request = new PurchaseRequest(mainActivity, mToken, purchase, userId);
            mainActivity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(mainActivity) {

                @Override
                public void onRequestSuccess(Object loginResponse) {
                    handleLoginResponse((LoginResponse) loginResponse);
                }

                public void handleLoginResponse(LoginResponse loginResponse) {
                    if (ValidateResponse.checkValidateResponse(loginResponse, mainActivity)) {
                        Purchase.updateSendStatus(userId);
                        consumePurchase(purchase);
                    }
                    super.onRequestSuccess(loginResponse);
                }
            });
        }
    }

    /**
     * Consumes the in-app product of the given purchase.
     */
    private void consumePurchase(Purchase purchase) {

        // Without a helper the purchase stays stored and is picked up on the next resume.
        if (BillingHelper != null) {
            BillingHelper.consumeAsync(purchase, this);
        }
    }

    /**
     * Releases the billing connection; call it when the host is destroyed so later billing
     * callbacks that test the helper return early.
     */
    public void onDestroy() {

        if (BillingHelper != null) {
            BillingHelper.dispose();
            BillingHelper = null;
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {

        long userId = purchase.getUserId();
        // Removed whatever the result, so a failed consume is not retried from storage.
        Purchase.removePurchase(userId);
        // Re-check access when the consumed purchase belonged to another user
        if (userId != mUserId && !purchaseRestored) {
            MainActivity activity;
            if (activityRef != null) {
                activity = activityRef.get();
                if (activity != null) {
                    // Posted to the activity's handler so the access check runs after this
                    // callback returns, with the other user's purchase already removed.
                    activity.getHandler().post(this::refreshAccess);
                }
            }
        }
    }

    /**
     * The host activity must forward its results here; the helper matches them against the 10001
     * request code used to launch the flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (BillingHelper != null) {
            BillingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
