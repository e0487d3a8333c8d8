package com.dornevik.kdt.medium.base.activity;

/**
 * A back-navigable screen whose toolbar shows a title given as text.
 */
public abstract class BaseToolbarActivity extends BackableActivity {

    /**
     * Shows the title in the toolbar; a null title leaves the current one.
     */
    public void setToolbarTitle(CharSequence title) {
        if (title != null) {
            setTitle(title);
        }
    }
}
