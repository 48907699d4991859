/*
 * Carries the user section of a wall response: activity counters, whether the wall belongs to the
 * caller, the profile and a badge URL string. It has no setters or constructor logic, so Jackson
 * fills its fields through their JSON key annotations and callers only read them.
 */
package com.pelvetro.network.response.wallResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.AppUser;

public class UserData {

    @JsonProperty("counters")
    private UserDataCounters counters;
    @JsonProperty("my_wall")
    private boolean myWall;
    @JsonProperty("user_profile")
    private AppUser userProfile;
    @JsonProperty("badge")
    private String badgeUrl;

    public UserDataCounters getCounters() {
        return counters;
    }

    public boolean isMyWall() {
        return myWall;
    }

    public AppUser getUserProfile() {
        return userProfile;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "counters=" + counters +
                ", myWall=" + myWall +
                ", userProfile=" + userProfile +
                ", badgeUrl='" + badgeUrl + '\'' +
                '}';
    }
}
