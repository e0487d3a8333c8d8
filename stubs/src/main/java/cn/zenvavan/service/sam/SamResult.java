// Stand-in for the terminal vendor's cn.zenvavan.service.sam.SamResult (not served): the parcelable answer
// of the PSAM service to one APDU command.
package cn.zenvavan.service.sam;

import android.os.Parcel;
import android.os.Parcelable;

public class SamResult implements Parcelable {

    protected SamResult(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SamResult> CREATOR = new Creator<SamResult>() {
        @Override
        public SamResult createFromParcel(Parcel in) {
            return new SamResult(in);
        }

        @Override
        public SamResult[] newArray(int size) {
            return new SamResult[size];
        }
    };
}
