/*
 * Screen that hosts TradeCommentEditFragment for editing one trade's memo, opened through either
 * start method with the trade id and memo from a TradesItem as extras. onCreate hands those extras
 * to the fragment. Both the back key and the toolbar home button go through onBackPressed, which
 * asks the fragment whether the text changed and, if it did, asks the user before finishing. The
 * result returned to a caller is set by the fragment after a successful save.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

public class TradeCommentEditActivity extends BackableActivity
{
    /**
     * Request and result codes are assigned in the static block below. The fragment's save reports
     * the result code.
     */
    public static int REQUEST_CODE_TRADE_COMMENT_EDIT;
    public static int RESULT_CODE_TRADE_COMMENT_EDIT;
    public static final String TRADE_COMMENT = "TRADE_COMMENT";
    public static final String TRADE_ID = "TRADE_ID";
    private TradeCommentEditFragment commentFragment;
    
    static {
        TradeCommentEditActivity.REQUEST_CODE_TRADE_COMMENT_EDIT = 160;
        TradeCommentEditActivity.RESULT_CODE_TRADE_COMMENT_EDIT = 161;
    }
    
    /**
     * Plain start with no result expected. The extras are stored under the same keys that onCreate
     * reads back.
     */
    public static void startTradeCommentEditActivity(final Context context, final TradesItem tradesItem) {
        final Intent intent = new Intent(context, TradeCommentEditActivity.class);
        // An existing instance is brought forward instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("TRADE_ID", tradesItem.tid);
        intent.putExtra("TRADE_COMMENT", tradesItem.tradeMemo);
        context.startActivity(intent);
    }
    
    /**
     * Variant that starts for a result with the given request code. The intent is only started
     * when context is an Activity; any other context leaves the call doing nothing.
     */
    public static void startTradeCommentEditActivity(final Context context, final TradesItem tradesItem, final int requestCode) {
        final Intent intent = new Intent(context, TradeCommentEditActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("TRADE_ID", tradesItem.tid);
        intent.putExtra("TRADE_COMMENT", tradesItem.tradeMemo);
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Unsaved edits trigger a confirm dialog. Its quit button finishes the activity without
        // saving, and its continue button has a null listener, so editing stays open.
        if (this.commentFragment.isCommentChanged()) {
            DialogUtils.showResTwoListenersDialog(this, R.string.trades_comment_quit_edit_confirm, R.string.trades_comment_quit_edit, R.string.trades_comment_continue_edit, new DialogUtils.OnClickListener() {
                @Override
                public void onAction() {
                    TradeCommentEditActivity.this.finish();
                }
            }, null, false);
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.common_activity);
        this.setTitle(R.string.trades_comment);
        // The fragment is created here, which sets commentFragment before onBackPressed or the
        // home button can read it.
        this.commentFragment = TradeCommentEditFragment.newInstance(this.getIntent().getStringExtra("TRADE_ID"), this.getIntent().getStringExtra("TRADE_COMMENT"));
        this.getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, this.commentFragment).commit();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
