package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Base of the customer-service notices pushed over the IM socket (transfer, reception, unread,
 * online state...). It holds no field of its own: each notice writes its fields after calling
 * {@link #writeToParcel} and reads them back after {@code super(in)}.
 */
@Keep
public abstract class Notice implements Parcelable {

    protected Notice() {
    }

    protected Notice(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
