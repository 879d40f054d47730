/*
 * Carries one app's package name, usage duration and launch count across a Parcel. The parcel
 * constructor reads the fields in the same order that writeToParcel writes them (string, then
 * long, then int), so both sides must keep that order.
 */
package com.hihonor.android.powerkit.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class AppCycleUsedInfo implements Parcelable {
    /**
     * Parcel unpacking finds this type through CREATOR; newArray only sizes an array and leaves
     * its slots null.
     */
    public static final Parcelable.Creator<AppCycleUsedInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AppCycleUsedInfo(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AppCycleUsedInfo[size];
        }
    };
    public int launchCount = 0;
    public String packageName;
    public long usageDuration = 0;

    @Override
    public final int describeContents() {
        return 0;
    }

    public AppCycleUsedInfo(Parcel parcel) {
        this.packageName = parcel.readString();
        this.usageDuration = parcel.readLong();
        this.launchCount = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.packageName);
        parcel.writeLong(this.usageDuration);
        parcel.writeInt(this.launchCount);
    }
}
