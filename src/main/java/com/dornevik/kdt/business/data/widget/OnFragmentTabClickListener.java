/*
 * Receives the position of a tapped IndicatorTabFragment; the fragment gets that position when it
 * is created.
 */
package com.dornevik.kdt.business.data.widget;

public interface OnFragmentTabClickListener {
    void onTabClick(int position);
}
