/*
 * An EditText that runs an emoji-excluding text watcher while it is in a window, and that swaps in
 * a mixed-string length filter when XML sets android:maxLength. init builds the watcher with an
 * error message. The watcher is attached in onAttachedToWindow and detached in
 * onDetachedFromWindow, so it only acts between those two calls. Saving wraps the parent's state
 * together with the current text. Restoring unwraps any TextView.SavedState and passes only the
 * View-level state beneath it to the parent.
 */
package com.youzan.mobile.biz.retail.common.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.widget.textwatcher.ExcludeEmojiWatcher;
import com.youzan.mobile.biz.retail.common.widget.inputfilter.LengthOfMixStringFilter;

public class ExcludeEmojiEditText extends AppCompatEditText {

    private ExcludeEmojiWatcher emojiWatcher;

    public ExcludeEmojiEditText(Context context) {
        // Routes through the two-argument constructor so init still runs and emojiWatcher exists
        // before the view can be attached.
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        emojiWatcher = new ExcludeEmojiWatcher(context, context.getString(R.string.item_sdk_retail_base_edit_emoji_error));
        // Reads only android:maxLength, which is index 0 of the one-element attribute array. -1
        // means the attribute was not given.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
        int maxLength = typedArray.getInt(0, -1);
        typedArray.recycle();
        if (maxLength > -1) {
            // setFilters replaces the whole filter array, so the platform LengthFilter that
            // TextView installed for maxLength is dropped. For example, maxLength 20 in XML leaves
            // only LengthOfMixStringFilter with limit 20.
            setFilters(new InputFilter[]{new LengthOfMixStringFilter(getContext(), maxLength)});
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching here ties the watcher to the window lifetime. It must stay paired with the
        // detach call in onDetachedFromWindow.
        emojiWatcher.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        emojiWatcher.detach();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A bare TextView state is unwrapped, so only its View-level super state reaches the
        // parent.
        if (state instanceof TextView.SavedState) {
            super.onRestoreInstanceState(((TextView.SavedState) state).getSuperState());
            return;
        }
        // Any state that is neither TextView's nor this class's own goes to the parent unchanged.
        if (!(state instanceof com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // This class's own state: the wrapped parent state is unwrapped the same way as above.
        Parcelable superState = ((com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState) state).superState;
        if (superState instanceof TextView.SavedState) {
            super.onRestoreInstanceState(((TextView.SavedState) superState).getSuperState());
        } else {
            super.onRestoreInstanceState(superState);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Wraps whatever the parent produced together with the current text as a plain String.
        return new com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState(parcelable, getText().toString());
    }

    public static class SavedState implements Parcelable {

        public static final Parcelable.Creator<com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState> CREATOR = new Parcelable.Creator<com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState>() {

            @Override
            public com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState createFromParcel(
                    Parcel parcel) {
                return new com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState(parcel);
            }

            @Override
            public com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState[] newArray(
                    int size) {
                return new com.youzan.mobile.biz.retail.common.base.widget.ExcludeEmojiEditText.SavedState[size];
            }
        };

        Parcelable superState;

        String text;

        public SavedState(Parcelable state, String text) {
            this.superState = state;
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order, superState then text, must match the read order in the Parcel
            // constructor.
            out.writeParcelable(superState, flags);
            out.writeString(text);
        }

        /**
         * Leaves both superState and text null.
         */
        public SavedState() {
        }

        protected SavedState(Parcel in) {
            // Reads in the same order that writeToParcel writes.
            superState = in.readParcelable(Parcelable.class.getClassLoader());
            text = in.readString();
        }

    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExcludeEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
}
