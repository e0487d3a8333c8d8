/*
 * Runs a regex replacement on a percent-encoded URL while keeping its original escapes. Matching
 * runs on the decoded URL. A map links each decoded index whose character differs from the raw URL
 * to the raw characters it came from. Each captured group is rebuilt from those raw slices before
 * $n references in the template are filled in. isUrlEncoded lets callers choose between this path
 * and plain replacement.
 */
package com.youzan.mobile.router.dispatch

import android.net.Uri

class UrlReplaceUtils {
    companion object {

        fun formatReplaceWithUrlEncode(
            url: String,
            regexStr: String,
            replacement: String
        ): String {
            val decodeUrl = Uri.decode(url)
            val encodeMap = buildEncodeMap(decodeUrl, url)
            val regex = Regex(regexStr, RegexOption.IGNORE_CASE)
            // Groups that took no part in the match become empty strings, so $n still indexes by
            // group number.
            return regex.replace(decodeUrl) {
                val replacementList = mutableListOf<String>()
                for (group in it.groups) {
                    group?.let { matchGroup ->
                        buildString {
                            // E.g. url "a%20b" decodes to "a b" and index 1 maps to 1..3, so a
                            // group covering "a b" is rebuilt as "a%20b".
                            for (i in matchGroup.range) {
                                val encodeRange = encodeMap[i]
                                if (encodeRange != null) {
                                    append(url.substring(encodeRange.first, encodeRange.last + 1))
                                } else {
                                    append(decodeUrl[i])
                                }
                            }
                        }.let {
                            replacementList.add(it)
                        }
                    } ?: replacementList.add("")
                }
                buildReplacement(replacement, replacementList)
            }
        }

        private fun buildReplacement(s: String, matches: List<String>): String {
            val length = s.length
            var escaped = false
            var groupReference = false
            val result = buildString {
                for (index in 0 until length) {
                    val c = s[index]
                    if (c == '\\' && !escaped) {
                        escaped = true
                    } else if (c == '$' && !escaped) {
                        groupReference = true
                    } else {
                        // An escaped '$' or digit arrives here and is copied literally, which
                        // clears the escape.
                        if (c in '0'..'9' && groupReference) {
                            append(matches[c - '0'])
                        } else {
                            // A '$' followed by a non-digit is dropped and the next character is
                            // kept.
                            append(c)
                            escaped = false
                        }
                        groupReference = false
                    }
                }
            }
            if (escaped) {
                throw IllegalArgumentException("character to be escaped is missing")
            }
            if (groupReference) {
                throw IllegalArgumentException("Illegal group reference: group index is missing")
            }
            return result
        }

        private fun buildEncodeMap(decodeUrl: String, url: String): Map<Int, IntRange> {
            //只有解码后是相等的才地双方都要相同处理
            if (Uri.decode(url) != decodeUrl) {
                return emptyMap()
            }
            //编码后上的索引可能偏移，由于编码规则稳定，可以分段来查
            val decodeArray = decodeUrl.toCharArray()
            val encodeArray = url.toCharArray()
            val map = mutableMapOf<Int, IntRange>()
            var encodeOffset = 0
            var index = 0
            // Characters that match get no map entry, and formatReplaceWithUrlEncode then copies
            // the decoded character for those indexes.
            while (index < decodeArray.size && encodeOffset < encodeArray.size) {
                val b = decodeArray[index]
                if (b != encodeArray[encodeOffset]) {
                    // Re-encoding a char predicts its escape length, e.g. a space becomes "%20",
                    // so the URL index moves by 3; an unreserved char that arrived escaped takes 3 too.
                    val encodeChar = Uri.encode(b.toString())
                    val encodeLength = if (encodeChar.length == 1) 3 else encodeChar.length
                    map[index] = IntRange(encodeOffset, encodeOffset + encodeLength - 1)
                    encodeOffset += encodeLength
                } else {
                    encodeOffset++
                }
                index++
            }
            return map
        }

        /**
         * True when decoding changes the text, e.g. "a%2Fb" counts as encoded while "a/b" does
         * not.
         */
        fun isUrlEncoded(url: String?): Boolean {
            url ?: return false
            val urlDecode = Uri.decode(url)
            return urlDecode != url
        }

    }
}
