/*
 * Adds a wine to the signed-in user's cellar by sending a multipart form. The constructor writes
 * every argument into a form builder straight away. loadDataFromNetwork later builds the body from
 * that builder and passes it, with the session token, to the wine API service. When no user is
 * authorized, it returns null instead of a call.
 */
package com.pelvetro.network.requests.wine;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.wine.WineAddToCellarResponse;

import okhttp3.MultipartBody;

public class WineAddToCellarRequest extends RetrofitRequest<WineAddToCellarResponse, PelveTroApiWines> {

    private static final String TYPE_WINE_ID = "wine_id";
    private static final String TYPE_PAID = "paid";
    private static final String TYPE_BOTTLES = "bottles";
    private static final String TYPE_YEAR_FROM = "year_from";
    private static final String TYPE_YEAR_TO = "year_to";
    private static final String TYPE_COMMENT = "comment";
    private static final String TYPE_RATING = "rating";
    private static final String TYPE_SHARE = "share";

    /**
     * Holds the form parts from construction until loadDataFromNetwork builds the body from them.
     */
    private MultipartBody.Builder multipartTypedOutput;

    public WineAddToCellarRequest(long wineId, String paid, int bottles, int yearFrom, int yearTo, int rating,
                                  String comment, String to) {
        super(PelveTroApiWines.class);
        multipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartTypedOutput.addFormDataPart(TYPE_WINE_ID, String.valueOf(wineId));

        // Optional text fields are skipped only when null, so an empty string is still sent as an
        // empty part.
        if (paid != null) {
            multipartTypedOutput.addFormDataPart(TYPE_PAID, paid);
        }

        // The bottle count and year range are always sent as decimal text, even when they are
        // zero.
        multipartTypedOutput.addFormDataPart(TYPE_BOTTLES, String.valueOf(bottles));
        multipartTypedOutput.addFormDataPart(TYPE_YEAR_FROM, String.valueOf(yearFrom));
        multipartTypedOutput.addFormDataPart(TYPE_YEAR_TO, String.valueOf(yearTo));

        if (comment != null) {
            multipartTypedOutput.addFormDataPart(TYPE_COMMENT, comment);
        }

        // A rating of 0 means none, so no rating part is added; a rating of 4 is sent as "4".
        if (rating != 0) {
            multipartTypedOutput.addFormDataPart(TYPE_RATING, String.valueOf(rating));
        }

        // When the to argument is present, it is sent under the share field name.
        if (to != null) {
            multipartTypedOutput.addFormDataPart(TYPE_SHARE, to);
        }
    }


    @Override
    public Call<WineAddToCellarResponse> loadDataFromNetwork() {
        if (AppLoginManager.isAuthorized())
            return getService().addToCellar(AppLoginManager.getToken(),
                multipartTypedOutput.build());
        else return null;
    }
}
