package com.youzan.mobile.growinganalytics.enums

/**
 * The events the SDK records by itself: their event type and event id.
 */
enum class AutoEventEnum(val eventType: String, val eventId: String) {
    EnterPage("display", "enterpage"),
    LeavePage("display", "leavepage"),
    ViewClick("click", "view_click"),
    AppStart("app", "app_start"),
    AppEnd("app", "app_end");
}
