/*
 * Runs a rich-text editor as a content-editable page inside a WebView, driven from Java by script
 * calls and answering through custom-scheme links. The editing calls build script strings and pass
 * them to run, which queues them until the page has finished loading and then evaluates them. The
 * page reports by queueing links of three schemes. shouldOverrideUrlLoading hands each link to
 * handleLink, which does one of three things: stores the html, parses the decorations at the
 * cursor for the state listener, or passes a tapped image's src to the remove listener. It then
 * tells the page to send its next link, and getHtml returns the html stored this way.
 */
package com.youzan.hulkeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A rich-text editor in a WebView: an editable page whose script applies bold, italic, underline
 * and text colour, inserts and removes images, and reports back through links the view catches:
 * the html after each change ("hulk-callback://"), the decorations at the cursor
 * ("hulk-state://", e.g. "BOLD&amp;TEXTCOLOR=#D40000") and a tapped image ("hulk-image://").
 */
public class HulkRichEditor extends WebView {

    /** Decorations the editor reports at the cursor. */
    public enum Type {
        BOLD,
        ITALIC,
        UNDERLINE,
        /**
         * TEXTCOLOR is reported with a value, e.g. TEXTCOLOR=#D40000; only the name maps to this
         * constant, and the value stays in the state text.
         */
        TEXTCOLOR
    }

    public interface OnDecorationStateListener {
        /**
         * text is the decoded state string; types are the decorations recognised in it, in the
         * order reported.
         */
        void onStateChanged(String text, List<Type> types);
    }

    /** Told when the user taps an image, with its src: the listener decides to remove it. */
    public interface OnRemoveImageListener {
        void onRemoveImage(String src);
    }

    private static final String CALLBACK_SCHEME = "hulk-callback://";
    private static final String STATE_SCHEME = "hulk-state://";
    private static final String IMAGE_SCHEME = "hulk-image://";

    /**
     * HK.go queues each outgoing link and navigates only when the queue was empty, and HK.next
     * drops the handled link and navigates to the next one, so links reach the view one at a time
     * and in order. HK.changed reports the html and then the state. HK.hex turns the browser's
     * rgb(212, 0, 0) form into #D40000 and passes other values through. HK.attr escapes &, ", <
     * and > so a url or alt cannot end the img attribute. removeImage walks the images from the
     * end because removing one shrinks the live list.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;}#editor{min-height:120px;padding:10px;outline:0;"
            + "word-wrap:break-word;font-size:15px;}#editor:empty:before{content:attr(placeholder);color:#999;}"
            + "img{max-width:100%;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var HK={};HK.e=document.getElementById('editor');"
            + "HK.q=[];HK.go=function(u){HK.q.push(u);if(HK.q.length==1){window.location.href=u;}};"
            + "HK.next=function(){HK.q.shift();if(HK.q.length){window.location.href=HK.q[0];}};"
            + "HK.changed=function(){HK.go('" + CALLBACK_SCHEME + "'+encodeURIComponent(HK.e.innerHTML));HK.state();};"
            + "HK.hex=function(c){var m=/rgba?\\((\\d+),\\s*(\\d+),\\s*(\\d+)/.exec(c||'');if(!m){return c||'';}"
            + "var h='#';for(var i=1;i<4;i++){var s=parseInt(m[i],10).toString(16);h+=(s.length<2?'0':'')+s;}return h.toUpperCase();};"
            + "HK.state=function(){var t=[];if(document.queryCommandState('bold')){t.push('BOLD');}"
            + "if(document.queryCommandState('italic')){t.push('ITALIC');}"
            + "if(document.queryCommandState('underline')){t.push('UNDERLINE');}"
            + "var c=HK.hex(document.queryCommandValue('foreColor'));if(c){t.push('TEXTCOLOR='+c);}"
            + "HK.go('" + STATE_SCHEME + "'+encodeURIComponent(t.join('&')));};"
            + "HK.setHtml=function(h){HK.e.innerHTML=decodeURIComponent(h);HK.changed();};"
            + "HK.exec=function(c,v){HK.e.focus();document.execCommand('styleWithCSS',false,true);"
            + "document.execCommand(c,false,v);HK.changed();};"
            + "HK.attr=function(s){return String(s).replace(/&/g,'&amp;').replace(/\"/g,'&quot;').replace(/</g,'&lt;').replace(/>/g,'&gt;');};"
            + "HK.insertImage=function(u,a){HK.exec('insertHTML','<img src=\"'+HK.attr(u)+'\" alt=\"'+HK.attr(a)+'\"/><br/>');};"
            + "HK.removeImage=function(s){var l=HK.e.getElementsByTagName('img');"
            + "for(var i=l.length-1;i>=0;i--){if(l[i].getAttribute('src')==s){l[i].parentNode.removeChild(l[i]);}}HK.changed();};"
            + "HK.focus=function(){HK.e.focus();var r=document.createRange();r.selectNodeContents(HK.e);r.collapse(false);"
            + "var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "HK.e.addEventListener('input',HK.changed);HK.e.addEventListener('keyup',HK.state);"
            + "HK.e.addEventListener('click',function(ev){if(ev.target&&ev.target.tagName=='IMG'){"
            + "HK.go('" + IMAGE_SCHEME + "'+encodeURIComponent(ev.target.getAttribute('src')));}else{HK.state();}});"
            + "</script></body></html>";

    /**
     * False between a page start and its finish; during that time scripts are queued, because the
     * page's HK object may not exist yet.
     */
    private boolean pageReady = false;
    /**
     * Scripts waiting for the page, run in call order when it finishes.
     */
    private final List<String> pendingScripts = new ArrayList<>();
    /**
     * The html last reported by the page or last set through setHtml; starts empty.
     */
    private String contents = "";
    private OnDecorationStateListener decorationStateListener;
    private OnRemoveImageListener removeImageListener;
    /**
     * Whether the last reported state contained BOLD; toggleBold flips it.
     */
    private boolean bold;

