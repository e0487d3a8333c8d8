/*
 * Drives the page side of the JavaScript bridge. Each test feeds a JSON string to the holder's
 * bridge manager, as the page's native call would, and then checks what the handlers did. Before
 * each test a fresh activity and system web view holder are built, and the copy and back handlers
 * are registered on the shared JsBridgeSupportImpl instance. Each test then binds the holder. The
 * recording handlers show which handlers a call reaches and in what order registered and internal
 * ones run. They also show what a payload key reads as.
 */
package com.youzan.mobile.support.impl.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall;
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder;
import com.youzan.mobile.support.impl.web.R;
import com.youzan.mobile.support.impl.web.web.system.SystemWebViewHolder;
import com.youzan.mobile.support.impl.web.web.wsc.JsDoActionBackCall;
import com.youzan.mobile.support.impl.web.web.wsc.JsDoActionCopyCall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsBridgeSupportImplTest {

    /** Records what reached it; claims the call only when told to. */
    private static class Recorder implements IJsBridgeCall {
        /**
         * The name this handler answers to; a blank value lets a test check that blank names are
         * never dispatched.
         */
        final String method;
        /**
         * Returned from every onJsAction, so a test chooses whether this handler takes the call or
         * declines it.
         */
        final boolean claims;
        /**
         * The "text" payload of each call that reached this handler, in arrival order; a null
         * entry means the key was absent.
         */
        final List<String> seen = new ArrayList<>();

        Recorder(String method, boolean claims) {
            this.method = method;
            this.claims = claims;
        }

        @Override
        public String method() {
            return method;
        }

        @Override
        public boolean onJsAction(IWebViewHolder webView, IJsMethod jsMethodData) {
            seen.add(jsMethodData.getPayloadValue("text"));
            return claims;
        }
    }

    /**
     * Answers "showInfo" through the public registration and may either take or decline the call.
     */
    private static class RegisteredShow extends Recorder {
        RegisteredShow(boolean claims) {
            super("showInfo", claims);
        }
    }

    /**
     * Also answers "showInfo" but is registered through registerInternalCall; it always takes the
     * call.
     */
    private static class InternalShow extends Recorder {
        InternalShow() {
            super("showInfo", true);
        }
    }

    /**
     * A name of a single space, so the blank-name case can be sent from the page and shown to
     * reach no one.
     */
    private static class Blank extends Recorder {
        Blank() {
            super(" ", true);
        }
    }

    private Activity activity;
    private SystemWebViewHolder holder;

    @Before
    public void openPage() {
        // A fully set-up activity is needed: the back action finishes it, and the copy action
        // reads its clipboard service and shows a toast.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        holder = new SystemWebViewHolder();
        holder.initWebView(activity);
        // Both handlers answer "doAction-O" calls in the tests below; copy fills the clipboard and
        // back finishes the activity.
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(new JsDoActionCopyCall());
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(new JsDoActionBackCall());
    }

    /** What the page's YouzanNative.call(json) does, then lets the main thread run. */
    private boolean pageCalls(String json) {
        JsBridgeManager bridge = holder.getWebView().getJsBridgeManager();
        boolean taken = bridge.call(json);
        // Runs whatever the handling posted to the main looper, so the clipboard, toast and
        // finishing state are settled before they are asserted; the return value is the
        // synchronous answer of call.
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private CharSequence clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing was ever copied, which is what the assertNull checks rely on;
        // otherwise only the first item's text is read.
        return cm.getPrimaryClip() == null ? null : cm.getPrimaryClip().getItemAt(0).getText();
    }

    @Test
    public void aPageCopyCallPutsTheTextOnTheClipboard() {
        JsBridgeSupportImpl.INSTANCE.bindWebView(holder);
        // Here params is a JSON string holding JSON, while the next test sends it as an object, so
        // the copy handler is expected to accept both forms.
        assertTrue(pageCalls("{\"name\":\"doAction-O\",\"params\":\"{\\\"action\\\":\\\"copy\\\",\\\"content\\\":\\\"ORDER-1\\\"}\"}"));
        assertEquals("ORDER-1", clipboard().toString());
        assertEquals(activity.getString(R.string.ebiz_support_default_web_copy_to_clipboard_success),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void handlersSharingAMethodNameEachTakeOnlyTheirOwnAction() {
        JsBridgeSupportImpl.INSTANCE.bindWebView(holder);
        // an action nobody knows changes nothing
        assertTrue(pageCalls("{\"name\":\"doAction-O\",\"params\":{\"action\":\"share\",\"content\":\"x\"}}"));
        assertNull(clipboard());
        assertFalse(activity.isFinishing());
        // "back" closes the page and copies nothing
        assertTrue(pageCalls("{\"name\":\"doAction-O\",\"params\":{\"action\":\"back\"}}"));
        assertTrue(activity.isFinishing());
        assertNull(clipboard());
        // a method with no handler, or no method at all, is refused
        assertFalse(pageCalls("{\"name\":\"doNothing-O\",\"params\":{}}"));
        assertFalse(pageCalls("{\"params\":{}}"));
        assertFalse(pageCalls("not json"));
    }

    @Test
    public void registeredHandlersGoFirstAndInternalOnesStillRun() {
        RegisteredShow declines = new RegisteredShow(false);
        InternalShow internal = new InternalShow();
        Blank blank = new Blank();
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(declines);
        JsBridgeSupportImpl.INSTANCE.registerInternalCall(internal);
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(blank);
        // A null registration must not throw or disturb dispatch, since the test goes on to call
        // through the bridge.
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(null);
        JsBridgeSupportImpl.INSTANCE.bindWebView(holder);

        // a plain (not "-O") call: its params are read by key
        assertTrue(pageCalls("{\"name\":\"showInfo\",\"params\":{\"text\":\"hello\"},\"callbackId\":\"1\"}"));
        // The declining handler saw the call once, and the internal one still ran after it.
        assertEquals(1, declines.seen.size());
        assertEquals("hello", declines.seen.get(0));
        assertEquals(1, internal.seen.size());
        assertEquals("hello", internal.seen.get(0));
        // a handler with a blank method name was never taken
        assertFalse(pageCalls("{\"name\":\" \",\"params\":{\"text\":\"x\"}}"));
        assertTrue(blank.seen.isEmpty());

        // a registered handler that takes the call does not stop the internal one
        RegisteredShow claims = new RegisteredShow(true);
        // A second registered handler under the same name, bound again before calling.
        JsBridgeSupportImpl.INSTANCE.registerJsBridgeCall(claims);
        JsBridgeSupportImpl.INSTANCE.bindWebView(holder);
        assertTrue(pageCalls("{\"name\":\"showInfo\",\"params\":{\"text\":\"again\"}}"));
        assertEquals(1, claims.seen.size());
        // The older declining handler's count stays at 1, so only the newer registration saw
        // "again", while the internal handler's count rose to 2.
        assertEquals(1, declines.seen.size());
        assertEquals(2, internal.seen.size());
        // a missing key reads as null
        assertTrue(pageCalls("{\"name\":\"showInfo\",\"params\":{}}"));
        // Index 2 is the internal handler's third call, whose params lacked "text".
        assertNull(internal.seen.get(2));
    }
}
