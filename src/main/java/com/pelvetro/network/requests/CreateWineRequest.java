/*
 * Builds the multipart form for a new wine and sends it with the token to the wines service's
 * createWine, returning null when no user is authorized. Only the name is sent in every case; each
 * other field is sent only when it is set. The grape list is flattened into a single string part
 * of quoted names in brackets.
 */
package com.pelvetro.network.requests;

import android.text.TextUtils;

import retrofit2.Call;

import com.pelvetro.network.AppLoginManager;
import com.pelvetro.network.RetrofitRequest;
import com.pelvetro.network.PelveTroApiWines;
import com.pelvetro.network.response.createNewWine.CreateWineResponse;

import java.util.ArrayList;

import okhttp3.MultipartBody;

public class CreateWineRequest extends RetrofitRequest<CreateWineResponse, PelveTroApiWines> {

    /**
     * Form field names; each value below is sent under one of these keys.
     */
    private static final String WINE_NAME = "wine_name";
    private static final String WINE_SUB_NAME = "wine_subtype_name";
    private static final String WINE_TYPE = "wine_type_name";
    private static final String WINE_YEAR = "wine_year";
    private static final String WINE_COUNTRY = "country_name";
    private static final String WINE_REGION = "region_name";
    private static final String WINE_AREA = "area_name";
    private static final String WINE_GRAPES = "grapes";

    private MultipartBody.Builder multipartTypedOutput;

    public CreateWineRequest(String wineName, String wineSubTypeName, String wineTypeName, int wineYear,
                             String winCountryName, String wineRegionName, String wineAreaName,ArrayList<String> grapesList) {
        super(PelveTroApiWines.class);
        multipartTypedOutput = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The name is added with no emptiness check, unlike the optional text fields after it.
        multipartTypedOutput.addFormDataPart(WINE_NAME, wineName);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the part out.
        if (!TextUtils.isEmpty(wineSubTypeName)) {
            multipartTypedOutput.addFormDataPart(WINE_SUB_NAME, wineSubTypeName);
        }
        if (!TextUtils.isEmpty(wineTypeName)) {
            multipartTypedOutput.addFormDataPart(WINE_TYPE, wineTypeName);
        }
        // -1 marks a missing year; any other value, including 0, is sent as its decimal text.
        if (wineYear != -1) {
            multipartTypedOutput.addFormDataPart(WINE_YEAR, String.valueOf(wineYear));
        }
        if (!TextUtils.isEmpty(winCountryName)) {
            multipartTypedOutput.addFormDataPart(WINE_COUNTRY, winCountryName);
        }
        if (!TextUtils.isEmpty(wineRegionName)) {
            multipartTypedOutput.addFormDataPart(WINE_REGION, wineRegionName);
        }
        if (!TextUtils.isEmpty(wineAreaName)) {
            multipartTypedOutput.addFormDataPart(WINE_AREA, wineAreaName);
        }
        // A null or empty list sends no grapes part.
        if (grapesList != null && !grapesList.isEmpty()) {
            // Example: a list of Merlot and Syrah becomes ['Merlot', 'Syrah'], with names copied
            // exactly as given.
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            int size = grapesList.size();
            for (int i = 0; i < size;i++) {
                builder.append("'");
                builder.append(grapesList.get(i));
                builder.append("'");
                // The separator is skipped after the last entry, so a one-item list gives
                // ['Merlot'].
                if (i < size - 1) builder.append(", ");
            }
            builder.append("]");
            multipartTypedOutput.addFormDataPart(WINE_GRAPES, builder.toString());
        }
    }


    @Override
    public Call<CreateWineResponse> loadDataFromNetwork() {
        return AppLoginManager.isAuthorized()  ?
                getService().createWine(AppLoginManager.getToken(), multipartTypedOutput.build())
                : null;
    }
}
