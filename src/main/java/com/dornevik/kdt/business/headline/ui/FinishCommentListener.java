/*
 * Callback that LeaveWordDialog runs after a comment posts successfully and before the dialog
 * closes.
 */
package com.dornevik.kdt.business.headline.ui;

public interface FinishCommentListener {

    void onCommentFinished();
}
