/*
 * A server reply whose data field holds a single AbuseResponseItem, alongside the inherited base
 * response fields.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.AbuseResponseItem;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class AbuseResponse extends BaseResponseModelByApp {

    private AbuseResponseItem data;

    public AbuseResponseItem getData() {
        return data;
    }

    public void setData(AbuseResponseItem data) {
        this.data = data;
    }


}
