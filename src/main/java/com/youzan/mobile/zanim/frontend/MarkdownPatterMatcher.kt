package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.model.message.MarkdownElement
import com.youzan.mobile.zanim.model.message.MessageMarkdown

import java.util.regex.Pattern

object MarkdownPatterMatcher {
    fun parse(content: String): MessageMarkdown {
        val elements = mutableListOf<MarkdownElement>()
        // An optional "!" then "[text](url)"; reluctant quantifiers stop at the first closing
        // "](...)".
        val pattern = "[!]{0,1}\\[((?:[^\\]]|\\]|\\[)+?)\\]\\(((?:[^\\)]|\\)|\\()+?)\\)"
        val matcher = Pattern.compile(pattern).matcher(content)
        try {
            while (matcher.find()) {
                val group8 = content.substring(matcher.start(), matcher.end())
                // Only the exact alt text "image" marks an image; any other "![...](...)" falls
                // through to the hyperlink branch.
                if (group8.startsWith("![image](")) {
                    // image
                    val imageUrl = group8.substring("![image](".length until group8.length - 1)
                    elements.add(MarkdownElement(MarkdownElementType.ELEMENT_TYPE_IMAGE, imageUrl, group8))
                } else {
                    // hyperlink: [text](url)
                    val delIndex = group8.indexOf("](")
                    if (delIndex >= 0) {
                        // Index 1 skips the leading "[" or, for "!" links, keeps the "[" in the
                        // text.
                        val frontResult = group8.subSequence(1, delIndex)
                        val aftResult = group8.subSequence(delIndex + 2, group8.length - 1)
                        elements.add(MarkdownElement(MarkdownElementType.ELEMENT_TYPE_HYPERLINK,
                                Pair(frontResult, aftResult), group8))
                    }
                }
            }
        } catch (e: Exception) {
            // On failure, elements found so far are kept and returned.
            e.printStackTrace()
        }
        return MessageMarkdown(elements, content)
    }
}
