package com.dornevik.kdt.component.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

public class Emojicon implements Parcelable {
    /**
     * Emojicon category
     */
    private int category;
    /**
     * Emojicon value
     */
    private String emoji;

    private String label;
    private int codePoint;


    Emojicon() {
    }

    /**
     * Create an Emojicon from an specified character.
     *
     * @param emoji The emoji character.
     * @return An Emojicon instance.
     */
    public static Emojicon fromChar(char emoji) {
        // Only the emoji string is set; codePoint stays 0 and label stays null.
        Emojicon e = new Emojicon();
        e.emoji = Character.toString(emoji);
        return e;
    }

    /**
     * Create an Emojicon from a code point.
     *
     * @param codePoint The Unicode code point of the emoji.
     * @return An Emojicon instance.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon e = new Emojicon();
        e.codePoint = codePoint;
        e.emoji = toEmojiString(codePoint);
        return e;
    }

    /**
     * Create an Emojicon from an String based character.
     *
     * @param emoji The String based Emoji character.
     * @return An Emojicon instance.
     */
    public static Emojicon fromString(String emoji) {
        // The string is stored as given, so a null or multi-character value is kept unchanged.
        Emojicon e = new Emojicon();
        e.emoji = emoji;
        return e;
    }

    /**
     * Transform the characters for a given codePoint
     *
     * @param codePoint Input codePoint value. Example 0x1F600
     * @return The string value containing the characters to display the icon.
     * Example "\uD83D\uDE00"
     */
    public static final String toEmojiString(int codePoint) {
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        } else {
            return new String(Character.toChars(codePoint));
        }
    }


    public String getEmoji() {
        return emoji;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCodePoint(int codePoint) {
        this.codePoint = codePoint;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in the order category, label, codePoint, emoji; the creator must read
        // them back in this same order.
        parcel.writeInt(category);
        parcel.writeString(label);
        parcel.writeInt(codePoint);
        parcel.writeString(emoji);
    }

    /**
     * Raw Creator type; the element type comes from EmojiconCreator.
     */
    public static final Parcelable.Creator CREATOR = new EmojiconCreator();

}
