/*
 * Reports a category pick at a level: isNext is true for row clicks and false for replayed
 * preselections.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

public interface OnCategoryPickedListener {
    void onCategoryPicked(int index, CategoryModel category, Boolean isNext);
}
