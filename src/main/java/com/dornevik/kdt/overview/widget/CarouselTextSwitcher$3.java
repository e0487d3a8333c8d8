/*
 * A Runnable holding a switcher; run computes characters per page from the switcher's width and
 * charWidth, sets no text and keeps nothing.
 */
package com.dornevik.kdt.overview.widget;

import java.util.List;

class CarouselTextSwitcher$3 implements Runnable {
    CarouselTextSwitcher switcher;

    @Override
    public void run()
    {
      int charsPerPage = this.switcher.getWidth() / this.switcher.charWidth;
      CarouselTextSwitcher current = this.switcher;
      final List pages = current == null ? null : null;
    }
}
