/*
 * Describes one sub-node of a peripheral, namely its uid, name, type, model and tag list, for
 * parcelling and copying. Equality and hashing use only uid, name and type, so two peripherals
 * that differ only in model or tags count as the same. clone returns a copy whose tag list is
 * separate from the original's.
 */
package com.hihonor.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

/** 外设的进一步详细子节点信息 */
public class Peripheral implements Parcelable, Cloneable {
    /** 外设的unid */
    public String uid;

    /** 设备名称 */
    public String name;

    /** 设备型号 */
    public String type;

    /** 外设的型号 */
    public String model;

    /** 外设的类型 */
    public ArrayList<String> tags = new ArrayList<>();

    /**
     * The field initializer creates tags before this body runs, so readStringList has a list to
     * fill.
     */
    public Peripheral(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.model = in.readString();
        in.readStringList(this.tags);
    }

    public static final Creator<Peripheral> CREATOR =
            new Creator<Peripheral>() {
                @Override
                public Peripheral createFromParcel(Parcel in) {
                    return new Peripheral(in);
                }

                @Override
                public Peripheral[] newArray(int size) {
                    return new Peripheral[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(model);
        dest.writeStringList(tags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof Peripheral)) {
            return false;
        }
        Peripheral pPeripheral = (Peripheral) o;
        // model and tags are left out, so a peripheral whose tags change still finds its entry in
        // hash-based collections.
        return (Objects.equals(uid, pPeripheral.uid)
                && Objects.equals(name, pPeripheral.name)
                && Objects.equals(type, pPeripheral.type));
    }

    @Override
    public int hashCode() {
        // Sums the three field hashes. Null fields add 0, which matches the null-tolerant
        // Objects.equals checks in equals.
        return Objects.hashCode(uid) + Objects.hashCode(name) + Objects.hashCode(type);
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Peripheral{");
        sb.append("name ='").append(name).append('\'');
        sb.append(", type ='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public Object clone() {
        Peripheral mPeripheral = null;
        try {
            mPeripheral = (Peripheral) super.clone();
            if (tags != null) {
                // Copies the list so that adding tags to the clone leaves the original unchanged;
                // the strings themselves are shared.
                mPeripheral.tags = new ArrayList<>(tags);
            }
        } catch (CloneNotSupportedException ex) {
            // If cloning fails, the error is logged and null is returned.
            Log.e("Peripheral", "Exception:" + ex.getMessage());
        }
        return mPeripheral;
    }
}
