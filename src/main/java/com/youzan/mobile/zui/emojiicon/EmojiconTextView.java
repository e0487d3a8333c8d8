/*
 * A TextView that copies every setText argument into a SpannableStringBuilder and passes it to
 * EmojiconHandler.addEmojis with emojiconSize before showing it. That size comes from the Emojicon
 * styleable, or from the text size when no attributes are given or the attribute is absent.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class EmojiconTextView extends TextView {

	private int emojiconSize;

	public EmojiconTextView(Context context) {
		super(context);
		initAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		if (attrs == null) {
			emojiconSize = (int) getTextSize();
		} else {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
			emojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
			typedArray.recycle();
		}
		// Setting the text again once emojiconSize is known makes the initial text go through
		// addEmojis at that size instead of the zero it has during the super constructor.
		setText(getText());
	}

	public void setEmojiconSize(int pixels) {
		// Only later setText calls use the new size; the text already shown is not rebuilt.
		emojiconSize = pixels;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text becomes an empty builder, so addEmojis always receives a non-null editable
		// copy, and the caller's CharSequence is not changed.
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		EmojiconHandler.addEmojis(getContext(), builder, emojiconSize);
		super.setText(builder, type);
	}
}
