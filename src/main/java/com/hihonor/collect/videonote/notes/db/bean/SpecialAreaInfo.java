/*
 * Holds the four edges of a rectangular area in dp and parcels them in the order top, right,
 * bottom, left. setRectF converts each edge to pixels with DeviceUtils.dpToPx and writes the
 * result into a RectF that the caller supplies.
 */
package com.hihonor.collect.videonote.notes.db.bean;

import android.content.Context;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import app.device.DeviceUtils;

public class SpecialAreaInfo implements Parcelable {
    private float top;
    private float right;
    private float bottom;
    private float left;

    public SpecialAreaInfo() {}

    /**
     * The read order top, right, bottom, left matches writeToParcel; RectF.set below takes left,
     * top, right, bottom instead.
     */
    public SpecialAreaInfo(Parcel in) {
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        left = in.readFloat();
    }

    public static final Creator<SpecialAreaInfo> CREATOR = new Creator<SpecialAreaInfo>() {
        @Override
        public SpecialAreaInfo createFromParcel(Parcel in) {
            return new SpecialAreaInfo(in);
        }

        @Override
        public SpecialAreaInfo[] newArray(int size) {
            return new SpecialAreaInfo[size];
        }
    };

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Fills the caller's RectF instead of creating one. The stored dp values stay unchanged.
     */
    public void setRectF(Context context, RectF rectF) {
        rectF.set(DeviceUtils.dpToPx(context, left), DeviceUtils.dpToPx(context, top),
                DeviceUtils.dpToPx(context, right), DeviceUtils.dpToPx(context, bottom));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep the same order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(left);
    }
}
