package com.dornevik.kdt.business.marketing.utils

import android.content.Context
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.dornevik.kdt.business.marketing.R

/**
 * The helper of extension animation
 */
class ExtensionAnimationUtil {

    /**
     *  slide in top when anStart is true,
     *  slide out top otherwise
     */
    fun getAnimationRes(anStart: Boolean): Int =
            if (anStart) R.anim.slide_in_top else R.anim.slide_out_top

    /**
     * Loads a new Animation from the slide-out-top resource on each call. The context supplies the
     * resources.
     */
    fun loadSlideOutAnimation(context: Context): Animation {
        var anim = AnimationUtils.loadAnimation(context, getAnimationRes(false))
        return anim
    }

    fun loadSlideInAnimation(context: Context): Animation {
        var anim = AnimationUtils.loadAnimation(context, getAnimationRes(true))
        return anim
    }


}
