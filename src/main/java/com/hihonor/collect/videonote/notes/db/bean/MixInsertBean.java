/*
 * Describes one item to insert, either a media item with a type, id, URL and width or a text item
 * with a type and text, and passes it through a Parcel. Parceling writes type, text, id, url and
 * width in that order, and the Parcel constructor reads them back in the same order. cardType and
 * waterMarkContent are not written, so they are null on the receiving side.
 */
package com.hihonor.collect.videonote.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MixInsertBean implements Parcelable {
    private String type;
    private String text;
    private String id;
    private String url;
    private int width;
    private String cardType;
    private String waterMarkContent;

    /**
     * Width defaults to 0 through the four-argument constructor.
     */
    public MixInsertBean(String type, String id, String url) {
        this(type, id, url, 0);
    }

    public MixInsertBean(String type, String id, String url, int width) {
        this.type = type;
        this.id = id;
        this.url = url;
        this.width = width;
    }

    /**
     * Text form: id and url stay null and width stays 0.
     */
    public MixInsertBean(String type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Must mirror the order of writeToParcel; a string written as null reads back as null.
     */
    public MixInsertBean(Parcel in) {
        type = in.readString();
        text = in.readString();
        id = in.readString();
        url = in.readString();
        width = in.readInt();
    }

    public static final Creator<MixInsertBean> CREATOR = new Creator<MixInsertBean>() {
        @Override
        public MixInsertBean createFromParcel(Parcel in) {
            return new MixInsertBean(in);
        }

        @Override
        public MixInsertBean[] newArray(int size) {
            return new MixInsertBean[size];
        }
    };

    public String getCardType() {
        return cardType;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public int getWidth() {
        return width;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here fixes the layout that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(width);
    }
}
