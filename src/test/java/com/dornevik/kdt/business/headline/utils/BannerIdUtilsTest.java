/*
 * Robolectric unit tests that pin, by exact expected strings, how headline links get their
 * tracking parameters and how single query parameters are replaced or appended. buildBannerUrl
 * maps a section to a banner kind: video to video, recommend to rec, info to article, case to
 * operation, activity to activity, and anything else to empty. It joins that kind, the page tag,
 * the position and the id with "~" after "section.".
 */
package com.dornevik.kdt.business.headline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the manifest's application, so these string tests do not run the
 * app's start-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerIdUtilsTest {

    /**
     * No query here, so each expectation shows whether parameters begin with "?" or "&".
     */
    private static final String PAGE = "https://h.example/a";

    @Test
    public void aHeadlineLinkCarriesItsBannerAndContentIds() {
        // Arguments video, 2, home and 9 give banner_id=section.video~home~2~9, and content_id=9
        // follows with "&".
        assertEquals(PAGE + "?banner_id=section.video~home~2~9&content_id=9",
                BannerIdUtils.buildBannerUrl(9L, PAGE, "video", 2, "home", "9"));
    }

    @Test
    public void eachSectionHasItsOwnBannerKindAndExistingParamsAreKeptOrReplaced() {
        assertEquals(PAGE + "?x=1&banner_id=section.rec~home~0~5&content_id=5",
                BannerIdUtils.buildBannerUrl(5L, PAGE + "?x=1", "recommend", 0, "home", "5"));
        assertEquals(PAGE + "?banner_id=section.article~s~1~7&content_id=7",
                BannerIdUtils.buildBannerUrl(7L, PAGE, "info", 1, "s", "7"));
        assertEquals(PAGE + "?banner_id=section.operation~s~1~7&content_id=7",
                BannerIdUtils.buildBannerUrl(7L, PAGE, "case", 1, "s", "7"));
        // ids already on the link are replaced in place, other params kept
        assertEquals(PAGE + "?banner_id=section.activity~s~3~8&y=2&content_id=8",
                BannerIdUtils.buildBannerUrl(8L, PAGE + "?banner_id=old&y=2", "activity", 3, "s", "8"));
        // The existing content_id is replaced where it stands, and banner_id is appended after it.
        assertEquals(PAGE + "?content_id=8&banner_id=section.video~s~0~8",
                BannerIdUtils.buildBannerUrl(8L, PAGE + "?content_id=1", "video", 0, "s", "8"));
        // an unknown section still gets an (empty) banner id
        assertEquals(PAGE + "?banner_id=&content_id=4",
                BannerIdUtils.buildBannerUrl(4L, PAGE, "ad", 0, "s", "4"));
    }

    @Test
    public void aParamIsOnlyReplacedWhenThereIsANewValue() {
        // An empty new value leaves the link as it was.
        assertEquals(PAGE + "?a=1", UrlUtils.replaceQueryParam(PAGE + "?a=1", "a", ""));
        assertEquals(PAGE + "?a=2&b=3", UrlUtils.replaceQueryParam(PAGE + "?a=1&b=3", "a", "2"));
        // An empty or null link is returned as given, with nothing appended.
        assertEquals("", UrlUtils.appendOrUpdateParam("", "a", "1"));
        assertNull(UrlUtils.appendOrUpdateParam(null, "a", "1"));
        // a name is matched whole: "url" is not "redirect_url"
        assertEquals(PAGE + "?redirect_url=x&url=y", UrlUtils.appendOrUpdateParam(PAGE + "?redirect_url=x", "url", "y"));
        assertEquals(PAGE + "?redirect_url=x&url=z", UrlUtils.appendOrUpdateParam(PAGE + "?redirect_url=x&url=y", "url", "z"));
    }
}
