/*
 * Keeps the signed-in user's session in preferences. saveUser writes the user, token and related
 * values after login, and the getters read them back with defaults when a key is absent. clearUser
 * removes session and screen-state keys. isAuthorized depends only on whether the app token key
 * exists, so it becomes true after saveUser and false after clearUser.
 */
package com.pelvetro.network;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.network.response.LoginResponse;
import com.pelvetro.util.Logger;
import com.pelvetro.util.Prefs;

public class AppLoginManager {

    /**
     * A null response stores nothing. mToken is saved under the caller's chosen key mTokenKey only
     * when it is non-null; otherwise any existing value under that key is left in place.
     */
    public static void saveUser(LoginResponse userModel, String mTokenKey, final String mToken) {
        if (userModel != null) {
            AppUser user = userModel.getUser();

            try {
                ObjectMapper objectMapper = new ObjectMapper();
                final String json = objectMapper.writeValueAsString(user);
                // If serialisation fails, the error is printed and the remaining values are still
                // saved.
                Prefs.save("SAVED_USER", json);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            Prefs.save("SAVED_USER_ACCESS_LEVEL", user.getAccessLevel());
            Prefs.save("PREFS_APP_TOKEN", userModel.getToken());
            Prefs.save("PREFS_NOTIFICATIONS", user.getNotifications());
            Prefs.save("PREFS_USER_ID", userModel.getUser().getUserId());
            if (mToken != null) {
                Prefs.save(mTokenKey, mToken);
            }

            final String currency = userModel.getUser().getCurrency();
            // An empty currency keeps the previously saved one, or falls back to the "$" default
            // in getUserCurrency.
            if (!TextUtils.isEmpty(currency)) {
                Prefs.save("PREFS_CURRENCY", currency);
            }

            final String token = userModel.getToken();

            // Logs only whether the token is set, never its value.
            Logger.i(AppLoginManager.class, "AppLoginManager token is " + (TextUtils.isEmpty(token) ? "empty" : "set"));
            final String notifications = user.getNotifications();
            Logger.i(AppLoginManager.class, "AppLoginManager getNotifications is " + notifications);
        }
    }

    public static String getToken() {
        if (Prefs.isContains("PREFS_APP_TOKEN")) {
            return Prefs.getString("PREFS_APP_TOKEN");
        } else {
            return "no_token";
        }
    }

    /**
     * Returns 0 both when no id is stored and as the read default.
     */
    public static long getUserId() {
        if (Prefs.isContains("PREFS_USER_ID")) {
            return Prefs.getLong("PREFS_USER_ID", 0);
        } else {
            return 0;
        }
    }

    public static String getUserCurrency() {
        if (Prefs.isContains("PREFS_CURRENCY")) {
            return Prefs.getString("PREFS_CURRENCY");
        } else {
            return "$";
        }
    }
    /**
     * Checks only that the key is present, so an empty stored token still counts as authorised.
     */
    public static boolean isAuthorized() {
        if (Prefs.isContains("PREFS_APP_TOKEN")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes a fixed list of keys, including the app token and the stored offline wine-missing
     * report. SAVED_USER, PREFS_USER_ID and PREFS_NOTIFICATIONS are not in the list.
     */
    public static void clearUser() {

        Prefs.remove("PREF_GP_TOKEN");
        Prefs.remove("PREFS_CURRENCY");
        Prefs.remove("fcm_token");
        Prefs.remove("PREF_FB_TOKEN");
        Prefs.remove("PREFS_APP_TOKEN");
        Prefs.remove("PREFS_E_MAIL_LOGIN");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LONGITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_LATITUDE");
        Prefs.remove("PREFS_LAST_LOCATION_ZOOM");
        Prefs.remove("PREFS_CUISINE");
        Prefs.remove("PREFS_SORT_BY");
        Prefs.remove("IT_IS_NOT_A_COLD_START");
        Prefs.remove("SAVED_USER_ACCESS_LEVEL");
        Prefs.remove("PREFS_DONT_SHOW_POP_UP_MESSAGE");
        Prefs.remove("REVIEWS_ARRAY_IS");
        Prefs.remove("WINE_MISSING_ARRAY_IS");
        Prefs.remove("PREFS_FIRST_START_ACCURACY");
        Prefs.remove("FORCE_START_REQUEST");
        Prefs.remove("PREFS_INIT_FOLLOW_NEW_LOCATION");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LATITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_LONGITUDE");
        Prefs.remove("PREFS_LAST_CAMERA_LOCATION_FIND_FRAGMENT_ZOOM");
        Prefs.remove("PREFS_DONT_SHOW_POP_UP_MESSAGE_ON_CAMERA");
        Prefs.remove("REVIEW_FIRST_START_PRO");
        Prefs.remove("REVIEW_FIRST_START_USER");
        Prefs.remove("PREFS_INIT_CUSTOM_LOCATION");
        Prefs.remove("PREFS_FIND_MY_LOCATION_WAS_CLICKED");
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN");
        Prefs.remove("PREFS_LAST_PLACE_GOOGLE_ID");
        Prefs.remove("PREFS_ALLOW_REFRESH_LIST_RESULTS");
        Prefs.remove("PREFS_LIST_RESULTS_IS_OPEN_WITH_OUT_TEXT");
        Prefs.remove("PREFS_LAST_AUTOCOMPLEAT_WAS_PICKED");
        Prefs.remove("PREFS_LAST_AUTOCOMPLEAT_ITEM");
        Prefs.remove("PREFS_ALLOW_CHANGE_SEARCH_FIELD");
        Prefs.remove("PREFS_FIND_LAST_QUERY");
        Prefs.remove("food_match_timestamp_key");
        Prefs.remove("create_new_wine_hash");
    }

}
