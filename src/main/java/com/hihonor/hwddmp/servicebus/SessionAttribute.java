package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SessionAttribute
 */
public class SessionAttribute implements Parcelable {
    /** Session flags */
    public int flags;

    /** Session property map, the key is the attribute type, and the value is an array. */
    public ConcurrentHashMap<Integer, Integer[]> attributeMap;

    /**
     * SessionAttribute construct function
     * @param src Parcel source object
     */
    public SessionAttribute(Parcel src) {
        flags = src.readInt();
        int attributeNum = src.readInt();
        attributeMap = new ConcurrentHashMap<Integer, Integer[]>();
        // Only counts from 1 to 64 are read. Anything else leaves the map empty and stops reading,
        // so an empty map written as size 0 reads back as an empty map.
        if ((attributeNum <= 0) ||  (attributeNum > 64)) {
            Log.e("SessionAttribute", "SessionAttribute: size = " + attributeNum);
            return;
        }

        for (int idx = 0; idx < attributeNum; idx++) {
            int key = src.readInt();
            int values[] = src.createIntArray();
            //If createIntArray return null, ignore it.
            if (values == null) {
                continue;
            }
            // The map holds boxed arrays, so each int array is copied, for example {3, 5} becomes
            // Integer[]{3, 5}.
            Integer[] arr = new Integer[values.length];
            for (int i = 0; i < values.length; i++) {
                arr[i] = Integer.valueOf(values[i]);
            }
            // A repeated key overwrites the earlier entry.
            attributeMap.put(key, arr);
        }
    }

    public static final Parcelable.Creator<SessionAttribute> CREATOR = new Parcelable.Creator<SessionAttribute>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final SessionAttribute createFromParcel(Parcel src) {
            return new SessionAttribute(src);
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final SessionAttribute[] newArray(int size) {
            return new SessionAttribute[size];
        }
    };

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.flags);
        // The entry count comes first, then a key and an int array per entry, matching the Parcel
        // constructor. The constructor accepts only 1 to 64 entries.
        dest.writeInt(attributeMap.size());
        for (Map.Entry<Integer, Integer[]> obj : attributeMap.entrySet()) {
            //Write key
            dest.writeInt(obj.getKey().intValue());
            //Write value
            Integer[] integers = obj.getValue();
            int ints[] = new int[integers.length];
            for (int idx = 0; idx < integers.length; idx++) {
                // A null element would throw NullPointerException on unboxing.
                ints[idx] = integers[idx].intValue();
            }
            dest.writeIntArray(ints);
        }
    }

    /**
     * System interface
     * @return int
     */
    @Override
    public final int describeContents() {
        return 0;
    }
}
