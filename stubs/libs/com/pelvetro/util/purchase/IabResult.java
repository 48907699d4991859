/*
 * Stand-in for the in-app billing v3 helper's IabResult (Google's sample helper classes, not
 * served by any registry): the outcome of a billing operation, as IabHelper reports it.
 */
package com.pelvetro.util.purchase;

/**
 * A billing response code (0 = OK) and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
