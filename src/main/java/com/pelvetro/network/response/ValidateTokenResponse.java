/*
 * Decodes a token check reply; the nested ValidateTokenData under "data" tells whether the token
 * is still valid and which access level it grants.
 */
package com.pelvetro.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pelvetro.data.models.BaseResponseModelByApp;

public class ValidateTokenResponse extends BaseResponseModelByApp {

    @JsonProperty("data")
    private ValidateTokenData mValidateTokenData;

    public ValidateTokenData getValidateTokenData() {
        return mValidateTokenData;
    }

    @Override
    public String toString() {
        return "ValidateTokenResponse{" +
                "mValidateTokenData=" + mValidateTokenData +
                '}';
    }

    public static class ValidateTokenData {

        /**
         * Defaults to false when the reply leaves "token_valid" out, so a missing value reads as
         * an invalid token.
         */
        @JsonProperty("token_valid")
        private boolean tokenValid;
        /**
         * Read as a plain int; it stays 0 when no value is present.
         */
        @JsonProperty("access_level")
        private int accessLevel;

        public boolean isTokenValid() {
            return tokenValid;
        }

        public int getAccessLevel() {
            return accessLevel;
        }

        @Override
        public String toString() {
            return "ValidateTokenData{" +
                    "tokenValid=" + tokenValid +
                    ", accessLevel=" + accessLevel +
                    '}';
        }
    }
}
