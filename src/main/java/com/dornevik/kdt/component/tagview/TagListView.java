/*
 * Shows a list of Tag objects as TagView children of a flow layout, keeping the tags list in the
 * same order as the child views. addTag appends to both, while replaceTags and setTags clear both
 * and rebuild them. Each view carries its Tag through setTag, so onClick can hand the clicked view
 * and its Tag to the registered OnTagClickListener. Styling fields are applied inside addTagView,
 * so they must be set before tags are added to affect them.
 */
package com.dornevik.kdt.component.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 标签列表控件。
 * 
 * 标签列表都是由添加标签view和标签view组成
 * </pre>
 * 
 */
public class TagListView extends FlowLayout implements View.OnClickListener {
    /** 是否为管理模式 */
    private boolean deleteMode;

    /** checkable状态改变监听器 */
    private OnTagCheckedChangedListener checkedListener;

    /** 标签点击监听器 */
    private OnTagClickListener tagClickListener;

    /** 标签view背景色，不设置则不设置tag 背景色 */
    private int tagBackgroundRes;

    /** 标签view字体色，不设置则不设置tag 字体色 */
    private int tagTextColorRes;

    /* 底部View监听器 */
    private View.OnClickListener bottomListener;

    /** 全部标签列表 */
    private final List<Tag> tags = new ArrayList<Tag>();

    /**
     * 构造函数
     * 
     * @see View#View(Context)
     */
    public TagListView(Context context) {

        super(context);

        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
    }

    /**
     * 完成tagview添加工作，包括设置监听器，和外观
     */
    private void addTagView(final Tag tag, final boolean deleteMode) {
        TagView tagView;

        tagView = new TagView(getContext());

        tagView.setTag(tag);

        // id -1 marks the "add tag" entry
        if (-1L == tag.getId()) {
            tagView.setTagAdd(true);
            tagView.setTagChecked(false);
        } else {
            tagView.setTagAdd(false);
            // 设置标签标题
            tagView.setTagTitle(tag.getTitle());

            // 设置文字颜色
            if (tagTextColorRes > 0) {
                tagView.setTagTitleColor(tagTextColorRes);
            }
            // 设置背景色
            if (tagBackgroundRes > 0) {
                tagView.setBackgroundResource(tagBackgroundRes);
            }

            // 设置初始化勾选状态
            tagView.setTagChecked(tag.isChecked());

            if (this.deleteMode) {
            }
        }
        // Every tag view, including the add entry, routes clicks to this layout's onClick.
        tagView.setOnClickListener(this);
        this.addView(tagView);
    }

    /**
     * 添加标签
     * 
     * @param tag
     *            标签对象
     */
    public void addTag(Tag tag, boolean isDeleteMode) {
        // 添加用户数据
        tags.add(tag);
        // 添加一个标签view
        addTagView(tag, isDeleteMode);
    }

    /**
     * 设置所有标签。先清空所有标签，然后按顺序添加到容器。
     * 
     * @param listData
     *            标签列表
     */
    public void replaceTags(List<? extends Tag> listData, boolean isDeleteMode) {
        // Views and tags are both cleared so the two stay in step before the new tags are appended
        // in list order; an empty list leaves the layout empty.
        this.removeAllViews();
        tags.clear();

        for (int i = 0; i < listData.size(); i++) {
            this.addTag(listData.get(i), isDeleteMode);
        }
    }

    /**
     * 取得全部标签列表
     * 
     * @return 标签列表
     */
    public List<Tag> getTags() {
        // Returns the internal list itself, not a copy; the views are only rebuilt through addTag,
        // replaceTags or setTags.
        return tags;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Tag tag;

        // Other child types are ignored; for a TagView the Tag comes back from the setTag call in
        // addTagView, and nothing happens when no listener is set.
        if (v instanceof TagView) {
            tag = (Tag) v.getTag();
            if (tagClickListener != null) {
                tagClickListener.onTagClick((TagView) v, tag);
            }
        }
    }

    /**
     * 设定是否为删除模式
     * 
     * @param isDeleteMode
     *            是否为管理模式
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.deleteMode = isDeleteMode;
    }

    /**
     * 设置底部按钮监听器
     * 
     * @param listener
     *            监听器
     */
    public void setOnBottomListener(View.OnClickListener listener) {
        this.bottomListener = listener;
    }

    /**
     * 设置标签checkable状态监听器
     * 
     * @param listener
     *            监听器
     */
    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        this.checkedListener = listener;
    }

    /**
     * 设置标签点击监听器
     * 
     * @param listener
     *            监听器
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    /**
     * 设置标签view背景色
     * 
     * @param tagBackgroundRes
     *            标签view背景色resource
     */
    public void setTagViewBackgroundRes(int tagBackgroundRes) {
        // Only read when tag views are built, so views already added keep their old background.
        this.tagBackgroundRes = tagBackgroundRes;
    }

    /**
     * 设置标签view字体颜色
     * 
     * @param tagTextColorRes
     *            标签view字体颜色resource
     */
    public void setTagViewTextColorRes(int tagTextColorRes) {
        this.tagTextColorRes = tagTextColorRes;
    }

    /**
     * 设置所有标签。先清空所有标签，然后按顺序添加到容器。
     * 
     * @param listData
     *            标签列表
     */
    public void setTags(List<? extends Tag> listData) {
        replaceTags(listData, false);
    }

    /**
     * 标签点击监听器接口类
     */
    public interface OnTagClickListener {
        /**
         * 标签被点击
         * 
         * @param v
         *            标签view
         * @param tag
         *            标签
         */
        void onTagClick(TagView v, Tag tag);
    }

    /**
     * checkable状态改动接口类
     */
    public interface OnTagCheckedChangedListener {
    }
}
