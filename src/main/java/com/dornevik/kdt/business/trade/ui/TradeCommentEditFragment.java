/*
 * Fragment that edits a trade memo and submits it with TradeTask.remarkTrade, keyed by the trade
 * id. newInstance must supply the trade id and original memo before the view is built.
 * onCreateView finds the editor and the two buttons, and onViewCreated fills the editor and sets
 * button visibility and focus from the original memo. Save sends the edited text and delete sends
 * an empty remark; on success the activity gets the new memo as its result and finishes.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.HashMap;
import java.util.Map;

public class TradeCommentEditFragment extends BaseFragment implements View.OnClickListener
{
    private EditText commentEdit;
    private InputMethodManager inputMethodManager;
    private String originalComment;
    private Button saveButton;
    private Button deleteButton;
    private String tradeId;
    
    /**
     * Sends the map {tid, remark} and acts only when the response is true: it logs the analytics
     * label, puts the memo in the result intent and finishes the activity. A false response leaves
     * the screen as it is with no message from this code.
     */
    private void submitComment(final String remark) {
        final TradeTask tradeTask = new TradeTask();
        final Map<String, String> map = new HashMap<String, String>();
        map.put("tid", this.tradeId);
        map.put("remark", remark);
        tradeTask.remarkTrade(this.activity, map, new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(final Boolean success, final int statusCode) {
                if (success) {
                    ZanAnalytics.getInstance().onEventLabel(TradeCommentEditFragment.this.activity, "order_process_success", "memo");
                    final Intent intent = new Intent();
                    intent.putExtra("TRADE_COMMENT", remark);
                    TradeCommentEditFragment.this.activity.setResult(TradeCommentEditActivity.RESULT_CODE_TRADE_COMMENT_EDIT, intent);
                    // The later setResult replaces the earlier one, so the caller receives result
                    // code 10000 with the same intent holding the new memo.
                    TradeCommentEditFragment.this.activity.setResult(10000, intent);
                    TradeCommentEditFragment.this.activity.finish();
                }
            }
        });
    }
    
    public boolean isCommentChanged() {
        // newInstance stores a missing memo as an empty string, so an untouched editor reports no
        // change.
        return !this.commentEdit.getText().toString().equals(this.originalComment);
    }
    
    @Override
    @AutoTrackInstrumented
    public void onClick(final View view) {
        // Views are told apart by identity against the two stored buttons. Any other view gets
        // only the click tracking.
        AutoTrackHelper.trackViewOnClick(view);
        if (view == this.saveButton) {
            this.submitComment(this.commentEdit.getText().toString());
        }
        else if (view == this.deleteButton) {
            // Deleting is done by saving an empty remark, so the caller also gets back an empty
            // memo.
            this.submitComment("");
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // this.activity must already be non-null here, because the input method manager is fetched
        // from it.
        this.inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_trade_comment, viewGroup, false);
        this.commentEdit = (EditText)view.findViewById(R.id.trade_comment_edit);
        this.saveButton = (Button)view.findViewById(R.id.trade_comment_save_button);
        this.deleteButton = (Button)view.findViewById(R.id.trade_comment_delete);
        return view;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        this.saveButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        // originalComment is never null after newInstance, so the editor starts with either the
        // memo or empty text.
        this.commentEdit.setText(this.originalComment);
        this.saveButton.setVisibility(View.VISIBLE);
        int visibility;
        // The delete button is visible only when a memo exists and gone when it is empty.
        // A missing memo is stored as empty, so it hides the button.
        if ("".equals(this.originalComment)) {
            visibility = View.GONE;
        }
        else {
            visibility = View.VISIBLE;
        }
        this.deleteButton.setVisibility(visibility);
        // With an empty memo the editor takes focus and forces the keyboard open.
        if ("".equals(this.originalComment)) {
            this.commentEdit.requestFocus();
            this.commentEdit.requestFocusFromTouch();
            this.inputMethodManager.showSoftInput(this.commentEdit, InputMethodManager.SHOW_FORCED);
        }
    }
    
    /**
     * A null memo is mapped to "", so callers can pass tradesItem.tradeMemo directly. For example,
     * null gives an empty editor, a hidden delete button and a forced keyboard.
     */
    public static TradeCommentEditFragment newInstance(final String tradeId, final String originalComment) {
        final TradeCommentEditFragment tradeCommentEditFragment = new TradeCommentEditFragment();
        tradeCommentEditFragment.tradeId = tradeId;
        tradeCommentEditFragment.originalComment = originalComment == null ? "" : originalComment;
        return tradeCommentEditFragment;
    }
}
