/*
 * Mutable holder for one map marker: a Google Maps LatLng position, a MakerType kind, and a text
 * string.
 */
package com.selvevik.alexrunner.dataModel;

import com.google.android.gms.maps.model.LatLng;

public class MarkerDataModel
{

    /**
     * The only constructor replaces these defaults with its arguments and does no null checks, so
     * these values never survive construction.
     */
    private LatLng position = new LatLng(0,0);
    private MakerType type = MakerType.PickUp;
    private String textInfo = "";

    public MarkerDataModel(LatLng position, MakerType type, String textInfo)
    {
        this.position = position;
        this.type = type;
        this.textInfo = textInfo;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public void setPosition(LatLng position)
    {
        this.position = position;
    }

    public MakerType getType()
    {
        return type;
    }

    public void setType(MakerType type)
    {
        this.type = type;
    }

    public String getTextInfo()
    {
        return textInfo;
    }

    public void setTextInfo(String textInfo)
    {
        this.textInfo = textInfo;
    }
}
