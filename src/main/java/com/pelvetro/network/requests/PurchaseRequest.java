/*
 * Sends a purchase's receipt and signature to the server as a multipart form. The form is built
 * once in the constructor and sent with the access token the caller supplies, not the one held by
 * AppLoginManager. The form carries an access key derived from that token, the platform, the
 * receipt JSON, the signature and an optional user id. loadDataFromNetwork makes no authorization
 * check of its own; it builds the body and returns a call only when both the token and the builder
 * are set, and returns null otherwise.
 */
package com.pelvetro.network.requests;

import retrofit2.Call;

import com.pelvetro.R;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApi;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.IoUtils;
import com.pelvetro.util.Logger;
import com.pelvetro.util.purchase.Purchase;

import okhttp3.MultipartBody;

public class PurchaseRequest extends RetrofitRequest<LoginResponse, PelveTroApi> {

    private String mToken;
    private MultipartBody.Builder mMultipartTypedOutput;

    public PurchaseRequest(MainActivity activity, String accessToken, Purchase purchase) {
        this(activity, accessToken, purchase, 0);
    }

    public PurchaseRequest(MainActivity activity, String accessToken, Purchase purchase, long userId) {
        super(PelveTroApi.class);
        mToken = accessToken;
        mMultipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The access key is the MD5 of the token followed by the purchase_salt string resource, so
        // a different token gives a different key.
        String aK = IoUtils.md5(mToken + activity.getString(R.string.purchase_salt));
        mMultipartTypedOutput.addFormDataPart("access_key", aK);
        mMultipartTypedOutput.addFormDataPart("platform", "android");
        mMultipartTypedOutput.addFormDataPart("receipt", purchase.getOriginalJson());
        mMultipartTypedOutput.addFormDataPart("signature", purchase.getSignature());
        // A userId of 0, which the three-argument constructor passes, leaves user_id out of the
        // form.
        if (userId != 0) {
            mMultipartTypedOutput.addFormDataPart("user_id", String.valueOf(userId));
        }
        Logger.i(this, "receipt:   " + purchase.getOriginalJson());
        Logger.i(this, "signature:   " + purchase.getSignature());
        Logger.i(this, "userId:   " + userId);
    }

    @Override
    public Call<LoginResponse> loadDataFromNetwork() {
        Call<LoginResponse> observable = null;
        if(mToken != null && mMultipartTypedOutput != null) {
           observable = getService().purchaseRequest(mToken, mMultipartTypedOutput.build());
        }
        return observable;
    }

}
