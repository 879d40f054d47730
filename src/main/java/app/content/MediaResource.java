package app.content;

import java.io.Serializable;

/**
 * One media resource of a share export (the "materials" list of PackageInfo2). All fields start
 * non-null. The note share sends the list empty.
 */
public final class MediaResource implements Serializable
{

    private int id;

    private String mimeType;

    private String unitType;

    private int unitId;

    private String desc;

    private String uri;

    private String textContent;

    public MediaResource()
    {
        this.id = 0;
        this.mimeType = "";
        this.unitType = "";
        this.unitId = 0;
        this.desc = "";
        this.uri = "";
        this.textContent = "";
    }

    public final int getId()
    {
        return id;
    }

    public final String getMimeType()
    {
        return mimeType;
    }

    public final String getUnitType()
    {
        return unitType;
    }

    public final int getUnitId()
    {
        return unitId;
    }

    public final String getDesc()
    {
        return desc;
    }

    public final String getUri()
    {
        return uri;
    }

    public final String getTextContent()
    {
        return textContent;
    }
}
