package com.dornevik.kdt.business.team.ui;

/**
 * Implemented by the activity hosting the shop chooser: the fragments tell it which step of the
 * choice is shown (1 = the shop list, 2 = the branch list of a chain shop) and the title that goes
 * with it.
 */
public interface OnActivityStatusChangedListener {

    void onStepChanged(int step, String title);
}
