/*
 * Holds the quick-reply search state: a most-recent-first list of past search terms saved in
 * SharedPreferences, and the latest search results. Both are exposed as LiveData and updated with
 * postValue, so they can change from any thread. search runs a repository query on the IO
 * scheduler and posts the list it gets. addRecord and clearHistory keep the in-memory list and the
 * stored string in step.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.youzan.mobile.zanim.model.QuickReply

import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

class QuickReplySearchPresenter(app: Application, private val repository: QuickReplyRepository) : AndroidViewModel(app) {
    companion object {

    }

    private val preferences: SharedPreferences =
            app.getSharedPreferences("zanim_quickreply_history", Context.MODE_PRIVATE)
    private val records: MutableList<String> = mutableListOf()
    private val recordsLiveData = MutableLiveData<List<String>>()
    private val resultsLiveData = MutableLiveData<List<QuickReply>>()

    init {
        // History is stored as one comma-joined string under "records"; a missing key reads as
        // empty, which TextUtils.split turns into no records.
        val set = TextUtils.split(preferences.getString("records", ""), ",")
        records.addAll(set)
        recordsLiveData.postValue(records.toList())
    }

    fun clearHistory() {
        // Clears every key in this preferences file, not only the history entry.
        preferences.edit().clear().apply()
        records.clear()
        recordsLiveData.postValue(mutableListOf())
    }

    fun getRecords(): LiveData<List<String>> {
        return recordsLiveData
    }

    fun getResults(): LiveData<List<QuickReply>> {
        return resultsLiveData
    }

    /**
     * Moves a repeated term to the front instead of duplicating it: with [a, b, c], adding b gives
     * [b, a, c], and a new d gives [d, a, b, c].
     */
    fun addRecord(record: String) {
        val index = records.indexOf(record)
        if (index >= 0) {
            records.removeAt(index)
        }
        records.add(0, record)
        // A copy is posted so observers never hold the list that later calls mutate.
        recordsLiveData.postValue(records.toList())
        preferences.edit().putString("records", TextUtils.join(",", records)).apply()
    }

    fun search(keyword: String, isAuto: Boolean = false) {
        // Auto and manual searches both match by keyword.
        val source = if (isAuto) {
            repository.loadQuickRepliesByKeyword(keyword)
        } else {
            repository.loadQuickRepliesByKeyword(keyword)
        }

        source
                .subscribeOn(Schedulers.io())
                .subscribe(BiConsumer<List<QuickReply>, Throwable> { list, e ->
                    if (list != null) {
                        resultsLiveData.postValue(list)
                    }
                })
    }
}
