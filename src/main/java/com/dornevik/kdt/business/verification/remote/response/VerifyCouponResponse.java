/*
 * Reads a virtual ticket lookup. response.tickets lists the tickets, each with a ticket_state
 * string that callers can compare against VERIFIED or NOT_VERIFY.
 */
package com.dornevik.kdt.business.verification.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class VerifyCouponResponse extends BaseResponse {
    public static final String VERIFIED = "VERIFIED";
    public static final String NOT_VERIFY = "NOT_VERIFY";

    @SerializedName("response")
    public Response response;

    public static final class Response {
        @SerializedName("tickets")
        public List<TicketResponse> tickets;
    }

    /**
     * Only the ticket state is mapped; Gson ignores the other ticket keys.
     */
    public static final class TicketResponse {
        @SerializedName("ticket_state")
        public String ticketState;
    }
}
