/*
 * Serializable node of a content tree: each unit carries an id, type, name and description, a list
 * of video contents and a list of child units. Both lists are created empty in the constructor and
 * handed out by reference, so callers fill them in place. The other mutators either replace the
 * content list or set the id and type to fixed values.
 */
package app.content;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContentUnit implements Serializable
{

    private int unitId;

    private String unitType;

    private String unitName;

    private String desc;

    private ArrayList<ContentUnit> contentsGroup;

    private ArrayList<VideoContent> contents;

    public ContentUnit()
    {
        this.unitId = 0;
        this.unitType = "";
        this.unitName = "";
        this.desc = "";
        this.contents = new ArrayList<VideoContent>();
        this.contentsGroup = new ArrayList<ContentUnit>();
    }

    public final ArrayList<VideoContent> getContents()
    {
        return contents;
    }

    public final ArrayList<ContentUnit> getContentsGroup()
    {
        return contentsGroup;
    }

    public final String getDesc()
    {
        return desc;
    }

    public final int getUnitId()
    {
        return unitId;
    }

    public final String getUnitName()
    {
        return unitName;
    }

    public final String getUnitType()
    {
        return unitType;
    }

    public final void setContents(final ArrayList<VideoContent> contents)
    {
        this.contents = contents;
    }

    public final void setUnitIdToOne()
    {
        this.unitId = 1;
    }

    public final void setUnitTypeToVideoExtracts()
    {
        this.unitType = "videoExtracts";
    }

}
