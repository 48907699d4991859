/*
 * Wraps a wall post reply: the base response fields plus one WallResponseData read from "data".
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.network.response.wallResponse.WallResponseData;

public class PostResponse extends BaseResponseModelByApp {
    private WallResponseData data;

    public WallResponseData getData() {
        return data;
    }
}
