/*
 * Holds one bus channel's properties, filled in by parsing a JSON property string, plus a helper
 * that masks 64-character strings; the public fields keep their defaults until a parse assigns
 * them.
 */
package app.channel;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusChannelInfo {
    public int busVersion;
    public String channelProp = null;
    public String peerDeviceId = null;
    public String myBusName = null;
    public String groupId = null;
    public byte[] data = null;
    public boolean ready = false;
    public int routeType = 0;

    public BusChannelInfo() {
        // Lock, maps and counters are allocated but not kept.
        new ReentrantLock();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        new AtomicInteger(0);
        new AtomicInteger(-1);
        new AtomicInteger(0);
        new AtomicInteger(0);
    }

    /**
     * Keeps the first four and last four characters of a 64-character input with eight asterisks
     * between them, giving 16 characters; null, empty or any other length returns the fixed
     * fallback text instead.
     */
    public static String maskString(String input) {
        if (!TextUtils.isEmpty(input) && input.length() == 64) {
            return input.substring(0, 4) + "********" + input.substring(60);
        }
        return "unknow";
    }

    /**
     * The raw string is stored before it is checked, so channelProp holds the input even when
     * parsing fails.
     */
    public final void unpackChannelProp(String inputChannelProp) {
        this.channelProp = inputChannelProp;
        if (TextUtils.isEmpty(inputChannelProp)) {
            Log.e("Channel", "unpackChannelProp: invalid channelProp");
            return;
        }
        try {
            // Keys are read in order and a missing or mistyped one throws, so fields read before
            // it are set and later ones keep their old values; PEER_UID and PEER_PID are only
            // checked, not stored.
            JSONObject jSONObject = new JSONObject(this.channelProp);
            this.peerDeviceId = jSONObject.getString("PEER_DEVICE_ID");
            jSONObject.getInt("PEER_UID");
            jSONObject.getInt("PEER_PID");
            this.myBusName = jSONObject.getString("MY_BUS_NAME");
            this.groupId = jSONObject.getString("GROUP_ID");
            this.busVersion = jSONObject.getInt("BUS_VERSION");
            this.routeType = jSONObject.getInt("ROUTE_TYPE");
        } catch (JSONException e2) {
            Log.e("Channel", "unpackChannelProp:" + e2.getMessage());
        }
    }
}
