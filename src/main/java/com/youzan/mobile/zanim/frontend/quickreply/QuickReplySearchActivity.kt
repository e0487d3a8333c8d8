package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.frontend.activity.IMBaseActivity
import com.youzan.mobile.zanim.model.QuickReply

/**
 * Searches the quick replies: the past terms show until a search runs, then the matches. Choosing
 * a match (or its send button) goes through QuickReplyListPresenter, whose broadcast the open
 * conversation receives, and closes this screen.
 */
class QuickReplySearchActivity : IMBaseActivity() {

    private lateinit var searchPresenter: QuickReplySearchPresenter
    private lateinit var listPresenter: QuickReplyListPresenter
    private lateinit var searchInput: EditText
    private lateinit var historyGroup: View
    private lateinit var resultList: RecyclerView
    private lateinit var resultAdapter: QuickReplySearchAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanim_activity_quick_reply_search)

        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                val repository = LocalQuickReplyRepository(UserFactory.getInstance()!!.database.quickReplyDAO())
                return when {
                    QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass) ->
                        QuickReplySearchPresenter(application, repository)
                    QuickReplyListPresenter::class.java.isAssignableFrom(modelClass) ->
                        QuickReplyListPresenter(application, repository)
                    else -> throw IllegalArgumentException("Not Accept modelClass $modelClass")
                } as T
            }
        }
        searchPresenter = ViewModelProviders.of(this, factory).get(QuickReplySearchPresenter::class.java)
        listPresenter = ViewModelProviders.of(this, factory).get(QuickReplyListPresenter::class.java)

        searchInput = findViewById(R.id.search_input)
        historyGroup = findViewById(R.id.history_layout)
        resultList = findViewById(R.id.result_list)

        val historyAdapter = QuickReplySearchHistoryAdapter(this) { term ->
            searchInput.setText(term)
            searchInput.setSelection(term.length)
            search(term)
        }
        findViewById<RecyclerView>(R.id.history_list).apply {
            layoutManager = LinearLayoutManager(this@QuickReplySearchActivity)
            adapter = historyAdapter
        }
        findViewById<View>(R.id.clear_history).setOnClickListener { searchPresenter.clearHistory() }

        resultAdapter = QuickReplySearchAdapter(this, object : QuickReplySelectListener {
            override fun onQuickReplySelected(quickReply: QuickReply) {
                listPresenter.onQuickReplySelected(quickReply)
                finish()
            }

            override fun onQuickReplySend(quickReply: QuickReply) {
                listPresenter.onQuickReplySend(quickReply)
                finish()
            }
        })
        resultList.layoutManager = LinearLayoutManager(this)
        resultList.adapter = resultAdapter

        searchInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchInput.text.toString().trim())
                true
            } else {
                false
            }
        }
        findViewById<View>(R.id.cancel).setOnClickListener { finish() }

        searchPresenter.getRecords().observe(this, Observer {
            historyAdapter.submitList(it ?: listOf())
        })
        searchPresenter.getResults().observe(this, Observer {
            resultAdapter.updateResults(it ?: listOf(), searchInput.text.toString().trim())
            historyGroup.visibility = View.GONE
            resultList.visibility = View.VISIBLE
        })
    }

    private fun search(keyword: String) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        searchPresenter.addRecord(keyword)
        searchPresenter.search(keyword)
    }
}
