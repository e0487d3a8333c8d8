package com.dornevik.kdt.component.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an Emojicon back from a Parcel in the order writeToParcel wrote it: category, label,
 * code point, emoji.
 */
class EmojiconCreator implements Parcelable.Creator<Emojicon> {

    @Override
    public Emojicon createFromParcel(Parcel in) {
        Emojicon emojicon = new Emojicon();
        emojicon.setCategory(in.readInt());
        emojicon.setLabel(in.readString());
        emojicon.setCodePoint(in.readInt());
        emojicon.setEmoji(in.readString());
        return emojicon;
    }

    @Override
    public Emojicon[] newArray(int size) {
        return new Emojicon[size];
    }
}
