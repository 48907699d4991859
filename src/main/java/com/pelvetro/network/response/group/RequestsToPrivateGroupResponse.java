/*
 * Models the list of users who asked to join a private group, bound from the reply's data array.
 */
package com.pelvetro.network.response.group;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.AppUser;
import com.pelvetro.data.models.BaseResponseModelByApp;

import java.util.ArrayList;

public class RequestsToPrivateGroupResponse extends BaseResponseModelByApp {
    /**
     * The JSON key stays data while the field has a descriptive name; the list is null if the key
     * is missing.
     */
    @JsonProperty("data")
    private ArrayList<AppUser> appUserArrayList;

    public ArrayList<AppUser> getAppUserArrayList() {
        return appUserArrayList;
    }
}
