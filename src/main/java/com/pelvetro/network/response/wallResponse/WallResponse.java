/*
 * Top-level wall response: the list of wall items in data, the user_data section and the
 * group_info section, on top of whatever BaseResponseModelByApp carries. It only exposes getters
 * over what Jackson filled in.
 */
package com.pelvetro.network.response.wallResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.GroupResponse;

import java.util.ArrayList;

public class WallResponse extends BaseResponseModelByApp {

    /**
     * No annotation, so it binds to the JSON key data; null if that key is absent.
     */
    private ArrayList<WallResponseData> data;
    @JsonProperty("user_data")
    private UserData userData;
    @JsonProperty("group_info")
    private GroupResponse.GroupResponseItem groupInfo;

    public ArrayList<WallResponseData> getData() {
        return data;
    }

    public UserData getUserData() {
        return userData;
    }

    public GroupResponse.GroupResponseItem getGroupInfo() {
        return groupInfo;
    }

    @Override
    public String toString() {
        return "WallResponse{" +
                "data=" + data +
                ", userData=" + userData +
                ", groupInfo=" + groupInfo +
                '}';
    }
}
