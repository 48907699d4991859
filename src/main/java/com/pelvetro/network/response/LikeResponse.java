/*
 * A reply whose data object carries one integer, liked, read through getData().getLiked(). getData
 * returns null when data is absent.
 */
package com.pelvetro.network.response;

import com.pelvetro.data.models.BaseResponseModelByApp;

public class LikeResponse extends BaseResponseModelByApp {

    private LikeResponseData data;

    public LikeResponseData getData() {
        return data;
    }

    public class LikeResponseData {
        private int liked;

        public int getLiked() {
            return liked;
        }
    }
}
