package com.youzan.mobile.iconify

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Registry of icon fonts. Text computed through it has each `{key}` of a registered icon replaced
 * by the icon's character, drawn with the font that holds it.
 */
object Iconify {

    private val descriptors = ArrayList<IconFontDescriptor>()
    private val typefaces = HashMap<String, Typeface?>()

    @JvmStatic
    fun with(descriptor: IconFontDescriptor): IconifyInitializer {
        addIconFontDescriptor(descriptor)
        return IconifyInitializer
    }

    @JvmStatic
    fun addIconFontDescriptor(descriptor: IconFontDescriptor) {
        synchronized(descriptors) {
            // A font is registered once, whatever module instance names it.
            if (descriptors.none { it.ttfFileName() == descriptor.ttfFileName() }) {
                descriptors.add(descriptor)
            }
        }
    }

    /** The icon registered under [key] with the font that holds it, or null. */
    @JvmStatic
    fun findIcon(key: String): Pair<Icon, IconFontDescriptor>? {
        synchronized(descriptors) {
            for (d in descriptors) {
                val icon = d.characters().firstOrNull { it.key() == key }
                if (icon != null) return Pair(icon, d)
            }
        }
        return null
    }

    @JvmStatic
    fun compute(context: Context, text: CharSequence?): CharSequence? {
        if (text == null) return null
        val out = SpannableStringBuilder(text)
        var start = out.indexOf('{')
        while (start >= 0) {
            val end = out.indexOf('}', start + 1)
            if (end < 0) break
            val found = findIcon(out.substring(start + 1, end))
            if (found == null) {
                start = out.indexOf('{', start + 1)
                continue
            }
            out.replace(start, end + 1, found.first.character().toString())
            typefaceOf(context, found.second)?.let {
                out.setSpan(TypefaceSpan(it), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            start = out.indexOf('{', start + 1)
        }
        return out
    }

    private fun typefaceOf(context: Context, descriptor: IconFontDescriptor): Typeface? {
        val name = descriptor.ttfFileName()
        synchronized(typefaces) {
            if (!typefaces.containsKey(name)) {
                typefaces[name] = try {
                    Typeface.createFromAsset(context.assets, name)
                } catch (e: RuntimeException) {
                    // No such font in the assets: the character is drawn with the view's font.
                    null
                }
            }
            return typefaces[name]
        }
    }

    object IconifyInitializer {
        fun with(descriptor: IconFontDescriptor): IconifyInitializer = Iconify.with(descriptor)
    }

    private class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(tp: TextPaint) {
            tp.typeface = typeface
        }
    }
}
