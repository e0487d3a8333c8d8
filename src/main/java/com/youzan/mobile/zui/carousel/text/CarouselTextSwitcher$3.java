/*
 * Splits the switcher's title into chunks that fit its width and shows them: zero or one chunk is
 * set once, while more are cycled by a runnable that reposts itself every 3000 ms on the
 * switcher's handler.
 */
package com.youzan.mobile.zui.carousel.text;

import java.util.List;

class CarouselTextSwitcher$3 implements Runnable {
    CarouselTextSwitcher switcher;
    @Override
    public void run() {
      int charAmountPerLine = switcher.getWidth() / switcher.charWidth;
      List<String> texts = CarouselTextSwitcher.splitTextFor(switcher, switcher.title, charAmountPerLine);
      int size = texts.size();
      if (size <= 1) {
        switcher.setText(size == 0 ? "" : texts.get(0));
      } else {
        switcher.scrollRunnable = new Runnable() {
          @Override
          public void run() {
            switcher.setText(texts.get(switcher.currentIndex));
            // Wraps back to zero after the last chunk, so a size of 3 shows chunks 0, 1, 2, 0 and
            // so on.
            switcher.currentIndex = (++switcher.currentIndex) % size;
            switcher.handler.postDelayed(this, 3000);
          }
        };
        switcher.handler.post(switcher.scrollRunnable);
      }
    }
  }
