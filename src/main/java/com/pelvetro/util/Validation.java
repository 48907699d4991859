/*
 * Checks EditText input for being non-empty, being an email address, having a minimum length, or
 * two fields matching. Each check returns a boolean and, on failure, puts the given message on the
 * field with setError. Combined checks run the empty check first and stop at the first failure, so
 * only one message shows.
 */
package com.pelvetro.util;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {

    /**
     * The whole string must match Patterns.EMAIL_ADDRESS, not just a part of it. A null argument
     * makes matcher throw a NullPointerException.
     */
    public static boolean validateEmail(final String email){

        Pattern pattern = Patterns.EMAIL_ADDRESS;

        return pattern.matcher(email).matches();
    }

    public static boolean validateEmailWithEditText(EditText e_email, String errorMessage){
        if (validateEmail(e_email.getText().toString())) {
            return true;
        } else {
            e_email.setError(errorMessage);
        }
        return false;
    }

    /**
     * Running the empty check first means a blank field shows the empty message, not the
     * email-format one.
     */
    public static boolean validateEmptyAndEmailWithEditText(EditText e_email, String errorMessageEmpty, String errorMessageEmail){
        if(validateEmptyWithEditText(e_email, errorMessageEmpty)){
            if(validateEmailWithEditText(e_email, errorMessageEmail)){
                return true;
            }
        }
        return false;
    }

    public static boolean validateEmptyWithEditText(EditText editText, String errorMessage){
        if(!TextUtils.isEmpty(editText.getText().toString())){
            return true;
        }else{
            editText.setError(errorMessage);
        }
        return false;
    }

    /**
     * The minimum is inclusive and counted in chars. Example: with length 8, "abcdefgh" passes and
     * a 7-char text fails with errorMessageLength.
     */
    public static boolean validateEmptyAndLengthWithEditText(EditText editText, int length, String errorMessageEmpty, String errorMessageLength){
        if(!validateEmptyWithEditText(editText, errorMessageEmpty)) return false;
        if(editText.getText().toString().length() >= length){
            return true;
        }else{
            editText.setError(errorMessageLength);
        }
        return false;
    }

    /**
     * The comparison is exact and case-sensitive. On a mismatch both fields get the same error so
     * the user sees it on each.
     */
    public static boolean validateMatchesEditText(EditText editText1, EditText editText2, String errorMessage){
        if (editText1.getText().toString().equals(editText2.getText().toString())) {
            return true;
        } else {
            editText1.setError(errorMessage);
            editText2.setError(errorMessage);
        }
        return false;
    }

}