    public HulkRichEditor(Context context) {
        super(context);
        init();
    }

    public HulkRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HulkRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new EditorClient());
        // The asset base URL lets relative paths in the html resolve against the app's assets.
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    private class EditorClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A reload sends scripts back to the queue until the new page is ready.
            pageReady = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageReady = true;
            // The queue is copied and cleared before running; with pageReady now true, run
            // evaluates each script directly.
            List<String> scripts = new ArrayList<>(pendingScripts);
            pendingScripts.clear();
            for (String script : scripts) {
                run(script);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView on the editor page; only the three editor schemes
            // are caught, and any other link loads normally.
            boolean handled = handleLink(url);
            if (handled) {
                // The page is told to shift its queue and send the next link only after a link has
                // been handled.
                evaluateJavascript("HK.next();", null);
            }
            return handled;
        }
    }

    private boolean handleLink(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(CALLBACK_SCHEME)) {
            // Each html report replaces contents whole.
            contents = decode(url.substring(CALLBACK_SCHEME.length()));
            return true;
        }
        if (url.startsWith(STATE_SCHEME)) {
            String state = decode(url.substring(STATE_SCHEME.length()));
            List<Type> types = new ArrayList<>();
            // Recomputed on every report. For example, "BOLD&TEXTCOLOR=#D40000" splits into BOLD
            // and TEXTCOLOR=#D40000, where the part before = names the type; this gives [BOLD,
            // TEXTCOLOR] and bold true. An empty state gives no types.
            bold = false;
            for (String item : state.split("&")) {
                String name = item.contains("=") ? item.substring(0, item.indexOf('=')) : item;
                for (Type type : Type.values()) {
                    if (type.name().equalsIgnoreCase(name)) {
                        types.add(type);
                    }
                }
                bold |= "BOLD".equals(name);
            }
            if (decorationStateListener != null) {
                decorationStateListener.onStateChanged(state, types);
            }
            return true;
        }
        if (url.startsWith(IMAGE_SCHEME)) {
            if (removeImageListener != null) {
                // The image stays until the listener calls removeImage with the same src.
                removeImageListener.onRemoveImage(decode(url.substring(IMAGE_SCHEME.length())));
            }
            return true;
        }
        return false;
    }

    private static String decode(String text) {
        try {
            // A raw '+' is protected as %2B so it stays '+' rather than becoming the space that
            // URLDecoder would produce; a malformed escape makes decode return the text undecoded.
            return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String quote(String text) {
        if (text == null) {
            return "''";
        }
        // Backslashes are doubled first so the escapes added after them are not doubled again;
        // e.g. it's becomes 'it\'s' and a line break becomes \n, while carriage returns are
        // dropped. Null becomes an empty string literal.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "") + "'";
    }

    private void run(String script) {
        if (!pageReady) {
            pendingScripts.add(script);
            return;
        }
        evaluateJavascript(script, null);
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        decorationStateListener = listener;
    }

    public void setRemoveImageListener(OnRemoveImageListener listener) {
        removeImageListener = listener;
    }

    /** The editing area's least height, in px. */
    public void setEditorHeight(int px) {
        // e.g. 120 becomes HK.e.style.minHeight='120px';
        run("HK.e.style.minHeight=" + quote(px + "px") + ";");
    }

    public void setPlaceholder(String placeholder) {
        run("HK.e.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    /** The colour of text that has none of its own. */
    public void setDefaultTextColor(int color) {
        // Sets the editing area's CSS colour, which text without its own colour inherits.
        run("HK.e.style.color=" + quote(toHex(color)) + ";");
    }

    public void setHtml(String html) {
        String value = html == null ? "" : html;
        // Stored at once so getHtml returns the new html before the page reports back.
        contents = value;
        try {
            // URLEncoder writes spaces as '+', which the page's decodeURIComponent would keep, so
            // they are sent as %20: "a b" goes over as a%20b and arrives as "a b". The page then
            // reports the html back through the callback link.
            run("HK.setHtml(" + quote(URLEncoder.encode(value, "UTF-8").replace("+", "%20")) + ");");
        } catch (UnsupportedEncodingException e) {
            // The raw html is set directly instead, without a change report from the page.
            run("HK.e.innerHTML=" + quote(value) + ";");
        }
    }

    /** The html as the page last reported it. */
    public String getHtml() {
        return contents;
    }

    public void focusEditor() {
        requestFocus();
        // Places the caret at the end of the content.
        run("HK.focus();");
    }

    public void setBold() {
        // Like the other formatting calls, this goes through HK.exec, which focuses the editor,
        // writes styles as CSS, applies the command to the selection and reports the change.
        run("HK.exec('bold',null);");
    }

    /** Bold on where it is off and off where it is on, as the last reported state says. */
    public void toggleBold() {
        bold = !bold;
        setBold();
    }

    public void setItalic() {
        run("HK.exec('italic',null);");
    }

    public void setUnderline() {
        run("HK.exec('underline',null);");
    }

    public void setTextColor(int color) {
        // e.g. 0xFFD40000 is sent as foreColor '#D40000'.
        run("HK.exec('foreColor'," + quote(toHex(color)) + ");");
    }

    public void insertImage(String url, String alt) {
        if (TextUtils.isEmpty(url)) {
            // An empty url inserts nothing; a null alt becomes an empty alt attribute.
            return;
        }
        run("HK.insertImage(" + quote(url) + "," + quote(alt) + ");");
    }

    public void removeImage(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        // Every image whose src matches exactly is removed, followed by an html report.
        run("HK.removeImage(" + quote(src) + ");");
    }

    private static String toHex(int color) {
        // Alpha is masked off and six upper-case hex digits are kept, e.g. 0x80D40000 gives
        // #D40000 and 0xFF0000FF gives #0000FF; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }
}
