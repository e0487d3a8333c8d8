package com.youzan.mobile.zanim.frontend.msglist.customize

import android.os.Parcelable
import android.support.v4.app.Fragment

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Parcelable so cells can be passed in arguments and restored; hostFragment must be set before it
 * is read.
 */
abstract class CustomMessageCell: Parcelable {
    lateinit var hostFragment: Fragment

    abstract fun attach(fragment: Fragment)

    /**
     * A BehaviorSubject replays its latest item to new subscribers, such as the presenter.
     */
    abstract fun observeItem(): BehaviorSubject<CustomItem>

    abstract fun onCreate()

    abstract fun onDestroy()

    abstract fun onResume()

    abstract fun onPause()

    abstract fun observeItemCount(): Observable<Int>

    /**
     * Reloads the cell's item; the list calls it on pull-to-refresh and when a conversation closes.
     */
    abstract fun refresh()
}
