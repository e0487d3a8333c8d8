/*
 * Carries a navigation request made of a url, a show type, a callback name and a JSON
 * page-parameter object. Gson can fill it from bridge JSON, and Android can pass it between
 * components as a Parcelable. JsonObject cannot be written to a Parcel directly, so writeToParcel
 * turns it into a JSON string with the shared Gson instance and the Parcel constructor parses it
 * back. writeToParcel and the Parcel constructor must handle the four values in the same order:
 * url, params, callback, showType.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges.dto;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton;

@Keep
public class GotoMethod implements Parcelable {

    private String url;
    private String showType;
    private String callback;
    /**
     * Gson maps the JSON key pageParams onto this field, so renaming the field does not change the
     * key it is read from.
     */
    @SerializedName("pageParams")
    private JsonObject json;

    /**
     * transient keeps Gson from serializing this helper. As a field initializer it is set before
     * any constructor body runs, so the Parcel constructor can already use it.
     */
    private final transient Gson mGson = GsonSingleton.getInstance();

    public GotoMethod() {
    }

    public String getCallback() {
        return callback;
    }

    public JsonObject getJson() {
        return json;
    }

    public String getShowType() {
        return showType;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setJson(JsonObject json) {
        this.json = json;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(mGson.toJson(this.json));
        dest.writeString(this.callback);
        dest.writeString(this.showType);
    }

    protected GotoMethod(Parcel in) {
        this.url = in.readString();
        this.json = mGson.fromJson(in.readString(), JsonObject.class);
        this.callback = in.readString();
        this.showType = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<GotoMethod> CREATOR = new Parcelable.Creator<GotoMethod>() {
        @Override
        public GotoMethod createFromParcel(Parcel source) {
            return new GotoMethod(source);
        }

        @Override
        public GotoMethod[] newArray(int size) {
            return new GotoMethod[size];
        }
    };
}
