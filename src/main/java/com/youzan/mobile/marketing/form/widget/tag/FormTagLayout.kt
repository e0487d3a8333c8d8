/*
 * Lays out a wrapping row of tag chips inside a FlexboxLayout, with one TagView for each entry in
 * tagList. Callers pass tags through setTagList or setStringTagList, which store the list and call
 * rebuildTags; that removes every child and builds a fresh view for each item through
 * createTagView. When enableDelete is on, a long press on a tag flips the shared deleteShown flag
 * and shows or hides the delete button on all tags at once. Tapping a delete button removes that
 * view and its item from tagList, and a plain tap reports the tag's position and title to the
 * OnTagClickListener.
 */
package com.youzan.mobile.marketing.form.widget.tag

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.dpToPx

class FormTagLayout : FlexboxLayout {

    /**
     * Backing list for the children; rebuildTags creates one view per element, in this order, and
     * delete taps remove items from it.
     */
    private var tagList: MutableList<ITagItem>? = null
    private var tagDeleteDrawable: Drawable? = null
    private var tagSelectDrawable: Drawable? = null
    private val tagHeight = TAG_HEIGHT
    /**
     * Current state of the delete buttons, shared by every tag; it is kept here because each
     * TagView only tracks its own button.
     */
    private var deleteShown = false
    private var tagClickListener: OnTagClickListener? = null

    /**
     * Setting this always triggers a full rebuild of the tag views.
     */
    var editable: Boolean = false
        set(value) {
            field = value
            rebuildTags()
        }

    /**
     * Read only while views are built, so a change takes effect through the rebuild in
     * setEnableDelete.
     */
    private var enableDelete = true
    /**
     * Loaded on first use and then handed to every tag view as its background.
     */
    private var defaultBackground: Drawable? = null

    companion object {
        /**
         * Chip height and the gap between chips, given in dp and converted once through dpToPx.
         */
        private val TAG_HEIGHT = 32.dpToPx()
        private val TAG_SPACING = 8.dpToPx()

        private val DELETE_BTN_SIZE = 22.dpToPx()
        private val DELETE_BTN_PADDING = 5.dpToPx()
    }

    constructor(context: android.content.Context?) : this(context, null)

    constructor(context: android.content.Context?, attrs: android.util.AttributeSet?): this(context, attrs, 0)

