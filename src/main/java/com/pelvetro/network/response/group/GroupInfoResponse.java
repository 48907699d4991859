/*
 * Carries one group's details by reusing the item type from the shared group response as this
 * reply's data.
 */
package com.pelvetro.network.response.group;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.GroupResponse;

public class GroupInfoResponse extends BaseResponseModelByApp {
    private GroupResponse.GroupResponseItem data;

    public GroupResponse.GroupResponseItem getData() {
        return data;
    }
}
