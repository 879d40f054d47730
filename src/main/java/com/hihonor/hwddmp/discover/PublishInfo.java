/*
 * Describes one publish request (identifier, discovery mode, medium, frequency, a service
 * capability and custom bytes) and moves it through a Parcel. Each coded field travels as an
 * index, with -1 meaning unset. On write, discoverMode and freq go through
 * ThreadStateUtil.ordinal, and on read they are looked up in the arrays returned by
 * ThreadStateUtil.valuesOf(2) and valuesOf(5). medium and capability use their enum ordinals.
 */
package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.StringHelper;

import util.ThreadStateUtil;

import protocol.DiscoveryType;
import protocol.ServiceType;

/**
 * PublishInfo struct info
 *
 */
public class PublishInfo implements Parcelable {
    public int publishId;

    public int discoverMode;

    public DiscoveryType medium;

    public int freq;

    public ServiceType capability;

    public byte[] custData;

    public PublishInfo() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder str = new StringBuilder();
        str.append("PublishInfo{").append("mPublishId=").append(publishId)
                .append(", mDiscoverMode=").append(StringHelper.discoverModeName(discoverMode))
                .append(", mMedium=").append(medium)
                .append(", mFreq=").append(StringHelper.exchangeFreqName(freq))
                .append(", mCapability=").append(capability)
                .append(", mCustData=").append(custData)
                .append('}');
        return str.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(publishId);
        // convert int to index; 0 marks an unset value
        if (discoverMode == 0) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(ThreadStateUtil.ordinal(discoverMode));
        }

        // medium and capability are sent as enum ordinals, so both ends must share the same
        // constant order in DiscoveryType and ServiceType.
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
        dest.writeByteArray(custData);
    }

    public PublishInfo(Parcel in) {
        publishId = in.readInt();
        // An index that is -1 or beyond the array from valuesOf(2) leaves discoverMode at 0, the
        // same value the writer treats as unset.
        int id = in.readInt();
        // convert index to int
        if (id >= 0 && id < ThreadStateUtil.valuesOf(2).length) {
            discoverMode = ThreadStateUtil.valuesOf(2)[id];
        }

        id = in.readInt();
        if (id >= 0 && id < DiscoveryType.values().length) {
            medium = DiscoveryType.values()[id];
        }

        id = in.readInt();
        // freq follows the same rule against valuesOf(5); a rejected index leaves it at 0.
        if (id >= 0 && id < ThreadStateUtil.valuesOf(5).length) {
            freq = ThreadStateUtil.valuesOf(5)[id];
        }

        id = in.readInt();
        if (id >= 0 && id < ServiceType.values().length) {
            capability = ServiceType.values()[id];
        }
        // custData is read last, matching its position in writeToParcel.
        custData = in.createByteArray();
    }

    public static final Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        @Override
        public PublishInfo createFromParcel(Parcel in) {
            return new PublishInfo(in);
        }

        @Override
        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };
}
