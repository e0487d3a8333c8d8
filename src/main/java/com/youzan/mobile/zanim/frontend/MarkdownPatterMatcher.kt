/*
 * Scans text for markdown links and images and returns them, together with the original content,
 * as a MessageMarkdown. An exception during parsing is printed, and the elements collected up to
 * that point are kept.
 */
package com.youzan.mobile.zanim.frontend

import com.youzan.mobile.zanim.model.message.MarkdownElement
import com.youzan.mobile.zanim.model.message.MessageMarkdown

import java.util.regex.Pattern

object MarkdownPatterMatcher {
    fun parse(content: String): MessageMarkdown {
        val elements = mutableListOf<MarkdownElement>()
        // An optional '!' is followed by bracketed text and a parenthesised target. Both groups
        // are lazy and accept brackets and parentheses, so each match ends at the earliest ')'
        // that completes it.
        val pattern = "[!]{0,1}\\[((?:[^\\]]|\\]|\\[)+?)\\]\\(((?:[^\\)]|\\)|\\()+?)\\)"
        val matcher = Pattern.compile(pattern).matcher(content)
        try {
            while (matcher.find()) {
                val matchedText = content.substring(matcher.start(), matcher.end())
                if (matchedText.startsWith("![image](")) {
                    // image
                    val imageUrl = matchedText.substring("![image](".length until matchedText.length - 1)
                    elements.add(MarkdownElement(MarkdownElementType.ELEMENT_TYPE_IMAGE, imageUrl, matchedText))
                } else {
                    // hyperlink: [text](url)
                    val delIndex = matchedText.indexOf("](")
                    if (delIndex >= 0) {
                        val frontResult = matchedText.subSequence(1, delIndex)
                        val aftResult = matchedText.subSequence(delIndex + 2, matchedText.length - 1)
                        elements.add(MarkdownElement(MarkdownElementType.ELEMENT_TYPE_HYPERLINK,
                                Pair(frontResult, aftResult), matchedText))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return MessageMarkdown(elements, content)
    }
}
