/*
 * Page of FetchSelfByPhoneItem entries using BasePageResponse's list and total.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
class FetchSelfByPhoneRes : BasePageResponse<FetchSelfByPhoneItem>()
