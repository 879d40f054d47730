/*
 * Wraps a list of Peripheral entries so the whole list can cross a Parcel as one object. The list
 * is written and read back as a typed list, so both sides rely on Peripheral.CREATOR.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * PeripheralList info
 */
public class PeripheralList implements Parcelable {
    public ArrayList<Peripheral> peripherals;

    public PeripheralList(Parcel in) {
        peripherals = new ArrayList<Peripheral>();
        // readTypedList fills the freshly created list, so peripherals is never null after reading
        // from a Parcel.
        in.readTypedList(peripherals, Peripheral.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(peripherals);
    }

    public static final Creator<PeripheralList> CREATOR = new Creator<PeripheralList>() {
        @Override
        public PeripheralList createFromParcel(Parcel in) {
            return new PeripheralList(in);
        }

        @Override
        public PeripheralList[] newArray(int size) {
            return new PeripheralList[size];
        }
    };
}
