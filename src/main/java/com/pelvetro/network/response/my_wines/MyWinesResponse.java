/*
 * Wraps the my-wines reply, whose data holds every category list that MyWinesResponseData stores
 * and reloads.
 */
package com.pelvetro.network.response.my_wines;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class MyWinesResponse extends BaseResponseModelByApp {
    private MyWinesResponseData data;

    public MyWinesResponseData getData() {
        return data;
    }
}
