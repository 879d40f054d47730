/*
 * Serializable value holder describing a content source by type, MIME type, file URI and text.
 * Every field starts as an empty string, and the class offers getters only, with no setters.
 */
package app.content;

import java.io.Serializable;

public final class ContentSource implements Serializable
{

    private String sourceType;

    private String mimeType;

    private String fileUri;

    private String textContent;

    public ContentSource()
    {
        this.sourceType = "";
        this.mimeType = "";
        this.fileUri = "";
        this.textContent = "";
    }

    public final String getFileUri()
    {
        return fileUri;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final String getSourceType()
    {
        return sourceType;
    }

    public final String getTextContent()
    {
        return textContent;
    }
}
