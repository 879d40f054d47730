/*
 * Serializable, mutable record for one tag on a piece of content: its type, a time offset, a file
 * URI and text. Fields start as empty strings, so a fresh object never returns null, but the
 * setters store whatever they get, null included, with no checks.
 */
package app.content;

import java.io.Serializable;

public final class ContentTag implements Serializable
{

    private String tagType;

    /**
     * Kept as raw text; nothing here parses or validates it.
     */
    private String timeOffset;

    private String fileUri;

    private String textContent;

    public ContentTag()
    {
        this.tagType = "";
        this.timeOffset = "";
        this.fileUri = "";
        this.textContent = "";
    }

    public final String getFileUri()
    {
        return fileUri;
    }

    public final String getTagType()
    {
        return tagType;
    }

    public final String getTextContent()
    {
        return textContent;
    }

    public final String getTimeOffset()
    {
        return timeOffset;
    }

    public final void setFileUri(final String fileUri)
    {
        this.fileUri = fileUri;
    }

    public final void setTagType(final String tagType)
    {
        this.tagType = tagType;
    }

    public final void setTextContent(final String textContent)
    {
        this.textContent = textContent;
    }

    public final void setTimeOffset(final String timeOffset)
    {
        this.timeOffset = timeOffset;
    }
}
