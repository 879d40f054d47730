/*
 * Carries a bus channel across a Parcel together with an optional file descriptor. The wire order
 * is a presence int, then the descriptor, then the server flag as an int, then the data bytes and
 * the property string. createFromParcel must read in exactly that order, and it keeps its own
 * duplicate of the received descriptor. pfdValid records whether that duplicate was obtained, and
 * toString checks it before asking for the fd number.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import app.channel.BusChannelInfo;

/**
 * Direct Channel
 */
public class DirectChannel extends BusChannelInfo implements Parcelable {
    private static final String TAG = "DirectChannel";

    private ReentrantLock lock = new ReentrantLock();
    public ParcelFileDescriptor pfd = null;
    /**
     * Set true only in createFromParcel, after the descriptor was read, duplicated and the
     * received copy closed.
     */
    public AtomicBoolean pfdValid = new AtomicBoolean(false);
    AtomicBoolean pairSetupEvtEnable = new AtomicBoolean(false);
    AtomicBoolean pairStatusOfWaitingEvt = new AtomicBoolean(false);

    public static final Parcelable.Creator<DirectChannel> CREATOR = new Parcelable.Creator<DirectChannel>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final DirectChannel createFromParcel(Parcel src) {
            DirectChannel ptrChannel = new DirectChannel();

            ptrChannel.pfd = null;
            boolean isServer;
            byte[] channelData;
            String channelProp;
            try {
                // A non-zero int means a descriptor follows, matching the 1/0 prefix written by
                // writeToParcel.
                if (src.readInt() != 0) {
                    ParcelFileDescriptor readfd = ParcelFileDescriptor.CREATOR.createFromParcel(src);
                    try {
                        // dup gives this channel a descriptor it owns; the finally block closes
                        // the parcel's copy even if the dup or logging throws, so it does not stay
                        // open.
                        ptrChannel.pfd = readfd.dup();
                        Log.v(TAG, "dupfd=" + ptrChannel.pfd.getFd() +
                                ", closing readfd=" + readfd.getFd());
                    } finally {
                        readfd.close();
                    }
                    ptrChannel.pfdValid.set(true);
                }
            } catch (IllegalStateException | IOException e) {
                Log.e(TAG, "read or dup pfd failed");
            }

            // Read even when the descriptor step failed, in the same order writeToParcel writes:
            // server flag, data bytes, property string.
            isServer = (src.readInt() != 0);
            channelData = src.createByteArray();
            channelProp = src.readString();

            // The server-side flag lives in the inherited ready field, as toString's serverSide
            // label shows.
            ptrChannel.ready = isServer;
            ptrChannel.data = channelData;
            ptrChannel.unpackChannelProp(channelProp);

            return ptrChannel;
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final DirectChannel[] newArray(int size) {
            return new DirectChannel[size];
        }
    };

    /**
     * override toString
     * @return String
     */
    @Override
    public final String toString() {
        String maskedDeviceId = BusChannelInfo.maskString(peerDeviceId);
        // Stays -1 when there is no valid descriptor. getFd throws IllegalStateException on a
        // closed descriptor, which is also mapped to -1.
        long id = -1;
        if (pfdValid.get() && pfd != null) {
            try {
                id = pfd.getFd();
            } catch (IllegalStateException e) {
                Log.e(TAG, "pfd has been closed");
                id = -1;
            }
        }
        return "[DirectChannel]"
                + "id=" + id
                + " serverSide=" + ready
                + " myBusName=" + myBusName
                + " busVersion=" + busVersion
                + " groupId=" + groupId
                + " routeType=" + routeType
                + " peerDeviceId=" + maskedDeviceId;
    }

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null pfd writes only 0, so the reader skips the descriptor step.
        if (pfd != null) {
            dest.writeInt(1);
            pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }

        // Booleans travel as ints, 1 for true and 0 for false, decoded with != 0 on the read side.
        dest.writeInt(ready ? 1 : 0);

        dest.writeByteArray(data);
        dest.writeString(channelProp);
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
