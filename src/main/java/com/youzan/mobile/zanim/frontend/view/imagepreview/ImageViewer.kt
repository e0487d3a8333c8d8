/*
 * Builder gathers the context, images, start page and status-bar choice; build wraps them, and
 * each show() makes a fresh dialog holding a black ViewPager. Pages are created lazily by the
 * adapter, each an ImageView loaded through IMGlide from the item's string form and removed when
 * the pager drops it. dismiss() closes only the dialog from the latest show().
 */
package com.youzan.mobile.zanim.frontend.view.imagepreview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.youzan.mobile.zanim.IMGlide

/**
 * Full-screen preview of chat images: pages through [images] (urls or local uris, as strings or
 * any type whose toString is one) starting at a given position; a tap on an image closes it.
 */
class ImageViewer<T> private constructor(private val builder: Builder<T>) {

    private var dialog: Dialog? = null

    fun show() {
        // A host that is already gone (no context) opens nothing.
        val context = builder.context ?: return
        val pager = ViewPager(context)
        pager.setBackgroundColor(Color.BLACK)
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar)
        // Items are turned into strings once here, and a tap on any page dismisses this dialog.
        pager.adapter = ImagePagerAdapter(builder.images.map { it.toString() }) { dialog.dismiss() }
        // An out-of-range start, such as 5 for three images, or a negative one, leaves the pager
        // on the first page.
        if (builder.startPosition in builder.images.indices) {
            pager.currentItem = builder.startPosition
        }
        dialog.setContentView(pager)
        // The window may be null; FLAG_FULLSCREEN hides the status bar over the preview.
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (builder.hideStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        // Kept for dismiss(); a second show() replaces it, so the earlier dialog then closes only
        // by a tap.
        this.dialog = dialog
        dialog.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private class ImagePagerAdapter(private val urls: List<String>,
                                    private val onTap: () -> Unit) : PagerAdapter() {

        override fun getCount(): Int = urls.size

        /**
         * Each page's key object is the ImageView itself, which is what instantiateItem returns
         * and destroyItem removes.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view === any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setOnClickListener { onTap() }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Loading starts when the pager creates the page, so only pages the pager keeps around
            // are fetched.
            IMGlide.with(container.context).load(urls[position]).into(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }
    }

    /**
     * Collects the images and options, then show() opens the preview. The status bar is hidden
     * unless told otherwise.
     */
    class Builder<T>(internal val context: Context?, internal val images: List<T>) {
        internal var startPosition = 0
        internal var hideStatusBar = true

        fun setStartPosition(position: Int): Builder<T> {
            startPosition = position
            return this
        }

        fun hideStatusBar(hide: Boolean): Builder<T> {
            hideStatusBar = hide
            return this
        }

        fun build(): ImageViewer<T> = ImageViewer(this)

        fun show(): ImageViewer<T> {
            val viewer = build()
            viewer.show()
            return viewer
        }
    }
}
