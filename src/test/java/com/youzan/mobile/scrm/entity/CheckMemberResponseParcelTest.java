/*
 * Sends two Parcelable replies through a full Bundle-to-Parcel round trip. It checks that one
 * field of each comes back: the check's Boolean and the member info's QR code string.
 */
package com.youzan.mobile.scrm.entity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer replies that are Parcelable keep their payload when put in a Bundle and read back
 * on another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckMemberResponseParcelTest {

    private static <T> T throughABundle(android.os.Parcelable reply) {
        Bundle out = new Bundle();
        out.putParcelable("reply", reply);
        Parcel parcel = Parcel.obtain();
        out.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so rewinding to 0 lets readBundle start from the
        // first byte.
        parcel.setDataPosition(0);
        // The test class's loader is handed to the bundle so the reply classes can be found when
        // it is read.
        Bundle in = parcel.readBundle(CheckMemberResponseParcelTest.class.getClassLoader());
        parcel.recycle();
        return in.getParcelable("reply");
    }

    @Test
    public void aMemberCheckAndTheShopsMemberInfoSurviveABundle() {
        CheckMemberResponse check = new CheckMemberResponse();
        check.setResponse(true);
        CheckMemberResponse checkRead = throughABundle(check);
        assertEquals(Boolean.TRUE, checkRead.getResponse());

        ShopMemberInfoResponse info = new ShopMemberInfoResponse();
        info.setResponse(new ShopMemberInfoData(true, "qr", "wx"));
        ShopMemberInfoResponse infoRead = throughABundle(info);
        assertEquals("qr", infoRead.getResponse().getH5QRCode());
    }
}
