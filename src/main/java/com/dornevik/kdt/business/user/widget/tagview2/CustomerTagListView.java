/*
 * Lays out customer tags as a wrapping flow of TagView children, 8dp apart in both directions, and
 * turns taps on them into tag state changes. The tags list and the children are kept in step:
 * addTag appends to both, setTags empties both and rebuilds. Each TagView carries its Tag as its
 * view tag, so a click can recover it. onClick sends taps on a TagView to handleTagClick, which
 * changes the state and notifies the state listener, while taps on the list's own empty area go to
 * the list-click listener. setClickAble(false) stops state changes but still lets list clicks
 * through.
 */
package com.dornevik.kdt.business.user.widget.tagview2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.core.utils.ViewUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.skutag.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagListView
 */
public class CustomerTagListView extends FlowLayout implements View.OnClickListener {
    /**
     * Holds the same Tag objects bound to the children; TagView.setTagState writes into them, so
     * states read from this list follow the clicks.
     */
    private final List<TagView.Tag> tags = new ArrayList<>();
    /**
     * Checked only in handleTagClick; true by default.
     */
    private boolean clickable = true;
    private OnSearchTagListener searchTagListener;
    private OnTagListViewClickListener tagListViewClickListener;
    private OnTagStateChangedListener tagStateListener;
    private OnTagViewDelListener tagViewDelListener;

    public CustomerTagListView(Context context) {
        this(context, null);
    }

    public CustomerTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalSpacing(ViewUtil.dpToPx(context, 8.0F));
        setVerticalSpacing(ViewUtil.dpToPx(context, 8.0F));
        setOnClickListener(this);
    }


    /**
     * Children appear in insertion order; focus is requested both normally and from touch so the
     * new tag is focused even in touch mode.
     */
    private void addTagView(TagView.Tag tag, boolean focus) {
        TagView tv = new TagView(getContext());
        tv.setFansTag(tag);
        // Stores the Tag object as the view tag; handleTagClick casts it back from there.
        tv.setTag(tag);
        // Child clicks go to the same onClick as the list itself, told apart by instanceof.
        tv.setOnClickListener(this);
        addView(tv);
        if (focus) {
            tv.requestFocus();
            tv.requestFocusFromTouch();
        }
    }

    public void addTag(TagView.Tag tag) {
        addTag(tag, false);
    }


    /**
     * No duplicate check: adding the same Tag twice makes two views sharing one Tag object, and a
     * click restyles only the clicked view.
     */
    public void addTag(TagView.Tag tag, boolean focus) {
        tags.add(tag);
        addTagView(tag, focus);
    }

    public void addTags(List<? extends TagView.Tag> tags) {
        for (TagView.Tag tag : tags) {
            addTag(tag);
        }
    }


    /**
     * Returns the backing list itself; changing it from outside does not add or remove child
     * views.
     */
    public List<TagView.Tag> getTags() {
        return tags;
    }


    /**
     * UNSELECTED and SELECTED toggle into each other, PENDING moves to HIGHLIGHTED, and
     * HIGHLIGHTED or DISABLED stay as they are; the listener runs after the new state is set, and
     * an unknown state does nothing.
     */
    private void handleTagClick(TagView tagView) {
        if (!clickable) {
            return;
        }
        TagView.Tag tag = (TagView.Tag) tagView.getTag();
        int oldState = tag.getState();
        switch (oldState) {
            case TagView.TagState.UNSELECTED:
                tagView.setTagState(TagView.TagState.SELECTED);
                if (null != tagStateListener) {
                    tagStateListener.onTagSelected(tagView, tag);
                }
                break;
            case TagView.TagState.SELECTED:
                tagView.setTagState(TagView.TagState.UNSELECTED);
                if (null != tagStateListener) {
                    tagStateListener.onTagDeselected(tagView, tag);
                }
                break;
            // TagView.updateStyle has no case for HIGHLIGHTED, so the view keeps the selected look
            // it had while PENDING.
            case TagView.TagState.PENDING:
                tagView.setTagState(TagView.TagState.HIGHLIGHTED);
                if (null != tagStateListener) {
                    tagStateListener.onTagPending(tagView, tag);
                }
                break;
            case TagView.TagState.HIGHLIGHTED:
                if (null != tagStateListener) {
                    tagStateListener.onTagHighlighted(tagView, tag);
                }
                break;
            case TagView.TagState.DISABLED:

                if (null != tagStateListener) {
                    tagStateListener.onTagDisabled(tagView, tag);
                }
                break;
        }
    }


    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            handleTagClick(tagView);
        } else if (v instanceof CustomerTagListView) {
            notifyListClicked();
        }
    }


    /**
     * Blocks only tag state changes; list clicks and click tracking still happen.
     */
    public void setClickAble(boolean clickAble) {
        this.clickable = clickAble;
    }

    private void notifyListClicked() {
        if (null != tagListViewClickListener) {
            tagListViewClickListener.onTagListClicked();
        }
    }


    public void setOnSearchTagListener(OnSearchTagListener listener) {
        this.searchTagListener = listener;
    }

    public void setOnTagListViewClickListener(OnTagListViewClickListener listener) {
        this.tagListViewClickListener = listener;
    }


    public void setOnTagStateChangedListener(OnTagStateChangedListener listener) {
        this.tagStateListener = listener;
    }

    public void setOnTagViewDelListener(OnTagViewDelListener tagViewDelListener) {
        this.tagViewDelListener = tagViewDelListener;
    }


    /**
     * Views and list are both emptied before rebuilding; an empty input leaves the list with no
     * tags.
     */
    public void setTags(List<? extends TagView.Tag> tags) {
        removeAllViews();
        this.tags.clear();
        addTags(tags);
    }

    public interface OnSearchTagListener {

    }

    public interface OnTagListViewClickListener {
        void onTagListClicked();
    }


    /**
     * The method called depends on the state before the click: UNSELECTED gives onTagSelected,
     * SELECTED gives onTagDeselected, PENDING onTagPending, HIGHLIGHTED onTagHighlighted, DISABLED
     * onTagDisabled.
     */
    public interface OnTagStateChangedListener {
        void onTagSelected(TagView tagView, TagView.Tag tag);

        void onTagDeselected(TagView tagView, TagView.Tag tag);

        void onTagPending(TagView tagView, TagView.Tag tag);

        void onTagHighlighted(TagView tagView, TagView.Tag tag);

        void onTagDisabled(TagView tagView, TagView.Tag tag);

    }


    public interface OnTagViewDelListener {


    }


}
