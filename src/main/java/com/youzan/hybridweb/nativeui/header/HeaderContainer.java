/*
 * Hosts a single header view inside a Toolbar, stretched to fill it, and stores a MenuView
 * reference that it never adds or lays out itself. setHeader swaps the hosted child.
 * setTitleContent forwards a title only when that child is a HeaderView and logs an error for any
 * other header type.
 */
package com.youzan.hybridweb.nativeui.header;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.hybridweb.nativeui.menu.MenuView;
import com.youzan.hybridweb.util.Logger;

public class HeaderContainer extends Toolbar {

    private View header;
    private MenuView hybridMenuView;

    public HeaderContainer(Context context) {
        super(context);
    }

    public HeaderContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeader() {
        return header;
    }

    public MenuView getHybridMenuView() {
        return hybridMenuView;
    }

    public void setHeader(View header) {
        // The previous header is removed first so the toolbar never holds two of them; passing
        // null just clears the header.
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        if (header != null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    public void setHybridMenuView(MenuView hybridMenuView) {
        this.hybridMenuView = hybridMenuView;
    }

    public void setTitleContent(String title) {
        if (header != null) {
            // Only HeaderView can show a title; with no header set, the call does nothing.
            if (header instanceof HeaderView) {
                ((HeaderView) header).setTitleContent(title);
            } else {
                Logger.logError("HybridWeb", "header setTitle, mHeader type not supported");
            }
        }
    }
}
