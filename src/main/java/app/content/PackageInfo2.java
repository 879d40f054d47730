package app.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Header of a share export: format version, start time, the package it comes from, the content
 * units (materialsWithRel) and the media resources (materials). All fields start non-null.
 */
public final class PackageInfo2 implements Serializable
{

    /**
     * Version of the export format written by setDefaults.
     */
    public static final String DEFAULT_VERSION = "1.0";

    private String version;

    private long startTime;

    private String fromPackage;

    private ArrayList<ContentUnit> materialsWithRel;

    private ArrayList<MediaResource> materials;

    public PackageInfo2()
    {
        this.version = "";
        this.startTime = 0L;
        this.fromPackage = "";
        this.materialsWithRel = new ArrayList<ContentUnit>();
        this.materials = new ArrayList<MediaResource>();
    }

    /**
     * Sets the export format version.
     */
    public final void setDefaults()
    {
        this.version = DEFAULT_VERSION;
    }

    public final void setTimestamp(final long timestamp)
    {
        this.startTime = timestamp;
    }

    public final void setPackageName(final String packageName)
    {
        this.fromPackage = packageName;
    }

    public final void setContentUnits(final ArrayList<ContentUnit> contentUnits)
    {
        this.materialsWithRel = contentUnits;
    }

    public final void setMediaResources(final ArrayList<MediaResource> mediaResources)
    {
        this.materials = mediaResources;
    }

    public final String getVersion()
    {
        return version;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final String getFromPackage()
    {
        return fromPackage;
    }

    /**
     * Returns the live list, so changes by the caller alter this header.
     */
    public final ArrayList<ContentUnit> getMaterialsWithRel()
    {
        return materialsWithRel;
    }

    /**
     * Returns the live list, so changes by the caller alter this header.
     */
    public final ArrayList<MediaResource> getMaterials()
    {
        return materials;
    }
}
