/*
 * A Jackson model for a badges reply. The top-level data object splits into remaining and owned
 * groups, and each group is a count plus a list of badges. Each badge carries a title, a
 * timestamp, and its current and next badge items. Every level has a toString that nests the level
 * below it, so printing the response shows the whole tree.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

import java.util.ArrayList;

public class BadgesResponse extends BaseResponseModelByApp {
    @JsonProperty("data")
    private BadgesData mBadgesData;

    @Override
    public String toString() {
        return "BadgesResponse{" +
            "mBadgesData=" + mBadgesData +
            ", getCode=" + getCode() +
            ", getMessage=" + getMessage() +
            '}';
    }

    public BadgesData getBadgesData() {
        return mBadgesData;
    }

    public static class BadgesData {
        @JsonProperty("remaining")
        private BadgeListData remainingBadgeListData;
        @JsonProperty("owned")
        private BadgeListData ownedBadgeListData;

        public BadgeListData getRemainingBadgeListData() {
            return remainingBadgeListData;
        }

        public BadgeListData getOwnedBadgeListData(){
            return ownedBadgeListData;
        }

        @Override
        public String toString() {
            return "BadgesData{" +
                "remainingBadgeListData=" + remainingBadgeListData +
                ", ownedBadgeListData=" + ownedBadgeListData +
                '}';
        }
    }

    public static class BadgeListData {
        /**
         * The count is taken as sent and is not derived from the size of the badge list.
         */
        @JsonProperty("count")
        private int mCount;
        @JsonProperty("badges")
        private ArrayList<Badge> mBadges;

        public int getCount() {
            return mCount;
        }

        public ArrayList<Badge> getBadges() {
            return mBadges;
        }

        @Override
        public String toString() {
            return "BadgeListData{" +
                "mCount=" + mCount +
                ", mBadges=" + mBadges +
                '}';
        }
    }

    public static class Badge {
        @JsonProperty("title")
        private String title;
        /**
         * Kept as the raw number from the JSON; no unit conversion happens here.
         */
        @JsonProperty("timestamp")
        private long timestamp;
        @JsonProperty("current")
        private BadgeItem currentBadgeItem;
        @JsonProperty("next")
        private BadgeItem nextBadgeItem;

        /**
         * This field has no JSON name. Only the one-argument constructor sets it, and the
         * no-argument constructor leaves it false.
         */
        private boolean itIsDivider;

        /**
         * Used when reading a badge from JSON; every field keeps its default value until it is
         * filled.
         */
        public Badge() {
        }

        /**
         * Builds a badge that has only the divider flag and no title, items or timestamp, so those
         * getters return null or 0.
         */
        public Badge(boolean itIsDivider) {
            this.itIsDivider = itIsDivider;
        }

        public String getTitle() {
            return title;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public BadgeItem getCurrentBadgeItem() {
            return currentBadgeItem;
        }

        public BadgeItem getNextBadgeItem() {
            return nextBadgeItem;
        }

        public boolean isItIsDivider() {
            return itIsDivider;
        }

        @Override
        public String toString() {
            return "Badge{" +
                "title='" + title + '\'' +
                ", timestamp=" + timestamp +
                ", currentBadgeItem=" + currentBadgeItem +
                ", nextBadgeItem=" + nextBadgeItem +
                ", itIsDivider=" + itIsDivider +
                '}';
        }
    }

    public static class BadgeItem {
        /**
         * These three fields have no annotation and are bound through their getter names, so the
         * JSON keys must be name, url and text. Only badgeType maps from a snake_case key.
         */
        private String name;
        private String url;
        private String text;

        @JsonProperty("badge_type")
        private String badgeType;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }

        public String getBadgeType() {
            return badgeType;
        }

        @Override
        public String toString() {
            return "BadgeItem{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", text='" + text + '\'' +
                ", badgeType='" + badgeType + '\'' +
                '}';
        }
    }
}
