package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;

/**
 * Reply to a password reset request. Only the code and message of the base class are read.
 */
public class ForgotPasswordResponse extends BaseResponseModelByApp {

}
