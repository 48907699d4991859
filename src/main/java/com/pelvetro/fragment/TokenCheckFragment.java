/*
 * Gatekeeper fragment shown while MainActivity checks the saved app token with the server before
 * acting on a push. A missing or empty token, a rejected token, a failed request or no network all
 * send the user to LoginActivity and finish MainActivity. On a valid token it saves the access
 * level, removes itself and passes the push, kept in its arguments, on to MainActivity.handlePush.
 */
package com.pelvetro.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelvetro.R;
import com.pelvetro.activity.LoginActivity;
import com.pelvetro.activity.MainActivity;
import com.pelvetro.data.push.BasePush;
import com.pelvetro.network.BaseErrorRequestListenerWithHideProgress;
import com.pelvetro.network.requests.ValidateTokenRequest;
import com.pelvetro.network.response.ErrorResponse;
import com.pelvetro.network.response.ValidateTokenResponse;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.ValidateResponse;

public class TokenCheckFragment extends BaseFragment2 {

    private BasePush push;

    /**
     * The push is kept in the arguments bundle rather than a field, so it survives fragment
     * recreation.
     */
    public static TokenCheckFragment newInstance(BasePush basePush) {

        TokenCheckFragment fragment = new TokenCheckFragment();

        Bundle bundle = new Bundle(1);
        bundle.putParcelable("key_base_push", basePush);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments push stays null, and null is what later goes to handlePush.
            push = getArguments().getParcelable("key_base_push");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check_token, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be a MainActivity, since its request manager, fragment removal and push
        // handling are all used below.
        MainActivity mainActivity = getMainActivity();
        mainActivity.showLoadingDialog();
        // A missing key and an empty value are both treated as logged out.
        if (Prefs.isContains("PREFS_APP_TOKEN")) {

            String appToken = Prefs.getString("PREFS_APP_TOKEN");

            if (!TextUtils.isEmpty(appToken)) {

                ValidateTokenRequest request = new ValidateTokenRequest(appToken);
                mainActivity.getRequestManager().execute(request, new BaseErrorRequestListenerWithHideProgress(mainActivity) {
                    @Override
                    public void onRequestSuccess(Object response) {
                        handleValidateResponse((ValidateTokenResponse) response);
                    }

                    public void handleValidateResponse(ValidateTokenResponse response) {

                        // Two gates: the response must pass checkValidateResponse, and then the
                        // token must be reported valid; failing either leads to login.
                        if (ValidateResponse.checkValidateResponse(response, mainActivity)) {

                            ValidateTokenResponse.ValidateTokenData validateTokenData = response.getValidateTokenData();

                            if (validateTokenData.isTokenValid()) {
                                Prefs.save("SAVED_USER_ACCESS_LEVEL", validateTokenData.getAccessLevel());

                                // The fragment is removed before the push is handled, so whatever
                                // handlePush shows is not placed under this screen.
                                mainActivity.removeCurrentFragment();

                                mainActivity.handlePush(push);

                            } else {
                                openLoginScreen();
                            }
                        } else {
                            openLoginScreen();
                        }
                        // The base success handling runs after routing, including after login has
                        // already been opened.
                        super.onRequestSuccess(response);
                    }

                    @Override
                    public void onRequestFailure(int errorCode, ErrorResponse errorResponse) {
                        // Failures and lack of network go to login instead of letting the user
                        // retry here.
                        openLoginScreen();
                        super.onRequestFailure(errorCode, errorResponse);
                    }

                    @Override
                    public void onNoNetwork() {
                        openLoginScreen();
                        super.onNoNetwork();
                    }
                });
            } else {
                openLoginScreen();
            }
        } else {
            openLoginScreen();
        }
    }

    private void openLoginScreen() {
        getMainActivity().startActivity(LoginActivity.createIntent(getMainActivity()));
        // Finishing MainActivity removes it from the back stack, so Back from login does not
        // return to this check.
        getMainActivity().finish();
    }

}
