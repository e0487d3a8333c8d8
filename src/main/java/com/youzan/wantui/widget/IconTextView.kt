/*
 * A FrameLayout wrapping one TextViewRichDrawable from its own layout. The constructor copies the
 * text, left drawable, text colour, text size, line count, ellipsize and gravity attributes from
 * XML onto that inner view, and setLeftDrawable changes its left drawable later. All access to the
 * inner view goes through findCachedView, which finds the view once and keeps it.
 */
package com.youzan.wantui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.Nullable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable
import com.youzan.wantui.R

class IconTextView : FrameLayout {

    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache!!.getOrPut(id) { findViewById(id) }
    }

    /**
     * Passes 0 as defStyleAttr. context must not be null, since the main constructor dereferences
     * it with !!.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.yzwidget_icon_textview, this)
        // Inside the nested run blocks, the calls that take a styleable index, such as getText and
        // getDrawable, resolve to this TypedArray and not to the text view.
        context!!.obtainStyledAttributes(attrs, R.styleable.yzwidget_IconTextView).run {
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                text = getText(R.styleable.yzwidget_IconTextView_android_text)
            }
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                setLeftDrawable(getDrawable(R.styleable.yzwidget_IconTextView_android_drawableLeft))
            }
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                getColorStateList(R.styleable.yzwidget_IconTextView_android_textColor)?.let { setTextColor(it) }
            }
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                // Without android:textSize the size is 20 pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelSize(R.styleable.yzwidget_IconTextView_android_textSize, 20).toFloat())
            }
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                // Without android:lines the line count is not set, so it stays unlimited.
                if (hasValue(R.styleable.yzwidget_IconTextView_android_lines)) setLines(getInteger(R.styleable.yzwidget_IconTextView_android_lines, Integer.MAX_VALUE))
            }
            // Enum values 1, 2 and 3 map to START, MIDDLE and END. Any other value, including the
            // -1 used when the attribute is missing, leaves the ellipsize unchanged.
            when (getInt(R.styleable.yzwidget_IconTextView_android_ellipsize, -1)) {
                1 -> {
                    findCachedView(R.id.icon_text).run {
                        this as TextViewRichDrawable
                        ellipsize = TextUtils.TruncateAt.START
                    }
                }
                2 -> {
                    findCachedView(R.id.icon_text).run {
                        this as TextViewRichDrawable
                        ellipsize = TextUtils.TruncateAt.MIDDLE
                    }
                }
                3 -> {
                    findCachedView(R.id.icon_text).run {
                        this as TextViewRichDrawable
                        ellipsize = TextUtils.TruncateAt.END
                    }
                }
            }
            findCachedView(R.id.icon_text).run {
                this as TextViewRichDrawable
                (layoutParams as? FrameLayout.LayoutParams).also {
                    // A missing android:gravity gives -1 on API 24 and up and 0 below. The result
                    // goes onto the inner view's FrameLayout.LayoutParams, which are then assigned
                    // back so the change takes effect.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        it?.gravity = getInt(R.styleable.yzwidget_IconTextView_android_gravity, -1)
                    } else {
                        it?.gravity = getInt(R.styleable.yzwidget_IconTextView_android_gravity, 0)
                    }
                }.also {
                    layoutParams = it
                }
            }
            // Recycled last, after every attribute has been read.
            recycle()
        }
    }

    fun setLeftDrawable(@Nullable left: Drawable) {
        findCachedView(R.id.icon_text).run {
            this as TextViewRichDrawable
            setLeftDrawable(left)
        }
    }
}
