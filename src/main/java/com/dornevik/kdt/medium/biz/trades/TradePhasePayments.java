/*
 * Holds a trade's staged payments: a presale flag, a state and the phases. It is filled by Gson
 * and is Parcelable for passing between Android components. The getters turn the first two phases'
 * realPrice into values divided by 100.
 */
package com.dornevik.kdt.medium.biz.trades;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TradePhasePayments implements Parcelable {

    @SerializedName("is_presale")
    public boolean isPresale;

    @SerializedName("state")
    public String state;

    @SerializedName("phases")
    public List<PhaseEntity> phases;

    /**
     * Uses the first phase; a null or empty list gives 0. Example: realPrice 12050 becomes 120.5,
     * because the cast to double keeps the fraction that int division would drop.
     */
    public double getFirstPhasePrice() {
        if (phases != null && phases.size() > 0) {
            return ((double) phases.get(0).realPrice) / 100;
        }
        return 0;
    }

    /**
     * Needs at least two phases, otherwise 0; a one-phase list gives 0 here even though the first
     * price is set.
     */
    public double getSecondPhasePrice() {
        if (phases != null && phases.size() > 1) {
            return ((double) phases.get(1).realPrice) / 100;
        }
        return 0;
    }

    public static class PhaseEntity implements Parcelable {

        @SerializedName("phase")
        public int phase;

        @SerializedName("real_price")
        public int realPrice;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes phase then realPrice; the Parcel constructor reads them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.phase);
            dest.writeInt(this.realPrice);
        }

        public PhaseEntity() {
        }

        protected PhaseEntity(Parcel in) {
            this.phase = in.readInt();
            this.realPrice = in.readInt();
        }

        public static final Creator<PhaseEntity> CREATOR = new Creator<PhaseEntity>() {
            @Override
            public PhaseEntity createFromParcel(Parcel source) {
                return new PhaseEntity(source);
            }

            @Override
            public PhaseEntity[] newArray(int size) {
                return new PhaseEntity[size];
            }
        };
    }

    public TradePhasePayments() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The boolean goes out as a byte, 1 or 0, and is read back as true for any nonzero byte; state
     * and phases follow in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isPresale ? (byte) 1 : (byte) 0);
        dest.writeString(this.state);
        dest.writeTypedList(this.phases);
    }

    protected TradePhasePayments(Parcel in) {
        this.isPresale = in.readByte() != 0;
        this.state = in.readString();
        this.phases = in.createTypedArrayList(PhaseEntity.CREATOR);
    }

    public static final Creator<TradePhasePayments> CREATOR = new Creator<TradePhasePayments>() {
        @Override
        public TradePhasePayments createFromParcel(Parcel source) {
            return new TradePhasePayments(source);
        }

        @Override
        public TradePhasePayments[] newArray(int size) {
            return new TradePhasePayments[size];
        }
    };
}
