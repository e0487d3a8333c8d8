/*
 * Keeps a list of Tag objects alongside one TagEditView child per tag, each child carrying its Tag
 * as the view tag so findTagView can locate it with findViewWithTag. A single onClick handles both
 * taps on a tag view, which move the tag between numbered states, and taps on the layout itself.
 * Editor events from each child go to the listener set for them: the done action counts as a
 * layout click, delete goes to onTagDeleted and text changes go to onSearch. The list and the
 * children change together through addTag, removeTag and setTags.
 */
package com.dornevik.kdt.medium.component.tagview2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.kdt.medium.component.tagview.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有 tagView 的 listView
 */
public class TagListView2 extends FlowLayout implements View.OnClickListener {
  /**
   * Kept in the same order as the children added by addTagView; getTags returns this list itself.
   */
  private final List<Tag> tags = new ArrayList<>();

  public TagListView2(Context context) {
    super(context);
    init();
  }

  public TagListView2(Context context, AttributeSet atts) {
    super(context, atts);
    init();
  }

  public TagListView2(Context context, AttributeSet atts, int defStyle) {
    super(context, atts, defStyle);
    init();
  }

  /***
   * 初始化
   */
  private void init() {
    // The layout listens to its own clicks, so taps outside any tag reach onTagListViewClick.
    setOnClickListener(this);
  }

  /***
   * 添加view
   *
   * @param tag
   * 		要添加的 tag
   * @param selected
   * 		是否获取焦点
   */
  private void addTagView(Tag tag, boolean selected) {
    TagEditView cloudTagView = new TagEditView(getContext());
    cloudTagView.setOnTagEditorActionDoneListener(new TagEditView.OnTagEditorActionDoneListener() {
      @Override
      public void onTagEditorActionDone() {
        onTagListViewClick();
      }
    });
    cloudTagView.setOnTagEditorActionDelListener(new TagEditView.OnTagEditorActionDelListener() {
      @Override
      public void onTagEditorActionDel() {
        onTagDeleted();
      }
    });
    cloudTagView.setTagEditChangedCallback(new TagEditView.TagEditChangedCallback() {
      @Override
      public void onTagEditChanged(String str) {
        onSearchTextChanged(str);
      }
    });
    cloudTagView.setTagObj(tag);
    // Storing the Tag as the view tag is what findTagView and onTagViewClicked rely on.
    cloudTagView.setTag(tag);
    // The child's clicks go to onClick here, where the instanceof check picks the tag branch.
    cloudTagView.setOnClickListener(this);
    addView(cloudTagView);
    if (selected) {
      // Focus is requested only after addView, once the view belongs to this layout.
      cloudTagView.requestFocus();
      cloudTagView.requestFocusFromTouch();
    }
  }

  /***
   * 添加 Tag 到列表
   *
   * @param tag
   * 		tag
   * @param selected
   * 		是否获取焦点
   */
  public void addTag(Tag tag, boolean selected) {
    // The list is updated before the view is added, so both keep the same order.
    tags.add(tag);
    addTagView(tag, selected);
  }

  public void addTag(Tag tag) {
    addTag(tag, false);
  }

  /***
   * 删除 Tag
   *
   * @param tag
   * 		tag
   */
  public void removeTag(Tag tag) {
    // Both removals match by equals: List.remove drops the first equal Tag, and findViewWithTag
    // returns the first view whose tag equals it.
    tags.remove(tag);
    View v = findTagView(tag);
    removeView(v);
  }

  public List<Tag> getTags() {
    return tags;
  }

  /***
   * 找出 tag 对应的 View
   *
   * @param tag
   * 		tag
   * @return View
   */
  public View findTagView(Tag tag) {
    return findViewWithTag(tag);
  }

  /***
   * 设置当前 tag 集合
   *
   * @param tags
   * 		tag 集合
   */
  public void setTags(List<? extends Tag> tags) {
    // Views and list are cleared first, so the result holds exactly the given tags, none of them
    // focused.
    removeAllViews();
    this.tags.clear();
    for (int i = 0; i < tags.size(); i++) {
      addTag(tags.get(i));
    }
  }

