/*
 * Holds one abuse id that Jackson reads from the JSON key abuse_id into the annotated field.
 */
package com.pelvetro.data.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AbuseResponseItem {

    @JsonProperty("abuse_id")
    private int AbuseId;

    public int getAbuseId() {
        return AbuseId;
    }

    public void setAbuseId(int abuseId) {
        AbuseId = abuseId;
    }
}
