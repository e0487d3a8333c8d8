/*
 * Lays out library TagView children in a wrapping flow and mirrors them in a tags list, like the
 * customer tag list but with text input. Besides turning taps into state changes, it forwards each
 * child's action callbacks: typed text goes to the search listener, submit goes to the list-click
 * listener, and deleting on empty input goes to the delete listener. Children are found again
 * through their view tag, which holds the Tag, so removeTag, setTagState2 and deselectOthers all
 * go through findTagView. Listeners are optional; each notify method checks for null.
 */
package com.dornevik.kdt.business.user.widget.tagview2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.fanstag.TagView;
import com.youzan.mobile.zui.skutag.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要搜索功能的TagListView, 搜索，联想功能在TagView中实现
 * <p>
 * FlowTagListView
 */
public class TagListView2 extends FlowLayout implements View.OnClickListener {
    /**
     * Insertion-ordered mirror of the children; removeTag and setTags keep it matched to the
     * views.
     */
    private final List<TagView.Tag> tags = new ArrayList<>();
    private OnSearchTagListener searchTagListener;
    private OnTagListViewClickListener listViewClickListener;
    private OnTagViewDelListener tagViewDelListener;
    private OnTagStateChangedListener tagStateListener;

    public TagListView2(Context context) {
        this(context, null);
    }

    public TagListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Raw values, not converted from dp as in the customer tag list.
        setHorizontalSpacing(20);
        setVerticalSpacing(10);
        setOnClickListener(this);
    }


    private void addTagView(TagView.Tag tag, boolean focus) {
        TagView tv = new TagView(getContext());
        // The action listener is set before the tag is bound, so callbacks are in place from the
        // start.
        tv.setOnTagActionListener(new TagView.OnTagActionListener() {
            @Override
            public void onTextChanged2(String str) {
                notifySearch(str);
            }

            @Override
            public void onSubmit() {
                notifyListClicked();
            }

            @Override
            public void onDeleteEmpty() {
                notifyTagViewDeleted();
            }
        });
        tv.setFansTag(tag);
        tv.setTag(tag);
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

    public void addTags(List<? extends TagView.Tag> tags) {
        for (TagView.Tag tag : tags) {
            addTag(tag);
        }
    }

    /**
     * No duplicate check; each call adds one more child view.
     */
    public void addTag(TagView.Tag tag, boolean focus) {
        tags.add(tag);
        addTagView(tag, focus);
    }

    public List<TagView.Tag> getTags() {
        return tags;
    }

    /**
     * The list drops only the first equal entry; the view is located by its view tag before
     * removal.
     */
    public void removeTag(TagView.Tag tag) {
        tags.remove(tag);
        final View view = findTagView(tag);
        removeView(view);
    }

    /**
     * findViewWithTag checks this view and its descendants with equals and returns null when
     * nothing matches.
     */
    public View findTagView(TagView.Tag tag) {
        return findViewWithTag(tag);
    }

    /**
     * Tags without a matching child are ignored.
     */
    public void setTagState2(TagView.Tag tag, int state) {
        TagView tagView = (TagView) findTagView(tag);
        if (null != tagView) {
            tagView.setTagState(state);
        }
    }


    /**
     * Numeric states as used by the library TagView: 0 goes to 1 with onTagSelected, 1 goes to 0
     * with onTagDeselected, 2 goes to 3 with onTagPending, 3 and 4 stay and only notify, and any
     * other value does nothing. There is no clickable gate here.
     */
    private void handleTagClick(TagView tagView) {
        TagView.Tag tag = (TagView.Tag) tagView.getTag();
        int oldState = tag.getState();
        switch (oldState) {
            case 0:
                tagView.setTagState(1);
                if (null != tagStateListener) {
                    tagStateListener.onTagSelected(tagView, tag);
                }
                break;
            case 1:
                tagView.setTagState(0);
                if (null != tagStateListener) {
                    tagStateListener.onTagDeselected(tagView, tag);
                }
                break;
            case 2:
                tagView.setTagState(3);
                if (null != tagStateListener) {
                    tagStateListener.onTagPending(tagView, tag);
                }
                break;
            case 3:
                if (null != tagStateListener) {
                    tagStateListener.onTagHighlighted(tagView, tag);
                }
                break;
            case 4:

                if (null != tagStateListener) {
                    tagStateListener.onTagDisabled(tagView, tag);
                }
                break;
        }
    }


    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Tracked before dispatch, so both tag and list clicks are recorded.
        AutoTrackHelper.trackViewOnClick(v);
        if (v instanceof TagView) {
            TagView tagView = (TagView) v;
            handleTagClick(tagView);
        } else if (v instanceof TagListView2) {
            notifyListClicked();
        }
    }

    private void notifyTagViewDeleted() {
        if (null != tagViewDelListener) {
            tagViewDelListener.onTagViewDeleted();
        }

    }

    private void notifyListClicked() {
        if (null != listViewClickListener) {
            listViewClickListener.onTagListClicked();
        }
    }

    /**
     * Receives every text change from any child, not only from the focused one.
     */
    private void notifySearch(String str) {
        if (null != searchTagListener) {
            searchTagListener.onSearch(str);
        }
    }

    public void setOnSearchTagListener(OnSearchTagListener listener) {
        this.searchTagListener = listener;
    }

    public void setOnTagListViewClickListener(OnTagListViewClickListener listener) {
        this.listViewClickListener = listener;
    }


    public void setOnTagStateChangedListener(OnTagStateChangedListener listener) {
        this.tagStateListener = listener;
    }

    public void setOnTagViewDelListener(OnTagViewDelListener tagViewDelListener) {
        this.tagViewDelListener = tagViewDelListener;
    }


    public void setTags(List<? extends TagView.Tag> tags) {
        removeAllViews();
        this.tags.clear();
        addTags(tags);
    }

    public interface OnSearchTagListener {
        void onSearch(String searchTxt);
    }

    public interface OnTagListViewClickListener {
        void onTagListClicked();
    }


    /**
     * state change listener
     */
    public interface OnTagStateChangedListener {
        void onTagSelected(TagView tagView, TagView.Tag tag);

        void onTagDeselected(TagView tagView, TagView.Tag tag);

        void onTagPending(TagView tagView, TagView.Tag tag);

        void onTagHighlighted(TagView tagView, TagView.Tag tag);

        void onTagDisabled(TagView tagView, TagView.Tag tag);

    }


    public interface OnTagViewDelListener {
        void onTagViewDeleted();
    }


    /**
     * Sets state 2 on every tag whose id differs from exceptTag's id (on all tags when exceptTag
     * is null), skipping any tag with the id of TagView.Tag.createEmpty(). With ids 5, 7 and the
     * empty tag's id, deselectOthers(tag 5) changes only tag 7. The match is by id, so every tag
     * that shares exceptTag's id is left alone.
     */
    public void deselectOthers(TagView.Tag exceptTag) {
        for (TagView.Tag tag : tags) {
            if ((exceptTag == null || exceptTag.getId() != tag.getId()) && TagView.Tag.createEmpty().getId() != tag.getId()) {
                TagView tagView = (TagView) findTagView(tag);
                tagView.setTagState(2);
            }
        }
    }

}
