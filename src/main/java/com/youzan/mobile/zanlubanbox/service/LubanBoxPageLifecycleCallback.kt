package com.youzan.mobile.zanlubanbox.service

/** Told the name of each page (activity) that comes to the front while the page indicator is on. */
interface LubanBoxPageLifecycleCallback {
    fun onPageNameChanged(pageName: String?)
}
