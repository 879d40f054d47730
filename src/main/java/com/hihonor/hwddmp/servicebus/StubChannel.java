package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import app.channel.BusChannelInfo;

/**
 * Stub channel
 */
public class StubChannel extends BusChannelInfo implements Parcelable {
    private ReentrantLock lock = new ReentrantLock();
    private ReentrantLock putLock = new ReentrantLock();
    private ReentrantLock takeLock = new ReentrantLock();
    private ReentrantLock cbLock = new ReentrantLock();

    private ArrayList<Integer> cbTypeList = new ArrayList<>();
    private ArrayList<Object> cbList = new ArrayList<>();
    private ArrayList<ServiceChannelCallback> cbExtList = new ArrayList<>();

    public long channelId = -1;
    public AtomicBoolean connected = new AtomicBoolean(false);
    AtomicBoolean closed = new AtomicBoolean(false);

    public static final Parcelable.Creator<StubChannel> CREATOR = new Parcelable.Creator<StubChannel>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final StubChannel createFromParcel(Parcel src) {
            // A null parcel yields the defaults: channelId -1 and connected false.
            StubChannel ptrChannel = new StubChannel();
            if (src == null) {
                return ptrChannel;
            }
            // Read order must match writeToParcel: channelId long, server flag int, data bytes,
            // prop string.
            long channelId = src.readLong();
            boolean isServer = (src.readInt() != 0);
            byte[] channelData = src.createByteArray();
            String channelProp = src.readString();

            ptrChannel.channelId = channelId;
            // The server flag is stored in ready, which toString reports as serverSide.
            ptrChannel.ready = isServer;
            ptrChannel.data = channelData;
            ptrChannel.unpackChannelProp(channelProp);
            // Only channels built from a parcel are marked connected. A new StubChannel starts not
            // connected.
            ptrChannel.connected.set(true);

            return ptrChannel;
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final StubChannel[] newArray(int size) {
            return new StubChannel[size];
        }
    };

    /**
     * override toString
     * @return String
     */
    @Override
    public final String toString() {
        // The peer device id is masked before it goes into text that may be logged.
        String deviceId = BusChannelInfo.maskString(peerDeviceId);
        return  "[StubChannel]"
                + "id=" + channelId
                + " serverSide=" + ready
                + " myBusName=" + myBusName
                + " busVersion=" + busVersion
                + " groupId=" + groupId
                + " routeType=" + routeType
                + " peerDeviceId=" + deviceId;
    }

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing.
        if (dest == null) {
            return;
        }

        dest.writeLong(channelId);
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