    constructor(context: android.content.Context?, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Wraps a plain string so it can be shown as an ITagItem; its title is the string itself.
     */
    class StringTag(tagText: String) : ITagItem {
        private val text = tagText

        override fun tagTitle() = text
    }


    /**
     * Called from a tag's long press; it inverts the flag and pushes the new value to each TagView
     * child, so the delete buttons on all tags switch together.
     */
    private fun toggleShowDelete() {
        deleteShown = !deleteShown

        val childCount = childCount

        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is TagView) {
                childAt.setShowDelete(deleteShown)
            }
        }
    }

    /**
     * Builds the chip for tagList[index]; tagList must be non-null and index in range, since both
     * are dereferenced without checks.
     */
    private fun createTagView(index: Int): View {
        val tagParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, tagHeight)
        // The right and bottom margins give the 8 dp horizontal and vertical gaps once the flexbox
        // wraps.
        tagParams.setMargins(0, 0, TAG_SPACING, TAG_SPACING)
        val item = tagList!![index]
        val tagView = TagView(context)
        tagView.setTag(item)
        tagView.layoutParams = tagParams
        if (defaultBackground == null) {
            defaultBackground = resources.getDrawable(R.drawable.marketing_form_tag_delfault_background)
        }
        // View.setBackground exists only from API 16, so older devices use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tagView.background = defaultBackground
        } else {
            tagView.setBackgroundDrawable(defaultBackground)
        }

        tagView.setPadding(TAG_SPACING, 0, TAG_SPACING, 0)

        // Removes both the view and the matching item, so the list and the children stay in step
        // without a rebuild.
        tagView.setDeleteBtnClickListener(object : OnTagDeleteBtnClickListener {
            override fun onDelete(tag: ITagItem, tagView: TagView) {
                removeView(tagView)
                tagList?.remove(tag)

            }

        })
        // Without this listener, a long press does nothing and the delete buttons cannot be shown.
        if (enableDelete) {
            tagView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(clickedView: View?): Boolean {
                    toggleShowDelete()
                    return true
                }

            })
        }

        // Index and item are captured when the view is built and are passed to the click listener
        // as they were then.
        tagView.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(clickedView: View?) {
                AutoTrackHelper.trackViewOnClick(clickedView)
                tagClickListener?.onTagClick(index, item.tagTitle())
            }

        })

        return tagView
    }

    /**
     * Needs tagList to be set first, because the !! throws NullPointerException when it is null;
     * the flex settings give a left-to-right row that wraps onto new lines.
     */
    fun rebuildTags() {
        removeAllViews()
        flexWrap = FlexboxLayout.FLEX_WRAP_WRAP
        flexDirection = FlexboxLayout.FLEX_DIRECTION_ROW
        for (index in tagList!!.indices) {
            addView(createTagView(index))
        }
    }

    /**
     * Rebuilt views start with their delete buttons hidden, so the flag is reset to match them.
     */
    fun setEnableDelete(isEnableDelete: Boolean) {
        enableDelete = isEnableDelete
        deleteShown = false
        rebuildTags()
    }

    /**
     * Reuses the existing list when there is one, clearing it and then filling it with a StringTag
     * for each string in the same order.
     */
    fun setStringTagList(tags: List<String>) {
        if (tagList == null) {
            tagList = ArrayList()
        } else {
            tagList!!.clear()
        }
        for (tagStr in tags) {
            val tag = FormTagLayout.StringTag(tagStr)
            tagList!!.add(tag)
        }
        rebuildTags()
    }


    fun setTagClickListener(listener: OnTagClickListener) {
        this.tagClickListener = listener
    }

    /**
     * 设置删除标签的图标
     */
    fun setTagDeleteDrawable(tagDeleteDrawable: Drawable) {
        this.tagDeleteDrawable = tagDeleteDrawable
    }

    /**
     * toMutableList makes a copy, so deletions inside the layout never change the caller's list.
     */
    fun setTagList(tags: List<ITagItem>) {
        tagList = tags.toMutableList()
        rebuildTags()
    }

    fun setTagSelectDrawable(tagSelectDrawable: Drawable) {
        this.tagSelectDrawable = tagSelectDrawable
    }

    /**
     * A horizontal row holding a one-line title and a delete button that starts hidden.
     */
    class TagView : LinearLayout {

        private var titleView: TextView
        private var deleteButton: ImageButton
        private var tagItem: ITagItem? = null
        private var showingDelete = false
        private var deleteBtnClickListener: OnTagDeleteBtnClickListener? = null
        private val spacing = TAG_SPACING
        private val btnSize = DELETE_BTN_SIZE
        private val btnPadding = DELETE_BTN_PADDING

        fun setDeleteBtnClickListener(listener: OnTagDeleteBtnClickListener) {
            deleteBtnClickListener = listener
        }

        fun setShowDelete(showDelete: Boolean) {
            showingDelete = showDelete
            deleteButton.visibility = if (showDelete) View.VISIBLE else View.GONE
        }

        /**
         * This overloads View.setTag(Object) with a narrower parameter, so ITagItem arguments
         * resolve here and the view's generic tag slot is left untouched; a null item leaves the
         * title unchanged.
         */
        fun setTag(tag: ITagItem?) {
            tagItem = tag
            if (tagItem != null) {
                titleView.text = tagItem!!.tagTitle()
            }
        }

        constructor(context: android.content.Context?) : this(context, null)
        constructor(context: android.content.Context?, attrs: android.util.AttributeSet?) : this(context, attrs, 0)
        constructor(context: android.content.Context?, attrs: android.util.AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
            orientation = android.widget.LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            this.titleView = TextView(getContext())
            titleView.layoutParams = params
            titleView.gravity = Gravity.CENTER_VERTICAL
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 14f)
            titleView.setTextColor(android.graphics.Color.parseColor("#323233"))
            titleView.maxLines = 1
            addView(titleView)

            this.deleteButton = ImageButton(getContext())
            val deleteParams = LayoutParams(LayoutParams.WRAP_CONTENT, btnSize)
            deleteParams.setMargins(spacing, 0, 0, 0)
            deleteButton.layoutParams = deleteParams
            deleteButton.setPadding(0, btnPadding, 0, btnPadding)
            // A color of 0 is fully transparent, which removes the default button background.
            deleteButton.setBackgroundColor(0)
            addView(deleteButton)
            // showingDelete is still false during construction, so the button starts out GONE.
            deleteButton.visibility = if (showingDelete) android.view.View.VISIBLE else android.view.View.GONE
            deleteButton.setOnClickListener(object : android.view.View.OnClickListener {
                @AutoTrackInstrumented
                override fun onClick(clickedView: android.view.View?) {
                    AutoTrackHelper.trackViewOnClick(clickedView)
                    // The delete callback fires only once both a listener and an item have been
                    // set.
                    if (deleteBtnClickListener != null && tagItem != null) {
                        deleteBtnClickListener!!.onDelete(tagItem!!, this@TagView)
                    }
                }

            })
        }
    }

    interface OnTagDeleteBtnClickListener {
        fun onDelete(tag: ITagItem, tagView: FormTagLayout.TagView)
    }
}
