/*
 * A help reply whose data holds a timestamp, an array of issues from the issues key, and a
 * has_updates flag. Each of these has a getter and a setter, so callers can also fill the model
 * themselves.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;
import com.pelvetro.data.models.IssueFromHelpModel;

public class HelpResponse extends BaseResponseModelByApp {

    private HelpResponseDataModel data;

    public HelpResponseDataModel getData() {
        return data;
    }

    public void setData( HelpResponseDataModel data ) {
        this.data = data;
    }

    public class HelpResponseDataModel {

        /**
         * This field has no JSON annotation, so it binds through its getter and setter under the
         * key timestamp and is kept as the raw number.
         */
        private long timestamp;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp( long timestamp ) {
            this.timestamp = timestamp;
        }

        @JsonProperty("issues")
        private IssueFromHelpModel[] issuesFromHelpModel;

        @JsonProperty("has_updates")
        private boolean hasUpdates;

        public boolean isHasUpdates() {
            return hasUpdates;
        }

        public void setHasUpdates( boolean hasUpdates ) {
            this.hasUpdates = hasUpdates;
        }

        public IssueFromHelpModel[] getIssuesFromHelpModel() {
            return issuesFromHelpModel;
        }

        public void setIssuesFromHelpModel( IssueFromHelpModel[] issuesFromHelpModel ) {
            this.issuesFromHelpModel = issuesFromHelpModel;
        }
    }
}
