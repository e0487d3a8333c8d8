/*
 * Checks the UrlReplaceUtils companion on percent-encoded URLs. isUrlEncoded tells encoded input
 * from plain or null input. formatReplaceWithUrlEncode applies a regex rule and a $-template, and
 * the copied groups keep the input's escapes.
 */
package com.youzan.mobile.router.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlReplaceUtilsTest {

    /**
     * The Kotlin companion object, taken once so each call reads like a static one.
     */
    private static final UrlReplaceUtils.Companion RULES = UrlReplaceUtils.Companion;

    @Test
    public void anEncodedUrlIsRewrittenByTheRuleAndKeepsItsEscapesInTheCopiedGroups() {
        String url = "https://h5.youzan.com/v2/goods/abc?title=a%20b%2Fc";

        assertTrue(RULES.isUrlEncoded(url));
        // The pattern says GOODS in capitals yet matches "goods", so the match ignores case; $2
        // copies "a%20b%2Fc" with its escapes intact.
        assertEquals("youzan://goods/detail?alias=abc&title=a%20b%2Fc",
                RULES.formatReplaceWithUrlEncode(url,
                        "^https?://h5\\.youzan\\.com/v2/GOODS/(\\w+)\\?title=(.*)$",
                        "youzan://goods/detail?alias=$1&title=$2"));
    }

    @Test
    public void aGroupLeftOutOfTheMatchAndAnEscapedHyphenKeepTheOtherGroupsInPlace() {
        // group 1 takes no part in the match, so $2 is still the second group
        assertEquals("c", RULES.formatReplaceWithUrlEncode("a%20c", "a (b)?(c)", "$2"));
        // "%2D" is an escaped "-", which does not re-encode to three characters
        assertEquals("a%2Db/c", RULES.formatReplaceWithUrlEncode("a%2Db%20c", "(.*) (c)", "$1/$2"));
    }

    @Test
    public void aPlainUrlIsNotEncodedAndABrokenTemplateIsRefused() {
        assertFalse(RULES.isUrlEncoded("wsc://order/detail?id=1"));
        assertFalse(RULES.isUrlEncoded(null));
        // "\$" is a literal dollar, "$12" is group 1 then "2"
        assertEquals("x$-b2", RULES.formatReplaceWithUrlEncode("a%20b", "a (b)", "x\\$-$12"));
        try {
            // A trailing $ has no group number after it, so the call must throw
            // IllegalArgumentException.
            RULES.formatReplaceWithUrlEncode("a%20b", "a (b)", "tail$");
            fail("a template ending in $ must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
