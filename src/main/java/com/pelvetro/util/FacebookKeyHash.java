/*
 * Logs a Base64 string of the SHA digest of each signing signature of the package com.pelvetro.
 * Nothing is returned.
 */
package com.pelvetro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookKeyHash {

    public static void getKeyHash(Context context) {
        // Log the key hash of each app signature
        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo("com.pelvetro",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature keeps every hash separate. The name "SHA"
                // selects SHA-1 in the standard Java providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.i(FacebookKeyHash.class, Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
