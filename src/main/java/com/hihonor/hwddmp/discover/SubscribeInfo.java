/*
 * Describes one subscribe request (identifier, discovery mode, medium, frequency, capability, and
 * an account flag and a wake flag) and moves it through a Parcel. Its encoding matches
 * PublishInfo's. -1 marks an unset value. discoverMode and freq are turned into indexes with
 * ThreadStateUtil.ordinal on write and resolved on read against the arrays from valuesOf(2) and
 * valuesOf(5). Enums travel as their ordinals.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.StringHelper;

import util.ThreadStateUtil;

import protocol.DiscoveryType;
import protocol.ServiceType;

/**
 * Subscribe info struct
 *
 */
public class SubscribeInfo implements Parcelable {
    public int subscribeId;

    public int discoverMode;

    public DiscoveryType medium;

    public int freq;

    public boolean isSameAccount;

    public boolean isWakeRemote;

    public ServiceType capability;

    public SubscribeInfo() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        str.append("SubscribeInfo{").append("mSubscribeId=").append(subscribeId)
                .append(", mDiscoverMode=").append(StringHelper.discoverModeName(discoverMode))
                .append(", mMedium=").append(medium)
                .append(", mFreq=").append(StringHelper.exchangeFreqName(freq))
                .append(", mIsSameAccount=").append(isSameAccount)
                .append(", mIsWakeRemote=").append(isWakeRemote)
                .append(", mCapability=").append(capability)
                .append('}');
        return str.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subscribeId);

        // convert int to index; 0 marks an unset value
        if (discoverMode == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(ThreadStateUtil.ordinal(discoverMode));
        }

        if (medium == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(medium.ordinal());
        }

        if (freq == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(ThreadStateUtil.ordinal(freq));
        }

        if (capability == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(capability.ordinal());
        }

        // The two flags go last, as 1 or 0, after all four coded fields; the reader expects
        // exactly this order.
        dest.writeInt(isSameAccount ? 1 : 0);
        dest.writeInt(isWakeRemote ? 1 : 0);
    }

    public SubscribeInfo(Parcel in) {
        subscribeId = in.readInt();
        int id = in.readInt();
        // An out-of-range index, including the -1 sent for 0, leaves discoverMode at its default
        // of 0, so an unset mode round-trips.
        if (id >= 0 && id < ThreadStateUtil.valuesOf(2).length) {
            discoverMode = ThreadStateUtil.valuesOf(2)[id];
        }

        // A rejected index leaves medium null, matching the null that the writer turned into -1.
        id = in.readInt();
        if (id >= 0 && id < DiscoveryType.values().length) {
            medium = DiscoveryType.values()[id];
        }

        id = in.readInt();
        if (id >= 0 && id < ThreadStateUtil.valuesOf(5).length) {
            freq = ThreadStateUtil.valuesOf(5)[id];
        }

        // capability gets the same treatment; for example, an ordinal equal to
        // ServiceType.values().length is rejected and leaves it null.
        id = in.readInt();
        if (id >= 0 && id < ServiceType.values().length) {
            capability = ServiceType.values()[id];
        }

        // Any value other than 1 reads as false, so only the writer's exact 1 restores true.
        isSameAccount = in.readInt() == 1;
        isWakeRemote = in.readInt() == 1;
    }

    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel in) {
            return new SubscribeInfo(in);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };
}
