package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The card message sent to a customer in chat when something is shared with them: a title, the
 * link it opens, a price line (or, for brochures, the card type) and a thumbnail.
 */
@Keep
public class Card {
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("price")
    private String price;
    @SerializedName("thumb_url")
    private String thumbUrl;

    public Card(String title, String url, String price, String thumbUrl) {
        this.title = title;
        this.url = url;
        this.price = price;
        this.thumbUrl = thumbUrl;
    }

    public static String parseToJson(String title, String url, String price, String thumbUrl) {
        return new Gson().toJson(new Card(title, url, price, thumbUrl));
    }
}
