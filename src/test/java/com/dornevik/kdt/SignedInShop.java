package com.dornevik.kdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.main.ui.GuidePagerActivity;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalShopServer;

/**
 * Test helper for the screens' tests: the local shop server, and the seeded merchant signed in from the
 * launcher (consent, guide, the SMS code on the app's own sign-in screen) with the first shop chosen,
 * as the start walks it. The server is started before the application is created (a class's {@code @BeforeClass}), so the
 * app's "kdt.server" setting points at it.
 */
public final class SignedInShop {
    public static final String PHONE = "13800000000";

    private SignedInShop() {
    }

    public static LocalShopServer startServer() throws IOException {
        LocalShopServer server = LocalShopServer.start();
        System.setProperty("kdt.server", server.url());
        return server;
    }

    public static void stopServer(LocalShopServer server) {
        System.clearProperty("kdt.server");
        server.stop();
    }

    /** Signs in with the code the server sent and chooses the first shop ("Lin's Tea House"). */
    public static void signIn(LocalShopServer server) {
        signIn(server, 0);
    }

    /** Signs in and chooses the shop at that place in the shop list. */
    public static void signIn(LocalShopServer server, int shop) {
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        open(PrivacyWelcomeActivity.class, next()).findViewById(R.id.red_btn).performClick();
        open(GuidePagerActivity.class, next()).findViewById(R.id.guide_skip).performClick();
        LoginActivity signIn = open(LoginActivity.class, next());
        ((TextView) signIn.findViewById(R.id.login_new_account)).setText(PHONE);
        ((CompoundButton) signIn.findViewById(R.id.agreement_action_agree)).setChecked(true);
        press(signIn.findViewById(R.id.login_count_down_button));
        waitFor(() -> server.sentSmsCode(PHONE) != null);
        String code = server.sentSmsCode(PHONE);
        // the sign-in button's listener takes one press a second, by the wall clock
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ((TextView) signIn.findViewById(R.id.login_verification_code)).setText(code);
        press(signIn.findViewById(R.id.login_new_login_button));
        waitFor(() -> peekNext() != null);
        ChooseShopActivity choose = open(ChooseShopActivity.class, next());
        RecyclerView list = choose.findViewById(R.id.team_list);
        waitFor(() -> list.getChildCount() > shop);
        list.getChildAt(shop).performClick();
        waitFor(() -> peekNext() != null);
        next();
    }

    /** Opens the screen that the manifest gives a link, checking which one it is. */
    public static <T extends Activity> T openLink(String url, Class<T> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(expected.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(expected, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds; the app's requests run on their own threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(50);
        }
    }

    /** A finger's press and release, which behaviour listeners read. */
    public static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A finger's touch on the screen at the middle of the view: it reaches whatever the window shows there. */
    public static void tap(View v) {
        idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view of that type under a view, depth first; null when there is none. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first text view under a view, depth first, that shows the text; null when there is none. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable ancestor of the view that shows the text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** The view that takes a press on the text shown (the text or the nearest parent with a listener). */
    public static View clickable(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
