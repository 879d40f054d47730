/*
 * Pairs an element id with a replacement id and a URL so the three can be passed through a Parcel.
 * Only id, newId and url are parceled, in the same order in writeToParcel and the Parcel
 * constructor. waterMarkContent is set only through its setter and reads back null after
 * unmarshalling.
 */
package com.hihonor.collect.videonote.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageReplaceBean implements Parcelable {
    private String id;
    private String newId;
    private String url;
    private String waterMarkContent;

    /**
     * Leaves waterMarkContent null.
     */
    public ImageReplaceBean(String id, String newId, String url) {
        this.id = id;
        this.newId = newId;
        this.url = url;
    }

    public ImageReplaceBean() {
    }

    /**
     * Must read in the order writeToParcel writes: id, newId, url.
     */
    public ImageReplaceBean(Parcel in) {
        id = in.readString();
        newId = in.readString();
        url = in.readString();
    }

    public static final Creator<ImageReplaceBean> CREATOR = new Creator<ImageReplaceBean>() {
        @Override
        public ImageReplaceBean createFromParcel(Parcel in) {
            return new ImageReplaceBean(in);
        }

        @Override
        public ImageReplaceBean[] newArray(int size) {
            return new ImageReplaceBean[size];
        }
    };

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(newId);
        dest.writeString(url);
    }
}
