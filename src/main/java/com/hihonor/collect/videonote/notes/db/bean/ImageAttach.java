/*
 * Carries the position, size, scroll and display state of one element in the note editor, along
 * with its type string, URL, video sources and watermark text. The type constants classify
 * elements: isAllVideoElement accepts seven video-related types, and isVideoTimeLabel checks the
 * time label on its own. Parceling moves only the seven geometry and scroll floats, uuid,
 * isSelect, range and onlyText. writeToParcel and the Parcel constructor must keep the same order.
 * After a trip through a Parcel every other field holds its default value.
 */
package com.hihonor.collect.videonote.notes.db.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ImageAttach implements Parcelable {
    /**
     * These are compared against type; the time label is not part of the video group that
     * isAllVideoElement tests.
     */
    public static final String ELEMENT_VIDEO_TYPE = "video";
    public static final String ELEMENT_IMAGE_TYPE_ID_CARD = "idCard";
    public static final String ELEMENT_NORMAL_TYPE = "normal";

    public static final String ELEMENT_VIDEO_TIME_LABEL = "videoTimeLabel";
    public static final String ELEMENT_VIDEO_CONTENT_TYPE = "videoContent";
    public static final String ELEMENT_VIDEO_SCROLL_BOX_TYPE = "videoScrollBox";
    public static final String ELEMENT_VIDEO_VOICE_AREA_TYPE = "videoVoiceArea";
    public static final String ELEMENT_VIDEO_TITLE_TYPE = "videoTitle";
    public static final String ELEMENT_VIDEO_COMMENT_TYPE = "videoComment";
    public static final String ELEMENT_VIDEO_VOICE_TEXT_SCROLL_BOX_TYPE = "videoVoiceTextScrollBox";
    
    /**
     * Width, height and the four edges are plain floats; this class applies no unit conversion to
     * them.
     */
    private float width;
    private float height;
    private float top;
    private float right;
    private float bottom;
    private float left;
    private float scrollY;
    private String uuid;
    private boolean isDraging;
    private String type;
    private String url;
    private boolean loaded;
    /**
     * Held as given: setVideoList stores the caller's array and getVideoList returns that same
     * array.
     */
    private String[] videoList;
    private String videoPoster;
    private String waterMarkContent;

    /**
     * A plain int with no range check in this class.
     */
    private int videoScrollState;

    private String range;
    private int videoVoiceTextScrollState;
    private boolean onlyText;

    /**
     * Stays -1 until it is set. It also reads -1 after unmarshalling, because this initializer
     * runs in the Parcel constructor and the field is not written to the Parcel.
     */
    private int snapshotIndex = -1;
    private float clickX;
    private float clickY;

    private boolean isSelect;
    
    public ImageAttach() {}
    
    /**
     * Reads in exactly the order writeToParcel writes: seven floats, then uuid, isSelect, range
     * and onlyText. A new field must go at the same position in both methods, or every later value
     * is read from the wrong slot. Parcel.readBoolean needs API level 29 or higher.
     */
    public ImageAttach(Parcel in) {
        width = in.readFloat();
        height = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        left = in.readFloat();
        scrollY = in.readFloat();
        uuid = in.readString();
        isSelect = in.readBoolean();
        range = in.readString();
        onlyText = in.readBoolean();
    }

    public boolean isDraging() {
        return isDraging;
    }

    public float getBottom() {
        return bottom;
    }

    public float getClickX() {
        return clickX;
    }

    public float getClickY() {
        return clickY;
    }

    public float getHeight() {
        return height;
    }

    public float getLeft() {
        return left;
    }

    public String getRange() {
        return range;
    }

    public float getRight() {
        return right;
    }

    public float getScrollY() {
        return scrollY;
    }

    public int getSnapshotIndex() {
        return snapshotIndex;
    }

    public float getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public String[] getVideoList() {
        return videoList;
    }

    public String getVideoPoster() {
        return videoPoster;
    }

    public int getVideoScrollState() {
        return videoScrollState;
    }

    public int getVideoVoiceTextScrollState() {
        return videoVoiceTextScrollState;
    }

    public String getWaterMarkContent() {
        return waterMarkContent;
    }

    public float getWidth() {
        return width;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setClickX(float clickX) {
        this.clickX = clickX;
    }

    public void setClickY(float clickY) {
        this.clickY = clickY;
    }

    public void setDraging(boolean draging) {
        isDraging = draging;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSnapshotIndex(int snapshotIndex) {
        this.snapshotIndex = snapshotIndex;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoList(String[] videoList) {
        this.videoList = videoList;
    }

    public void setVideoPoster(String videoPoster) {
        this.videoPoster = videoPoster;
    }

    public void setVideoScrollState(int videoScrollState) {
        this.videoScrollState = videoScrollState;
    }

    public void setVideoVoiceTextScrollState(int videoVoiceTextScrollState) {
        this.videoVoiceTextScrollState = videoVoiceTextScrollState;
    }

    public void setWaterMarkContent(String waterMarkContent) {
        this.waterMarkContent = waterMarkContent;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * TextUtils.equals accepts null, so a null type returns false; the time label type also
     * returns false here.
     */
    public boolean isAllVideoElement() {
        return TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_CONTENT_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_SCROLL_BOX_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_VOICE_TEXT_SCROLL_BOX_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_VOICE_AREA_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_TITLE_TYPE)
                || TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_COMMENT_TYPE);
    }

    /**
     * Also false for a null type.
     */
    public boolean isVideoTimeLabel() {
        return TextUtils.equals(getType(), ImageAttach.ELEMENT_VIDEO_TIME_LABEL);
    }

    /**
     * Parcelable requires this field; createFromParcel hands the work to the Parcel constructor.
     */
    public static final Creator<ImageAttach> CREATOR = new Creator<ImageAttach>() {
        @Override
        public ImageAttach createFromParcel(Parcel in) {
            return new ImageAttach(in);
        }

        @Override
        public ImageAttach[] newArray(int size) {
            return new ImageAttach[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type, url, isDraging, loaded, videoList, videoPoster, waterMarkContent, both scroll states,
     * snapshotIndex and the click coordinates are not written, so a receiver sees null, false, 0
     * or -1 for them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(left);
        dest.writeFloat(scrollY);
        dest.writeString(uuid);
        dest.writeBoolean(isSelect);
        dest.writeString(range);
        dest.writeBoolean(onlyText);
    }

    /**
     * Prints only some of the fields; waterMarkContent appears under the label "waterMarket".
     */
    @Override
    public String toString() {
        return "ImageAttach{" + "width=" + width + ", height=" + height + ", top=" + top + ", right=" + right
                + ", bottom=" + bottom + ", left=" + left + ", scrollY=" + scrollY + ", uuid='" + uuid + '\''
                + ", isDraging=" + isDraging + ", type='" + type + '\'' + ", url='" + url + '\'' + ", snapshotIndex="
                + snapshotIndex + ", waterMarket: '" + waterMarkContent + '\'' + '}';
    }
    
}
