// Stand-in for the terminal vendor's cn.zenvavan.service.bizInvoke.RequestResult (not served): the
// broker's answer to a request: a result code (negative: failed), a message and the response data.
package cn.zenvavan.service.bizInvoke;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestResult implements Parcelable {
    private final int resultCode;
    private final String message;
    private final byte[] data;

    public RequestResult(int resultCode, String message, byte[] data) {
        this.resultCode = resultCode;
        this.message = message;
        this.data = data;
    }

    protected RequestResult(Parcel in) {
        resultCode = in.readInt();
        message = in.readString();
        data = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(message);
        dest.writeByteArray(data);
    }

    public static final Creator<RequestResult> CREATOR = new Creator<RequestResult>() {
        @Override
        public RequestResult createFromParcel(Parcel in) {
            return new RequestResult(in);
        }

        @Override
        public RequestResult[] newArray(int size) {
            return new RequestResult[size];
        }
    };
}
