/*
 * Parses an object nested under the key response and exposes only its is_success flag, read as
 * getTradesBaseResponse().isSuccess().
 */
package com.dornevik.kdt.business.trade.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TradesBaseResponseEntity {
    /**
     * Null when the JSON has no response key, so isSuccess can only be reached after a null check.
     */
    @SerializedName("response")
    private TradesBaseResponse tradesBaseResponse;

    public TradesBaseResponse getTradesBaseResponse() {
        return tradesBaseResponse;
    }

    public void setTradesBaseResponse(TradesBaseResponse tradesBaseResponse) {
        this.tradesBaseResponse = tradesBaseResponse;
    }

    public class TradesBaseResponse {
        @SerializedName("is_success")
        private boolean isSuccess;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

    }
}
