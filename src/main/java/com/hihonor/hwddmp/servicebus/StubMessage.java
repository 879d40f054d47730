package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stub message
 */
public class StubMessage implements Parcelable {
    public byte[] data = null;
    public int length = 0;

    public static final Parcelable.Creator<StubMessage> CREATOR = new Parcelable.Creator<StubMessage>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final StubMessage createFromParcel(Parcel src) {
            StubMessage msg = new StubMessage();
            if (src == null) {
                return msg;
            }

            // A null array leaves length at 0.
            msg.data = src.createByteArray();
            if (msg.data != null) {
                msg.length = msg.data.length;
            }

            return msg;
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final StubMessage[] newArray(int size) {
            return new StubMessage[size];
        }
    };

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            return;
        }

        // Only the first length bytes are sent, so length must stay within data. For example, 10
        // bytes with length 4 sends 4 bytes, and the reader sets length to 4.
        dest.writeByteArray(data, 0, length);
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
