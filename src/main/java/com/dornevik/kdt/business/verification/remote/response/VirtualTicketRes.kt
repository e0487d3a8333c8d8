/*
 * Page of VirtualTicketRecordingItem records, typed through the generic BasePageResponse.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class VirtualTicketRes : BasePageResponse<VirtualTicketRecordingItem>()
