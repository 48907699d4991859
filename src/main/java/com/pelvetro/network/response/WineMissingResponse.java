/*
 * Reply to a missing-wine report, carrying a "mysql_error_code" text and a data string with no
 * getters.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class WineMissingResponse extends BaseResponseModelByApp {

    @JsonProperty("mysql_error_code")
    private String sqlError;
    private String data;

}
