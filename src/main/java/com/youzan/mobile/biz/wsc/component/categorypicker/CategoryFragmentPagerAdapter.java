/*
 * Drives a multi-level category picker in a pager by creating one CategoryListFragment per title
 * and registering itself as each fragment's pick listener. selections holds the picked category
 * for each level, and getCount shows pages only up to the first unpicked level, so a new page
 * appears as the user drills down. A pick fills the next fragment, either from the picked
 * category's subCategory list or by having it load by id. When the pick differs from the stored
 * one, it clears deeper selections and then forwards the event to the outer listener.
 * setCategoryLists preloads the levels and replays preselected items through the same path.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragmentPagerAdapter extends FragmentPagerAdapter implements OnCategoryPickedListener {

    private Boolean                    autoSelect;
    private CategoryListFragment[]     fragments;
    private List<String>               titles;
    private CategoryModel[]            selections;
    /**
     * getItem passes this id to the first fragment when autoSelect is false, so the top level
     * loads by it.
     */
    private Long                       categoryId       = 0L;
    private OnCategoryPickedListener   categoryPickedListener;
    /**
     * Reflects only the latest onCategoryPicked call, or whatever setChanged last stored.
     */
    private boolean                    changed;

    public CategoryFragmentPagerAdapter(FragmentManager fm, List<String> titles, Boolean autoSelect) {
        super(fm);
        this.titles = titles;
        this.autoSelect = autoSelect;

        final int levels = titles.size();
        selections = new CategoryModel[titles.size()];
        fragments = new CategoryListFragment[titles.size()];

        for (int i = 0; i < levels; i++) {
            fragments[i] = CategoryListFragment.newInstance(i);
            fragments[i].setOnCategoryPickedListener(this);
        }
    }

    /**
     * Inner list i feeds fragment i, so the outer list must not have more entries than there are
     * titles.
     */
    public void setCategoryLists(ArrayList<ArrayList<CategoryModel>> categoryLists) {
        if (categoryLists == null || categoryLists.size() ==0) {
            return;
        }

        for (int i = 0; i < categoryLists.size(); i++) {
            List<CategoryModel> list = categoryLists.get(i);
            fragments[i].setCategories(list);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isSelected != null && list.get(j).isSelected) {
                    selections[i] = list.get(j);

                    // Giving the selected item the next level's list lets onCategoryPicked fill
                    // the next fragment directly instead of loading it; the last level has no next
                    // list.
                    if (i != (categoryLists.size() - 1)) {
                        list.get(j).subCategory = categoryLists.get(i + 1);
                    }

                    // Passes isNext false, whereas row clicks in a fragment pass true.
                    onCategoryPicked(i, list.get(j), false);

                    // Only the first selected item of each level is used.
                    break;
                }

            }
        }
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Counts the selected levels plus the first level without a selection.
     */
    @Override
    public int getCount() {
        // Example: with three levels and selections [A, null, null], the loop returns 2, the
        // picked page plus the next one to choose from; with every level picked it returns
        // selections.length.
        int count = 0;

        for (int i = 0; i < selections.length; i++) {
            count++;

            if (selections[i] == null) {
                return count;
            }
        }

        return count;
    }

    @Override
    public Fragment getItem(int position) {
        // autoSelect must be non-null, because comparing it with false unboxes it; each call for
        // page 0 starts a new load.
        if (position == 0 && autoSelect == false) {
            fragments[0].setCategoryId(categoryId);

        }

        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void setOnCategoryPickedListener(OnCategoryPickedListener listener) {
        this.categoryPickedListener = listener;
    }

    public CategoryModel[] getSelections() {
        return selections;
    }

    @Override
    public void onCategoryPicked(int index, CategoryModel category, Boolean isNext) {
        // The last level has no following fragment to fill.
        if (index + 1 < fragments.length) {
            if (category.subCategory != null) {
                fragments[index + 1].setCategories(category.subCategory);
            } else {
                fragments[index + 1].setCategoryId(category.id);
            }
        }

        // Uses CategoryModel.equals, which matches by id or name, so picking the same category
        // again keeps the deeper selections.
        changed = !category.equals(selections[index]);

        if (changed) {
            selections[index] = category;

            // Clears the flags of the next level's items so no stale check mark shows there.
            if (category.subCategory != null) {
                for (CategoryModel subModel : category.subCategory) {
                    subModel.isSelected = false;
                }
            }

            // getCount is read once, after selections[index] is set. Example: with [A, B, C] and a
            // new pick at 0, size is 3 and levels 1 and 2 are cleared.
            for (int i = index + 1, size = getCount(); i < size; i++) {
                selections[i] = null;
            }
        }

        // Lets the pager pick up the new page count.
        notifyDataSetChanged();

        if (categoryPickedListener != null) {
            categoryPickedListener.onCategoryPicked(index, category, isNext);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
