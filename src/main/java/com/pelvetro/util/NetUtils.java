/*
 * Reports whether any network the system knows of is currently connected, and can show a long "no
 * internet" toast when none is. The two-argument check walks every network from the connectivity
 * service and stops at the first connected one. The one-argument form calls it with the toast
 * turned off.
 */
package com.pelvetro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.pelvetro.R;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context, boolean needToShowToast) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        // Without the connectivity service nothing can be checked, so the result is false and the
        // toast flag still applies.
        if (connectivityManager == null) {
            if (needToShowToast) {
                NoInternetToast(context);
            }
            return false;
        }

        // Every tracked network is scanned, not only the default one, so a connected secondary
        // network still counts as available.
        Network[] activeNetworks = connectivityManager.getAllNetworks();

        if (activeNetworks != null) {
            for(Network _network : activeNetworks){
                NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(_network);
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    return true;
                }
            }
        }
        if (needToShowToast) {
            NoInternetToast(context);
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, false);
    }

    public static void NoInternetToast(Context context) {
        Toaster.showLong(context, context.getString(R.string.no_internet_connection));
    }
}
