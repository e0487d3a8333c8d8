// Stand-in for the terminal vendor's cn.zenvavan.service.bizInvoke.RequestInvoke (not served): the
// parcelable request handed to the business-service broker.
package cn.zenvavan.service.bizInvoke;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestInvoke implements Parcelable {

    public RequestInvoke() {
    }

    protected RequestInvoke(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty in this stub, so a parcelled request carries no fields, unlike the vendor class.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<RequestInvoke> CREATOR = new Creator<RequestInvoke>() {
        @Override
        public RequestInvoke createFromParcel(Parcel in) {
            return new RequestInvoke(in);
        }

        @Override
        public RequestInvoke[] newArray(int size) {
            return new RequestInvoke[size];
        }
    };
}
