/*
 * Drives a form for summarizing a consultation, with a category picker, a remark field with a
 * length counter, and submit and close buttons. In onAttach it gets a SummaryCategoryPresenter
 * scoped to the parent fragment and may seed it with a selection from the arguments or from
 * CategoryStorage. Each non-null bundle the presenter emits is saved in CategoryStorage under
 * consultId and shown as names. The picker hands that saved bundle to SummaryCategoryFragment.
 * Submit clears the saved entry and calls updateConfig, loading toggles the progress bar, and
 * complete dismisses a DialogFragment parent. onViewCreated relies on presenter having been
 * assigned in onAttach.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R

class SummaryFragment : Fragment() {

    private lateinit var noteEdit: EditText
    private lateinit var counterText: TextView
    private lateinit var categoryPicker: View
    private lateinit var closeBtn: View
    private lateinit var submitBtn: View
    private lateinit var selectedTextView: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Assigned in onAttach only, and only when parent fragment, activity and arguments are all
     * present.
     */
    private lateinit var presenter: SummaryCategoryPresenter

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        val parent = parentFragment ?: return
        val activity = activity ?: return
        val arguments = arguments ?: return
        val consultId = arguments.getLong("KEY_CONSULT_ID")
        val conversationId = arguments.getString("KEY_CONVERSATION_ID")
        // Scoping the presenter to the parent rather than to this fragment keeps it and its
        // selection alive while this fragment is replaced by the picker and later popped back.
        presenter = ViewModelProviders.of(parent,
                SummaryPresenterFactory(activity.application, consultId, conversationId))
                .get(SummaryCategoryPresenter::class.java)

        // Without a "KEY_CATEGORY" bundle nothing is restored. onViewCreated also reads this
        // bundle for the remark, tolerating its absence.
        val prevCategoryBundle = arguments.getBundle("KEY_CATEGORY") ?: return
        var selectedIds = prevCategoryBundle.getLongArray("selectedIds")
        var selectedNames = prevCategoryBundle.getStringArrayList("selectedNames")
        // fall back to the stored selection when the arguments carry none
        if (selectedIds.isEmpty() || selectedNames.isEmpty()) {
            // CategoryStorage is keyed by consultId; with nothing stored, empty arrays are used,
            // so the check below posts nothing.
            val bundle = CategoryStorage.instance[presenter.consultId]
            selectedIds = bundle?.getLongArray("selectedIds") ?: LongArray(0)
            selectedNames = bundle?.getStringArrayList("selectedNames") ?: ArrayList()
        }
        // Posts only when both ids and names are non-empty; for example ids [3, 7] with names
        // ["a", "b"] becomes postSelection([3, 7], ["a", "b"]).
        if (selectedIds.isNotEmpty() && selectedNames.isNotEmpty()) {
            presenter.postSelection(selectedIds.toList(), selectedNames)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_session_summary, container, false)
    }

    @AutoTrackInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments ?: return
        noteEdit = view.findViewById(R.id.note_edit)
        counterText = view.findViewById(R.id.tv_counter)
        categoryPicker = view.findViewById(R.id.view_pick_category)
        submitBtn = view.findViewById(R.id.btn_submit)
        closeBtn = view.findViewById(R.id.close)
        selectedTextView = view.findViewById(R.id.tv_selected)
        progressBar = view.findViewById(R.id.progressbar)

        noteEdit.addTextChangedListener(CounterWatcher())
        closeBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                val parent = parentFragment
                if (parent is DialogFragment) {
                    parent.dismiss()
                }
            }

        })
        categoryPicker.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                // Replaces R.id.content with the picker, passing the last saved bundle as its
                // arguments; the "pick" back-stack entry lets Back return here.
                val fragmentManager = fragmentManager ?: return
                val bundle = CategoryStorage.instance[presenter.consultId]
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.content, SummaryCategoryFragment().apply {
                            this.arguments = bundle
                        })
                        .addToBackStack("pick")
                        .commit()
            }

        })
        submitBtn.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(v: View?) {
                AutoTrackHelper.trackViewOnClick(v)
                // The saved selection is dropped on every tap, before validation, even when the
                // toast is shown.
                CategoryStorage.instance.remove(presenter.consultId)
                val bundle = presenter.bundle.value
                val categories = bundle?.getLongArray("selectedIds")
                val remark = noteEdit.text.trim().toString()
                // Needs a remark or at least one category; a remark of "   " trims to empty, so
                // with no ids the toast is shown.
                if (TextUtils.isEmpty(remark) && (categories == null || categories.isEmpty())) {
                    Toast.makeText(context, R.string.zanim_should_pick_a_category, Toast.LENGTH_LONG)
                            .show()
                } else {
                    // Null ids become an empty list, so a remark-only summary is sent with no
                    // categories.
                    presenter.updateConfig(categories?.toList() ?: ArrayList(), remark)
                }
            }

        })
        // The fragment, not its view, is the lifecycle owner and onViewCreated runs again after
        // returning from the picker, so old observers are removed first to avoid duplicates.
        presenter.bundle.removeObservers(this)
        presenter.bundle.observe(this, object : Observer<Bundle?> {
            override fun onChanged(t: Bundle?) {
                if (t == null) {
                    return
                }
                // Saving each emission lets the picker and a later onAttach fallback read the
                // current selection.
                CategoryStorage.instance.put(presenter.consultId, t)
                // One selected name per line.
                val names = TextUtils.join("\n", t.getStringArrayList("selectedNames"))
                selectedTextView.text = names
            }

        })
        presenter.loading.removeObservers(this)
        presenter.loading.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                if (t == null) {
                    return
                }
                if (t) {
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }
            }

        })
        presenter.complete.removeObservers(this)
        // complete carries no value; any emission counts as success.
        presenter.complete.observe(this, object : Observer<Void?> {
            override fun onChanged(t: Void?) {
                val parent = parentFragment
                if (parent is DialogFragment) {
                    parent.dismiss()
                }
            }

        })
        // Runs after CounterWatcher is attached, so the restored remark also updates the counter;
        // a missing bundle or remark leaves the field empty.
        noteEdit.setText(arguments.getBundle("KEY_CATEGORY")?.getString("remark"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the current length over 100, for example 12 characters gives "12/100"; it only
     * displays the count and does not cut the text.
     */
    inner class CounterWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            counterText.text = "${s.length}/100"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Supplies the constructor arguments SummaryCategoryPresenter needs; any other requested class
     * is left to NewInstanceFactory.
     */
    private class SummaryPresenterFactory(private val application: Application,
                                          private val consultId: Long,
                                          private val conversationId: String)
        : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass == SummaryCategoryPresenter::class.java) {
                return SummaryCategoryPresenter(application, consultId, conversationId) as T

            }
            return super.create(modelClass)
        }

    }
}
