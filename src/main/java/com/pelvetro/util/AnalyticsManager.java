/*
 * Sends the app's usage events to Flurry. init must run with a context before any event so that
 * the agent is built with the key. Each event method then builds a map of string parameters,
 * usually the place id and the logged-in user's id from AppLoginManager, and logs it under a fixed
 * event name. Restaurant details is the one timed event: eventRestaurantDetails starts it and
 * eventRestaurantDetailsEndTimer closes it.
 */
package com.pelvetro.util;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.pelvetro.network.AppLoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsManager {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    /**
     * Event names and parameter keys as they are sent to Flurry; renaming one makes later events
     * report under the new name.
     */
    private static final String EVENT_TOP_5 = "Top5";
    private static final String EVENT_TOP_5_WINE_DETAILS = "Top5_Wine_Details";
    private static final String EVENT_TOP_5_WINE_DETAILS_READ_MORE = "Read_More";
    private static final String EVENT_RESTAURANT_DETAILS = "Restaurant_Details";
    private static final String EVENT_TOP_5_MIN_PRICE = "Min_Price";
    private static final String EVENT_TOP_5_MAX_PRICE = "Max_Price";
    private static final String EVENT_TOP_5_FOOD_ITEM = "Food_Item";
    private static final String EVENT_PLACE_ID = "Place_ID";
    private static final String EVENT_USER_ID = "User_ID";
    private static final String EVENT_TOP_5_TYPES_SELECTED = "Types_Selected";
    /**
     * These two values begin with a space, which is sent as part of the event name and the key.
     */
    private static final String EVENT_WINE_TESTING_NOTE = " Add_Tasting_Note";
    private static final String EVENT_WINE_TESTING_NOTE_FROM_TOP_FIVE = " Add_Tasting_Note_from_top5";
    private static final String EVENT_FOOD_WINE_MATCH = "Food_Match";
    private static final String EVENT_FRIEND_REQUEST = "Accept_Friend";
    private static final String EVENT_INVITES_FROM = "Invite_Friend";
    private static final String EVENT_SHARES_POST = "Share_Post";
    private static final String EVENT_WINE_CELLAR = "Add_Wine_Cellar";
    private static final String EVENT_WINE_IS_MISSING = "Missing_Wine";
    private static final String EVENT_UPLOAD_WINE_LIST = "WineList_Upload";
    private static final String EVENT_UPLOAD_WINE_LIST_TYPE = "Type";
    private static final String EVENT_UPLOAD_WINE_LIST_TYPE_IMAGES = "Type_Images";
    private static final String EVENT_UPLOAD_WINE_LIST_TYPE_DOCUMENT = "Type_Document";
    private static final String EVENT_BUY_APP = "PaidUser";
    private static final String EVENT_WALL_TAB = "Check_Wall";
    private static final String EVENT_RESTAURANT_BLE = "Restaurant_Ble";
    private static final String EVENT_RESTAURANT_BLE_ANSWER = "Answer";

    public static void init(Context context) {
        // Logging is switched off, so the DEBUG level has no effect unless logging is enabled.
        new FlurryAgent.Builder()
                .withLogLevel(Log.DEBUG)
                .withLogEnabled(false)
                .build(context, FLURRY_API_KEY);
    }

    /**
     * Starts a timed event; its duration is recorded only once eventRestaurantDetailsEndTimer is
     * called for the same name.
     */
    public static void eventRestaurantDetails(String placesId) {
        Map<String, String> params = new HashMap<>(2);
        params.put(EVENT_PLACE_ID, placesId);
        // The user id is turned into a string because Flurry parameters map strings to strings.
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));

        FlurryAgent.logEvent(EVENT_RESTAURANT_DETAILS, params, true);
    }

    public static void eventRestaurantDetailsEndTimer() {
        FlurryAgent.endTimedEvent(EVENT_RESTAURANT_DETAILS);
    }

    /**
     * Each argument is sent as a parameter, and each food item gets its own key with its index
     * appended. For example, the items "fish" and "steak" become Food_Item0=fish and
     * Food_Item1=steak.
     */
    public static void eventTop5(String placesId, String minPrice, String maxPrice, String foodType, ArrayList<String> foodItems) {
        Map<String, String> params = new HashMap<>();
        params.put(EVENT_PLACE_ID, placesId);
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));
        params.put(EVENT_TOP_5_MIN_PRICE, minPrice);
        params.put(EVENT_TOP_5_MAX_PRICE, maxPrice);

        // A null type is left out rather than sent.
        if (foodType != null) {
            params.put(EVENT_TOP_5_TYPES_SELECTED, foodType);
        }
        if (foodItems != null && !foodItems.isEmpty()) {
            for (int i = 0; i < foodItems.size(); i++) {
                params.put(EVENT_TOP_5_FOOD_ITEM + i, foodItems.get(i));
            }
        }

        // Logged untimed, unlike the restaurant details event.
        FlurryAgent.logEvent(EVENT_TOP_5, params);
    }

    public static void eventTop5wineDetails(String placesId) {
        Map<String, String> params = new HashMap<>(3);
        params.put(EVENT_PLACE_ID, placesId);
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));
        // Read_More is always sent as the string "true".
        params.put(EVENT_TOP_5_WINE_DETAILS_READ_MORE, String.valueOf(true));

        FlurryAgent.logEvent(EVENT_TOP_5_WINE_DETAILS, params);
    }

    /**
     * fromTop5 is sent as the string "true" or "false" under its own key; the place id is included
     * only when it is not null.
     */
    public static void eventWineTestingNote(boolean fromTop5, String placesId) {
        Map<String, String> params = new HashMap<>(3);
        params.put(EVENT_WINE_TESTING_NOTE_FROM_TOP_FIVE, String.valueOf(fromTop5));
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));
        if (placesId != null) {
            params.put(EVENT_PLACE_ID, placesId);
        }

        FlurryAgent.logEvent(EVENT_WINE_TESTING_NOTE, params);
    }

    /**
     * The events from here to eventFoodWineMatch carry no parameters, only the event name.
     */
    public static void eventWineCellar() {
        FlurryAgent.logEvent(EVENT_WINE_CELLAR);
    }

    public static void eventSharesPost() {
        FlurryAgent.logEvent(EVENT_SHARES_POST);
    }

    public static void eventInvitesFriends() {
        FlurryAgent.logEvent(EVENT_INVITES_FROM);
    }

    public static void eventFriendRequest() {
        FlurryAgent.logEvent(EVENT_FRIEND_REQUEST);
    }

    public static void eventFoodWineMatch() {
        FlurryAgent.logEvent(EVENT_FOOD_WINE_MATCH);
    }

    public static void eventWineIsMissing(String placeId) {
        Map<String, String> params = new HashMap<>(2);
        params.put(EVENT_PLACE_ID, placeId);
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));

        FlurryAgent.logEvent(EVENT_WINE_IS_MISSING, params);
    }

    /**
     * The Type parameter carries Type_Images when images is true and Type_Document otherwise.
     */
    public static void eventUploadWineList(boolean images, String placeId) {
        Map<String, String> params = new HashMap<>(3);
        params.put(EVENT_UPLOAD_WINE_LIST_TYPE, images ? EVENT_UPLOAD_WINE_LIST_TYPE_IMAGES : EVENT_UPLOAD_WINE_LIST_TYPE_DOCUMENT);
        params.put(EVENT_PLACE_ID, placeId);
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));

        FlurryAgent.logEvent(EVENT_UPLOAD_WINE_LIST, params);
    }

    public static void eventBuyApp() {
        FlurryAgent.logEvent(EVENT_BUY_APP);
    }

    public static void eventWallTab() {
        FlurryAgent.logEvent(EVENT_WALL_TAB);
    }

    /**
     * eventName is sent as the Answer parameter of the Restaurant_Ble event.
     */
    public static void eventBeacon(String placeId, String eventName) {
        Map<String, String> params = new HashMap<>(3);
        params.put(EVENT_PLACE_ID, placeId);
        params.put(EVENT_USER_ID, String.valueOf(AppLoginManager.getUserId()));
        params.put(EVENT_RESTAURANT_BLE_ANSWER, eventName);

        FlurryAgent.logEvent(EVENT_RESTAURANT_BLE, params);
    }
}
