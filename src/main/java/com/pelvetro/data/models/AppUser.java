package com.pelvetro.data.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user or a user profile, parsed from JSON ("data" of a login reply, "user_profile"
 * of a wall reply, the list of group join requests). AppLoginManager writes it back to JSON with a
 * plain ObjectMapper, so every key below is written under the same name it is read from.
 */
public class AppUser {

    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("email")
    private String email;

    @JsonProperty("photo")
    private String photo;

    /**
     * The linked Facebook id, or null when no Facebook account is linked.
     */
    @JsonProperty("facebook")
    private String facebook;

    /**
     * How the account was registered: "regular", "facebook" or "google+".
     */
    @JsonProperty("logged_via")
    private String loggedVia;

    @JsonProperty("notifications")
    private String notifications;

    /**
     * Read back from Prefs "SAVED_USER_ACCESS_LEVEL" with getInt, so it stays an int.
     */
    @JsonProperty("access_level")
    private int accessLevel;

    @JsonProperty("currency")
    private String currency;

    /**
     * Friend state as sent by the server; FriendLogic interprets the codes.
     */
    @JsonProperty("friend")
    private int friend;

    /**
     * Status line shown under the name.
     */
    @JsonProperty("title")
    private String title;

    public AppUser() {
    }

    public long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Not a JSON key; written from the two names, so it is left out of the saved JSON.
     */
    @JsonIgnore
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getLoggedVia() {
        return loggedVia;
    }

    public String getNotifications() {
        return notifications;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public String getCurrency() {
        return currency;
    }

    public int getFriend() {
        return friend;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "AppUser{" +
                "userId=" + userId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", photo='" + photo + '\'' +
                ", facebook='" + facebook + '\'' +
                ", loggedVia='" + loggedVia + '\'' +
                ", notifications='" + notifications + '\'' +
                ", accessLevel=" + accessLevel +
                ", currency='" + currency + '\'' +
                ", friend=" + friend +
                ", title='" + title + '\'' +
                '}';
    }
}
