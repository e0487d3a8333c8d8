/*
 * Holds a status code and a list of per-item verification results. Only status is written to and
 * read from a Parcel, so a copy rebuilt that way has no result list.
 */
package com.dornevik.kdt.business.verification.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class VerifyBenefitResultEntity implements Parcelable {

    public VerifyBenefitResultEntity() {
    }

    private int status;

    private List<VerifyResultEntity> result;

    public List<VerifyResultEntity> getResult() {
        // When result is null a fresh empty list is returned on each call, and anything added to
        // it is not kept.
        return result == null ? new ArrayList<>() : result;
    }

    public int getStatus() {
        return status;
    }

    public void setResult(List<VerifyResultEntity> result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status alone; a copy made from the Parcel has a null result, which getResult
        // reports as empty.
        dest.writeInt(this.status);
    }

    protected VerifyBenefitResultEntity(Parcel in) {
        this.status = in.readInt();
    }

    public static final Creator<VerifyBenefitResultEntity> CREATOR = new Creator<VerifyBenefitResultEntity>() {
        @Override
        public VerifyBenefitResultEntity createFromParcel(Parcel source) {
            return new VerifyBenefitResultEntity(source);
        }

        @Override
        public VerifyBenefitResultEntity[] newArray(int size) {
            return new VerifyBenefitResultEntity[size];
        }
    };
}
