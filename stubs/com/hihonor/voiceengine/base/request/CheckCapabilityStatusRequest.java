/*
 * Stand-in for the voice engine SDK's com.hihonor.voiceengine.base.request.CheckCapabilityStatusRequest,
 * the request the capability engine's checkCapabilityStatus call carries. It can't be had here. Its content is set by whoever builds it (nothing in the tree does),
 * so this stand-in carries it as one Bundle, written with writeBundle.
 */
package com.hihonor.voiceengine.base.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CheckCapabilityStatusRequest implements Parcelable {
    public Bundle payload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBundle(payload);
    }
}
