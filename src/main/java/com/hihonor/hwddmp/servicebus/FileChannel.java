/*
 * Carries a file channel across a Parcel as a long id, a server flag written as an int, a data
 * byte array and a property string, always in that order. createFromParcel also parses the
 * property string as JSON and reads the peer, bus and route keys from it. Parse errors are only
 * logged, and the channel is returned either way. The atomic flags and condition variables are not
 * part of the parcel, so each deserialized object starts with their initial values.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File channel
 */
public class FileChannel implements Parcelable {
    private static final String TAG = "FileChannel";

    /**
     * -1 marks an id not yet set, and a channel made from a null parcel keeps it.
     */
    public long channelId = -1;
    public String channelProp = null;
    public byte[] channelData = null;
    public boolean serverSide = false;
    AtomicBoolean closed = new AtomicBoolean(false);
    AtomicBoolean pbrClosed = new AtomicBoolean(false);
    /**
     * Constructed with false, so both start closed and a block() call waits until open() is
     * called.
     */
    ConditionVariable pbrframeQueueEmpty = new ConditionVariable(false);
    ConditionVariable pbwframeQueueEmpty = new ConditionVariable(false);

    AtomicBoolean pairSetupEvtEnable = new AtomicBoolean(false);
    AtomicBoolean pairStatusOfWaitingEvt = new AtomicBoolean(false);


    public static final Parcelable.Creator<FileChannel> CREATOR = new Parcelable.Creator<FileChannel>() {
        /**
         * System interface, read data from parcel type data to generate object
         * @param src Data object to be deserialized
         * @return Objects deserialized from parcel data
         */
        @Override
        @SuppressWarnings("all")
        public final FileChannel createFromParcel(Parcel src) {
            FileChannel ptrChannel = new FileChannel();

            // A null parcel yields a default channel: id -1, serverSide false, null data and
            // property.
            if (src == null) {
                return ptrChannel;
            }

            // This read order must mirror writeToParcel exactly, or every later field is misread.
            ptrChannel.channelId = src.readLong();
            ptrChannel.serverSide = (src.readInt() != 0);
            ptrChannel.channelData = src.createByteArray();
            ptrChannel.channelProp = src.readString();

            // isEmpty is true for both null and "", so a missing property only logs and skips the
            // JSON step.
            if (TextUtils.isEmpty(ptrChannel.channelProp)) {
                Log.e(TAG, "unpackChannelProp: invalid channelProp");
            } else {
                try {
                    JSONObject json = new JSONObject(ptrChannel.channelProp);
                    // getLong, getString and getInt throw JSONException when a key is absent or
                    // cannot be converted. The first failure skips the remaining keys, but the
                    // fields already read from the parcel stay set.
                    long peerID = json.getLong("PEER_CHANNEL_ID");
                    String peerDeviceId = json.getString("PEER_DEVICE_ID");
                    String peerPkgName = json.getString("PEER_PKG_NAME");
                    String peerBusName = json.getString("PEER_BUS_NAME");
                    int peerUid = json.getInt("PEER_UID");
                    int peerPid = json.getInt("PEER_PID");
                    // optString returns "" when PEER_CERT is absent, so this key alone never
                    // throws.
                    String cert = json.optString("PEER_CERT", "");

                    String myBusName = json.getString("MY_BUS_NAME");
                    String groupid = json.getString("GROUP_ID");
                    int busver = json.getInt("BUS_VERSION");
                    int routeType = json.getInt("ROUTE_TYPE");

                    String peerIp = json.getString("PEER_IP");
                    int peerPort = json.getInt("PEER_PORT");
                    String myIp = json.getString("MY_IP");
                } catch (JSONException e) {
                    Log.e(TAG, "unpackChannelProp:" + e.getMessage());
                }
            }

            return ptrChannel;
        }

        /**
         * Generate data array based on parcel
         * @param size Target data array size
         * @return Data array
         */
        @Override
        public final FileChannel[] newArray(int size) {
            return new FileChannel[size];
        }
    };

    /**
     * override toString
     * @return String
     */
    @Override
    public final String toString() {
        // Only the id and side are shown, so the data and property contents stay out of logs.
        return "[FileChannel]"
                + "channelId=" + channelId
                + " serverSide=" + serverSide;
    }

    /**
     * Serialize objects into a parcel
     * @param dest Parcel object for storing serialized data
     * @param flags Identification for serialized attributes
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing rather than throwing.
        if (dest == null) {
            return;
        }

        dest.writeLong(channelId);
        // Encoded as 1 or 0 and decoded with != 0 on the read side.
        dest.writeInt(serverSide ? 1 : 0);
        dest.writeByteArray(channelData);
        dest.writeString(channelProp);
    }

    /**
     * System interface
     * @return int
     */
    @Override
    public final int describeContents() {
        // 0 means no special content flags are declared for this parcelable.
        return 0;
    }
}
