/*
 * Signs in, then makes the package manager report the SOGOU package as installed, with an activity
 * that handles VIEW intents for the "sogouinput" scheme. A bare AppCompatActivity hosts a Weex
 * instance that is given to a fresh module. Calling jumpToSougouApp shows a dialog whose positive
 * button the test clicks. The intent started then must target that package with that scheme, and
 * its "param" query parameter, parsed as JSON, must carry the signed-in account's token under
 * "tid".
 */
package com.dornevik.kdt.medium.module.weex.extend;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.taobao.weex.WXSDKInstance;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The Weex pages' "wsc-base" module: with the Sogou input method installed, confirming its notice
 * opens the input method with the account's token.
 */
@RunWith(RobolectricTestRunner.class)
public class WSCBaseModuleTest {
    /**
     * The package name under test; the opener activity's class name is built from it.
     */
    private static final String SOGOU = "com.sohu.inputmethod.sogou";
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theSogouInputMethodAloneGetsTheTokenOnConfirming() {
        signIn(server);
        // the input method as installed, with the screen that opens its links
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The installed package needs no more than its name here.
        PackageInfo sogou = new PackageInfo();
        sogou.packageName = SOGOU;
        packages.installPackage(sogou);
        ComponentName opener = new ComponentName(SOGOU, SOGOU + ".OpenActivity");
        // The activity plus a VIEW filter with the default category and the "sogouinput" scheme
        // lets a VIEW intent for that scheme resolve to it.
        packages.addActivityIfNotPresent(opener);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("sogouinput");
        packages.addIntentFilterForActivity(opener, links);

        // setup takes the activity through create, start and resume, so it can host the module's
        // dialog.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WSCBaseModule base = new WSCBaseModule();
        base.mWXSDKInstance = new WXSDKInstance(page);
        base.jumpToSougouApp();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the work the confirm click posted, so next() sees the intent it started.
        idle();

        Intent opened = next();
        assertEquals(SOGOU, opened.getPackage());
        assertEquals("sogouinput", opened.getData().getScheme());
        // The token comes from AccountsManager, which holds the account set up by signIn above.
        assertEquals(AccountsManager.getToken(),
                JSON.parseObject(Uri.parse(opened.getDataString()).getQueryParameter("param")).getString("tid"));
    }
}
