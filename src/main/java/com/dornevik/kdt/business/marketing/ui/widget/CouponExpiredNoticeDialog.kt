/*
 * Declares CouponExpiredNoticeDialog with an empty companion object and no members.
 */
package com.dornevik.kdt.business.marketing.ui.widget

class CouponExpiredNoticeDialog {

    companion object {

    }
}
