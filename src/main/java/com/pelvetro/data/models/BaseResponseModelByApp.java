/*
 * Holds the message, code and MySQL error code that Jackson fills from a server reply. CODE_OK is
 * the code value that marks success, and toString prints all three fields for logging.
 */
package com.pelvetro.data.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaseResponseModelByApp {
    public static final String CODE_OK = "OK";
    private String message;
    private String code;

    /**
     * Read from mysql_error_code. If the key is missing, the int keeps its default of 0.
     */
    @JsonProperty("mysql_error_code")
    private int mysqlErrorCode;

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public int getMysqlErrorCode() {
        return mysqlErrorCode;
    }

    @Override
    public String toString() {
        return "BaseResponseModelByApp{" +
                "message='" + message + '\'' +
                ", code='" + code + '\'' +
                ", mysqlErrorCode=" + mysqlErrorCode +
                '}';
    }
}
