package com.youzan.mobile.zanim.frontend.view;

import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that hands a tapped URL to a listener first: when the listener returns
 * true the tap is handled, else the link opens as usual. linkify() turns plain addresses in the
 * text into links; linkifyHtml() keeps the links the (HTML) text already carries.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        /**
         * @return true when the click was handled here.
         */
        boolean onClick(TextView textView, String url);
    }

    private static BetterLinkMovementMethod singleInstance;

    @Nullable
    private OnLinkClickListener onLinkClickListener;

    public static BetterLinkMovementMethod newInstance() {
        return new BetterLinkMovementMethod();
    }

    /**
     * One shared instance with no listener, for text views that only need tappable links.
     */
    public static BetterLinkMovementMethod getInstance() {
        if (singleInstance == null) {
            singleInstance = new BetterLinkMovementMethod();
        }
        return singleInstance;
    }

    /**
     * Finds addresses of the kinds in linkifyMask (Linkify.WEB_URLS, ...) in each text view and
     * makes them tappable through a new instance, which is returned.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, TextView... textViews) {
        BetterLinkMovementMethod movementMethod = newInstance();
        for (TextView textView : textViews) {
            Linkify.addLinks(textView, linkifyMask);
            textView.setMovementMethod(movementMethod);
        }
        return movementMethod;
    }

    /**
     * Makes the links the texts already hold (from HTML) tappable through a new instance.
     */
    public static BetterLinkMovementMethod linkifyHtml(TextView... textViews) {
        BetterLinkMovementMethod movementMethod = newInstance();
        for (TextView textView : textViews) {
            textView.setMovementMethod(movementMethod);
        }
        return movementMethod;
    }

    public BetterLinkMovementMethod setOnLinkClickListener(@Nullable OnLinkClickListener onLinkClickListener) {
        if (this == singleInstance) {
            throw new UnsupportedOperationException("Set the listener on an instance of your own (newInstance or linkify)");
        }
        this.onLinkClickListener = onLinkClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onLinkClickListener != null) {
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span instanceof URLSpan) {
                if (onLinkClickListener.onClick(widget, ((URLSpan) span).getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    @Nullable
    private static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
