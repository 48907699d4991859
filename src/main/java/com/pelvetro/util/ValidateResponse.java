/*
 * Decides whether a server response model means success, meaning its code is exactly "OK". The
 * overloads that take a context also tell the user about a failure, by toast or by a message
 * dialog.
 */
package com.pelvetro.util;

import android.content.Context;

import com.pelvetro.R;
import com.pelvetro.dialog.MessageDialog;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class ValidateResponse {

    public static final int CREATE_POST_ERROR_WITH_SMILES = 1366;
    public static final int REPORT_ERROR = 1062;

    /**
     * A null response counts as failure. The comparison is exact, so "ok" fails.
     */
    public static boolean checkValidateResponse(BaseResponseModelByApp response) {
        if (response != null) {
            if ("OK".equals(response.getCode())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean checkValidateResponse(BaseResponseModelByApp response, Context context) {
        if (checkValidateResponse(response)) {
            return true;
        } else {
            Toaster.showLong(context, response != null ? response.getMessage() : "Object is null!");
        }
        return false;
    }

    /**
     * For the two listed MySQL error codes the server message is shown in a dialog titled with the
     * app name; every other failure shows a toast. A null context with a non-null response also
     * takes the toast branch.
     */
    public static boolean checkValidateResponseCreateMessage(BaseResponseModelByApp response, Context context) {
        if (checkValidateResponse(response)) {
            return true;
        } else {
            if (response != null && context != null) {
                int mysqlErrorCode = response.getMysqlErrorCode();
                if (CREATE_POST_ERROR_WITH_SMILES == mysqlErrorCode || REPORT_ERROR == mysqlErrorCode)
                    new MessageDialog(context, context.getString(R.string.app_name), response.getMessage()).show();
                else Toaster.showLong(context, response.getMessage());
            } else Toaster.showLong(context, response != null ? response.getMessage() : "Object is null!");
        }
        return false;
    }
}
