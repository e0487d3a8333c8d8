/*
 * Opens the notification settings screen under the sw600dp qualifier and puts a notice detail
 * fragment and a settings fragment into it. It then reads each fragment's Weex render parameters
 * by reflection and checks that both hand the page isPad as true.
 */
package com.youzan.mobile.notice.frontend;

import static com.dornevik.kdt.SignedInShop.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.youzan.mobile.notice.frontend.detail.NotificationDetailWeexFragment;
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsActivity;
import com.youzan.mobile.notice.frontend.setting.NotificationSettingsWeexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The notice centre's Weex pages on a tablet, in the release build. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class NoticeCenterTabletTest {

    @Test
    public void theDetailAndSettingsPagesAreToldTheyShowOnATablet() {
        FragmentActivity host = open(NotificationSettingsActivity.class, new Intent());
        Fragment detail = NotificationDetailWeexFragment.newInstance(
                new Intent().putExtra("notice_type", 10).putExtra("sub_type", 0), null);
        Fragment settings = new NotificationSettingsWeexFragment();
        // commitNow runs the transaction at once, so both fragments reach the host's state before
        // the asserts read their fields. replace empties the content container, then add puts the
        // settings fragment alongside the detail.
        host.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, detail).add(android.R.id.content, settings).commitNow();
        assertEquals(true, pageParams(detail).get("isPad"));
        assertEquals(true, pageParams(settings).get("isPad"));
    }

    /** What the fragment's Weex render hands the page. */
    private static Map<?, ?> pageParams(Fragment page) {
        // Reads the private weexRender field, then its private renderParams map. Renaming either
        // field breaks this helper.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(page, "weexRender"), "renderParams");
    }
}
