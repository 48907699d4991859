/*
 * Read-only model that Jackson fills from JSON. It holds a restaurant id, an image and three
 * message texts (header, body and step list). There are no setters, so values arrive only through
 * deserialization, and toString prints every field for logging.
 */
package com.pelvetro.data.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Beacon {


    /**
     * Fixed namespace string exposed as a public constant. None of this class's members read it.
     */
    public static final String DEFAULT_NAMESPACE = "422e53e073f52e25e3fb";

    /**
     * The JSON key is spelled restaurant_ID, so this annotation maps it onto the camel-case field.
     */
    @JsonProperty("restaurant_ID")
    private String restaurantID;

    @JsonProperty("image")
    private String image;

    @JsonProperty("header_message")
    private String headerMessage;

    @JsonProperty("body_message")
    private String bodyMessage;

    @JsonProperty("steplist_message")
    private String steplistMessage;

    public String getRestaurantID() {
        return restaurantID;
    }

    public String getImage() {
        return image;
    }

    public String getHeaderMessage() {
        return headerMessage;
    }

    public String getBodyMessage() {
        return bodyMessage;
    }

    public String getSteplistMessage() {
        return steplistMessage;
    }

    @Override
    public String toString() {
        return "Beacon{" +
                "restaurantID='" + restaurantID + '\'' +
                ", image='" + image + '\'' +
                ", headerMessage='" + headerMessage + '\'' +
                ", bodyMessage='" + bodyMessage + '\'' +
                ", steplistMessage='" + steplistMessage + '\'' +
                '}';
    }
}
