package com.pelvetro.network.response;

/**
 * Failure text handed to ErrorRequestListener.onRequestFailure. AppRequestManager builds it from
 * the exception of a failed call; it is never parsed from JSON.
 */
public class ErrorResponse {

    private String error;

    public ErrorResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ErrorResponse{" +
                "error='" + error + '\'' +
                '}';
    }
}