  /***
   * Tag 状态改变
   */
  private TagStateListener tagStateListener;

  public void setOnTagStateChangedListener(TagStateListener l) {
    this.tagStateListener = l;
  }

  /**
   * Tag 视图方点击监听器
   */
  private TagListViewClickListener tagListViewClickListener;

  public interface TagListViewClickListener {
    void onTagListViewClick();
  }

  public void setOnTagListViewClickListener(TagListViewClickListener l) {
    this.tagListViewClickListener = l;
  }

  /**
   * Tag 删除监听器
   */
  private TagViewDelListener tagViewDelListener;

  public interface TagViewDelListener {
    void onTagDeleted();
  }

  public void setOnTagViewDelListener(TagViewDelListener l) {
    this.tagViewDelListener = l;
  }

  /**
   * tag搜索
   */
  private SearchTagListener searchTagListener;

  public interface SearchTagListener {
    void onSearch(String searchKey);
  }

  public void setOnSearchTagListener(SearchTagListener l) {
    this.searchTagListener = l;
  }

  /***
   * 将除指定 tag 和默认 tag 外的其他 tag 设为状态 2
   *
   * @param cTag
   * 		tag
   */
  public void setOthersUnselected(Tag cTag) {
    for (Tag tag : tags) {
      // Matches by id: each tag except cTag (every tag when cTag is null) and except the default
      // tag is set to state 2.
      if ((cTag == null || cTag.getId() != tag.getId()) && Tag.getDefaultTag().getId() != tag.getId()) {
        ((TagEditView) findTagView(tag)).setTagState(2);
      }
    }
  }

  /***
   * 设置 tag 状态
   *
   * @param tag
   * 		tag
   * @param state
   * 		状态
   */
  public void setTagState2(Tag tag, int state) {
    TagEditView cloudTagView = (TagEditView) findTagView(tag);
    // A tag that has no view is ignored.
    if (cloudTagView != null) {
      cloudTagView.setTagState(state);
    }
  }

  /***
   * 处理 tag 被点击
   */
  private void onTagViewClicked(TagEditView cloudTagView) {
    // The Tag's state before the click picks the branch, and the view's new state is set before
    // the listener is told. State 0 goes to 1, 1 to 0 and 2 to 3; states 3 and 4 only notify, and
    // other values do nothing.
    final Tag tag = (Tag) cloudTagView.getTag();
    switch (tag.getState()) {
      case 0:
        cloudTagView.setTagState(1);
        if (tagStateListener != null) {
          tagStateListener.onTagClickedInState0(cloudTagView, tag);
        }
        break;
      case 1:
        cloudTagView.setTagState(0);
        if (tagStateListener != null) {
          tagStateListener.onTagClickedInState1(cloudTagView, tag);
        }
        break;
      case 2:
        cloudTagView.setTagState(3);
        if (tagStateListener != null) {
          tagStateListener.onTagClickedInState2(cloudTagView, tag);
        }
        break;
      case 3:
        if (tagStateListener != null) {
          tagStateListener.onTagClickedInState3(cloudTagView, tag);
        }
        break;
      case 4:
        if (tagStateListener != null) {
          tagStateListener.onTagClickedInState4(cloudTagView, tag);
        }
        break;
      default:
        break;
    }
  }

  private void onTagListViewClick() {
    if (tagListViewClickListener != null) {
      tagListViewClickListener.onTagListViewClick();
    }
  }

  private void onTagDeleted() {
    if (tagViewDelListener != null) {
      tagViewDelListener.onTagDeleted();
    }
  }

  /**
   * 通知tag搜索
   */
  private void onSearchTextChanged(String search) {
    if (searchTagListener != null) {
      searchTagListener.onSearch(search);
    }
  }

  @Override
  public void onClick(View v) {
    // Tag views and the layout itself share this listener; clicks from other views are ignored.
    if (v instanceof TagEditView) {
      onTagViewClicked((TagEditView) v);
    } else if (v instanceof TagListView2) {
      onTagListViewClick();
    }
  }
}
