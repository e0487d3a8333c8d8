/*
 * Opens the diagnosis screen directly with the back icon extra while the shadowed
 * ConnectivityManager reports no active network. It checks that the toolbar title becomes the
 * unavailable text and that the disconnected message is shown. It also checks that the start text
 * appears nowhere on the screen.
 */
package com.youzan.check;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;

import com.dornevik.kdt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without a network the diagnosis screen (as the shake settings open it) says so and offers no
 * check to start.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckOfflineTest {

    @Test
    public void withoutANetworkTheCheckScreenOffersNoStart() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the screen opens, so its first look at connectivity already finds no network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        YzCheckActivity check = open(YzCheckActivity.class, new Intent(app, YzCheckActivity.class)
                .putExtra(YzCheckActivity.NAVIGATION_ICON, R.drawable.ic_action_back_black));
        Toolbar toolbar = check.findViewById(R.id.diagno_toolbar);
        assertEquals(check.getString(R.string.network_unavailable), toolbar.getTitle().toString());
        // The collected texts are the failure message, so a miss shows what the screen did
        // display.
        assertTrue(texts(check).toString(), texts(check).contains(check.getString(R.string.yz_check_disconnected)));
        assertFalse(texts(check).contains(check.getString(R.string.yz_check_start)));
    }
}
