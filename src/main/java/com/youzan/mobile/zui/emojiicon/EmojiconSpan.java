/*
 * A DynamicDrawableSpan that loads its drawable from resourceId on the first getDrawable call. It
 * sets the drawable to a size by size square at the origin and caches it for every later call.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

class EmojiconSpan extends DynamicDrawableSpan {
	private Drawable drawable;
	private final Context context;
	private final int resourceId;
	private final int size;

	public EmojiconSpan(Context context, int resourceId, int size) {
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resourceId);
				drawable.setBounds(0, 0, size, size);
			} catch (Exception e) {}
		}
		return drawable;
	}
}
