package com.youzan.mobile.studycentersdk.ui.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerData
import com.youzan.mobile.studycentersdk.remote.response.StudyBannerItemData
import com.youzan.mobile.studycentersdk.utils.BannerIdUtils
import com.youzan.mobile.studycentersdk.utils.StudyUtils
import com.youzan.yzimg.YzImgView

/**
 * The banner strip at the top of the study tab: one page per banner item, its image loaded from
 * the item's img; a tap opens the item's url in the study web view. Hidden while there is nothing
 * to show.
 */
class StudyBanner @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val items = ArrayList<StudyBannerItemData>()

    private val salt = BannerIdUtils.generateRandomId()

    private val pager = ViewPager(context)

    private val adapter = object : PagerAdapter() {
        override fun getCount(): Int = items.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = items[position]
            val image = YzImgView(container.context)
            image.setPlaceholderResource(R.drawable.study_sdk_image_default)
            image.load(item.img)
            image.contentDescription = item.title
            image.setOnClickListener {
                StudyUtils.openWebView(context, BannerIdUtils.buildBannerId(item.id.toLong(), item.url,
                        "banner.banner", position, "click", salt) ?: "")
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    init {
        pager.adapter = adapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        visibility = View.GONE
    }

    /** Shows the given banners, or hides the strip when there are none. */
    fun setBannerData(data: StudyBannerData?) {
        items.clear()
        data?.data?.let { items.addAll(it) }
        adapter.notifyDataSetChanged()
        visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }
}
