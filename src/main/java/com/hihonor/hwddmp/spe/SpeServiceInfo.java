/*
 * Carries one service record's six fields across process boundaries through a Parcel, and renders
 * them as a JSON string for logging. The Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must keep the same order: five strings, then an int flag. CREATOR connects
 * the two for the Android framework.
 */
package com.hihonor.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeServiceInfo implements Parcelable {

    public String deviceId;
    public String serviceType;
    public String serviceId;
    public String className;
    public String packageName;
    public boolean isStatic;

    public SpeServiceInfo() {

    }

    @Override
    public final String toString() {
        // putOpt skips null values, so any null field is left out of the JSON instead of being
        // written as null. A JSONException is logged and gives an empty string.
        JSONObject temp = new JSONObject();
        try {
            temp.putOpt("deviceId", deviceId);
            temp.putOpt("serviceType", serviceType);
            temp.putOpt("serviceId", serviceId);
            temp.putOpt("className", className);
            temp.putOpt("packageName", packageName);
            temp.putOpt("isStatic", isStatic);
            return temp.toString();
        }  catch (JSONException e) {
            Log.e("SPE", "serialize err");
            return "";
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(serviceType);
        out.writeString(serviceId);
        out.writeString(className);
        out.writeString(packageName);
        // The boolean is stored as 1 or 0, and the constructor reads any nonzero int back as true.
        out.writeInt(isStatic ? 1 : 0);
    }

    public static final Creator<SpeServiceInfo> CREATOR = new Creator<SpeServiceInfo>() {
        public SpeServiceInfo createFromParcel(Parcel in) {
            return new SpeServiceInfo(in);
        }
        public SpeServiceInfo[] newArray(int size) {
            return new SpeServiceInfo[size];
        }
    };

    /**
     * 构造函数
     */
    public SpeServiceInfo(Parcel in) {
        this.deviceId = in.readString();
        this.serviceType = in.readString();
        this.serviceId = in.readString();
        this.className = in.readString();
        this.packageName = in.readString();
        this.isStatic = in.readInt() != 0;
    }
}
