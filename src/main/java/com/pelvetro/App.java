/*
 * Sets up process-wide services once, when the app process starts: crash reporting, the
 * preferences store, the ActiveAndroid database with its model classes, analytics and the Places
 * client. It also puts its own handler in front of the default uncaught-exception handler. That
 * way the static applicationIsRunning flag is cleared before the crash is passed on to the handler
 * that was installed earlier.
 */
package com.pelvetro;

import io.fabric.sdk.android.Fabric;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.crashlytics.android.Crashlytics;
import com.google.android.libraries.places.api.Places;
import com.pelvetro.data.models.IssueFromHelpModel;
import com.pelvetro.data.models.MapStartListResultsItem;
import com.pelvetro.data.models.NearestPlacesItem;
import com.pelvetro.data.models.wineResponse.Description;
import com.pelvetro.data.models.wineResponse.WineHistogram;
import com.pelvetro.data.models.wineResponse.WineResponseItem;
import com.pelvetro.network.response.SearchWineResponse;
import com.pelvetro.network.response.createNewWine.CreateWineGrapesList;
import com.pelvetro.network.response.createNewWine.CreateWineLocation;
import com.pelvetro.network.response.createNewWine.CreateWineTypesList;
import com.pelvetro.network.response.food_match.food_to_wine.FoodToWineItem;
import com.pelvetro.network.response.food_match.selection.PercentSelectionItem;
import com.pelvetro.network.response.food_match.wine_to_food.WineToFoodItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseCellarItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseCollapseItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseColumnTitleItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseCommentItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseNoDataItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseShareInfo;
import com.pelvetro.network.response.my_wines.MyWinesResponseTastingNotesItem;
import com.pelvetro.network.response.my_wines.MyWinesResponseWine;
import com.pelvetro.network.response.my_wines.MyWinesResponseWishListItem;
import com.pelvetro.network.response.place.OpenHours;
import com.pelvetro.network.response.place.PlaceByIdDetailResponseData;
import com.pelvetro.network.response.place.RatingHistogram;
import com.pelvetro.network.response.place.ReviewItem;
import com.pelvetro.network.response.wallResponse.ImageBody;
import com.pelvetro.network.response.wallResponse.SharingInfo;
import com.pelvetro.network.response.wallResponse.VideoBody;
import com.pelvetro.network.response.wallResponse.WallResponseBody;
import com.pelvetro.network.response.wallResponse.WallResponseData;
import com.pelvetro.network.response.wallResponse.WithUser;
import com.pelvetro.util.AnalyticsManager;
import com.pelvetro.util.ListOfStringsSerializer;
import com.pelvetro.util.Logger;
import com.pelvetro.util.Prefs;
import com.pelvetro.util.purchase.Purchase;

public class App extends Application {

    /**
     * Process-wide flag shared through the class, not an instance. As a static boolean it starts
     * false in each new process, and the crash handler below resets it to false before the process
     * goes down.
     */
    public static boolean applicationIsRunning;

    /**
     * Every change to the flag passes through here and is logged with its new value before it is
     * stored.
     */
    public static void setApplicationRunning(boolean applicationIsRunning) {
        Logger.i(App.class, "setApplicationIsRunning() called with: applicationIsRunning = [" + applicationIsRunning + "]");
        App.applicationIsRunning = applicationIsRunning;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the remaining setup, so a failure in any of the later
        // steps can already be reported.
        Fabric.with(this, new Crashlytics());

        Prefs.init(getApplicationContext());
        initActiveAndroid();
        // Runs after Fabric.with, so the handler it saves is whatever default is installed at that
        // moment. The new handler runs first and then hands the crash on to it.
        setUpCrashHandler();
        AnalyticsManager.init(this);

        // The Places SDK must be initialized with an API key before a Places client can be
        // created; the key is read from a string resource.
        Places.initialize(getApplicationContext(), getString(R.string.google_api_key));
    }

    private void setUpCrashHandler() {
        // The current default has to be read before it is replaced, because it is the one the
        // wrapper delegates to.
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(oldHandler));
    }

    /**
     * Only the classes listed here are registered with ActiveAndroid as tables for this
     * configuration. Nested classes such as NearestPlacesItem.WpInfo are listed on their own, so a
     * new persisted model has to be added to this list. ListOfStringsSerializer is registered as a
     * type serializer, and ActiveAndroid converts fields of the type it handles through it when
     * reading and writing rows.
     */
    private void initActiveAndroid() {
        ActiveAndroid.initialize(new Configuration.Builder(this)
                .addModelClass(Purchase.class)
                .addModelClass(WineHistogram.class)
                .addModelClass(WineResponseItem.class)
                .addModelClass(Description.class)
                .addModelClass(NearestPlacesItem.class)
                .addModelClass(NearestPlacesItem.WpInfo.class)
                .addModelClass(NearestPlacesItem.RestaurantReviewsItem.class)
                .addModelClass(IssueFromHelpModel.class)
                .addModelClass(MapStartListResultsItem.class)
                .addModelClass(SearchWineResponse.WineCounters.class)
                .addModelClass(OpenHours.class)
                .addModelClass(RatingHistogram.class)
                .addModelClass(PlaceByIdDetailResponseData.class)
                .addModelClass(ReviewItem.class)
                .addModelClass(MyWinesResponseWishListItem.class)
                .addModelClass(MyWinesResponseWine.class)
                .addModelClass(MyWinesResponseTastingNotesItem.class)
                .addModelClass(MyWinesResponseColumnTitleItem.class)
                .addModelClass(MyWinesResponseCollapseItem.class)
                .addModelClass(MyWinesResponseCommentItem.class)
                .addModelClass(MyWinesResponseNoDataItem.class)
                .addModelClass(MyWinesResponseShareInfo.class)
                .addModelClass(MyWinesResponseCellarItem.class)
                .addModelClass(PercentSelectionItem.class)
                .addModelClass(FoodToWineItem.class)
                .addModelClass(WineToFoodItem.class)
                .addModelClass(VideoBody.class)
                .addModelClass(SharingInfo.class)
                .addModelClass(ImageBody.class)
                .addModelClass(WallResponseBody.class)
                .addModelClass(WithUser.class)
                .addModelClass(WallResponseData.class)
                .addModelClass(CreateWineTypesList.class)
                .addModelClass(CreateWineLocation.class)
                .addModelClass(CreateWineGrapesList.class)
                .addTypeSerializer(ListOfStringsSerializer.class)
                .create());
    }

    /**
     * Inner class that wraps the default handler that was installed before it.
     */
    private class CrashReportHandler implements Thread.UncaughtExceptionHandler {

        private Thread.UncaughtExceptionHandler defaultHandler;

        public CrashReportHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Logger.w("PelveTroApplication", "Application was crash. Value APPLICATION_IS_RUNNING set false");
            // The flag is cleared before delegating, because the delegated handler normally ends
            // the process and nothing after that call can be relied on to run.
            App.setApplicationRunning(false);
            // The thread and throwable are passed on unchanged, so the previous handler deals with
            // the crash as it would have without this wrapper.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
