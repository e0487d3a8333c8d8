/*
 * Response wrapper carrying a VirtualTicketRes page through the generic VerifyBaseResponse type.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class VirtualTicketRecordingResponse : VerifyBaseResponse<VirtualTicketRes>()
