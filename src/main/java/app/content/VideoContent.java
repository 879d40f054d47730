/*
 * Serializable holder for one piece of shared note content, filled through setters and read
 * through getters. The constructor gives every string an empty value and both lists an empty
 * ArrayList, and duration stays 0 until set. setTags, setText and setType write videoTag,
 * textContent and contentType. Both list getters return the stored list itself, so a caller's
 * additions change this object. sourceContents has no setter and is filled only through the list
 * that getSourceContents returns.
 */
package app.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One shared content of a note: a text, a video with its poster, duration and timeline tags, or
 * a video shot. All fields start non-null.
 */
public final class VideoContent implements Serializable
{

    private String contentType;

    private String mimeType;

    private String fileUri;

    private String textContent;

    private ArrayList<ContentSource> sourceContents;

    private String posterUri;

    /**
     * No unit is fixed here; the value is stored and returned exactly as setDuration gave it.
     */
    private long duration;

    private ArrayList<ContentTag> videoTag;

    public VideoContent()
    {
        this.contentType = "";
        this.mimeType = "";
        this.fileUri = "";
        this.textContent = "";
        this.sourceContents = new ArrayList<ContentSource>();
        this.posterUri = "";
        this.videoTag = new ArrayList<ContentTag>();
    }

    public final String getContentType()
    {
        return contentType;
    }

    public final long getDuration()
    {
        return duration;
    }

    public final String getFileUri()
    {
        return fileUri;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final String getPosterUri()
    {
        return posterUri;
    }

    /**
     * A caller adds sources to this returned list, since it is the object's own list and not a
     * copy.
     */
    public final ArrayList<ContentSource> getSourceContents()
    {
        return sourceContents;
    }

    public final String getTextContent()
    {
        return textContent;
    }

    public final ArrayList<ContentTag> getVideoTag()
    {
        return videoTag;
    }

    public final void setDuration(final long duration)
    {
        this.duration = duration;
    }

    public final void setFileUri(final String fileUri)
    {
        this.fileUri = fileUri;
    }

    public final void setMimeType(final String mimeType)
    {
        this.mimeType = mimeType;
    }

    public final void setPosterUri(final String posterUri)
    {
        this.posterUri = posterUri;
    }

    public final void setTags(final ArrayList<ContentTag> videoTag)
    {
        this.videoTag = videoTag;
    }

    public final void setText(final String textContent)
    {
        this.textContent = textContent;
    }

    public final void setType(final String contentType)
    {
        this.contentType = contentType;
    }
}
