/*
 * Mutable model for one map marker: where it sits, which MarkerTypeEnum icon it uses, its info
 * text, and whether the text and the marker are shown. Every value comes in through the
 * constructor and can be replaced by setters, which store it as given.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

import com.google.android.gms.maps.model.LatLng;

/**
 * This Class (model view) holds the data of one map marker.
 */
public class MarkerViewModel
{

    private LatLng position;

    private MarkerTypeEnum icon;

    private String info_text;

    private boolean info_textVisibility;

    private boolean markerVisibility;

    /**
     * No argument is checked, so a null position, icon or text is stored as is.
     */
    public MarkerViewModel(LatLng position, MarkerTypeEnum icon, String info_text, boolean info_textVisibility, boolean markerVisibility)
    {
        this.position = position;
        this.icon = icon;
        this.info_text = info_text;
        this.info_textVisibility = info_textVisibility;
        this.markerVisibility = markerVisibility;
    }

    public LatLng getPosition()
    {
        return position;
    }

    /**
     * Replaces the position reference; LatLng fields are final, so moving a marker means passing a
     * new LatLng.
     */
    public void setPosition(LatLng position)
    {
        this.position = position;
    }

    public MarkerTypeEnum getIcon()
    {
        return icon;
    }

    /**
     * The enum carries the mipmap resource id, so setting a different value is how the marker's
     * image is chosen.
     */
    public void setIcon(MarkerTypeEnum icon)
    {
        this.icon = icon;
    }

    public String getInfo_text()
    {
        return info_text;
    }

    public void setInfo_text(String info_text)
    {
        this.info_text = info_text;
    }

    public boolean isInfo_textVisibility()
    {
        return info_textVisibility;
    }

    public void setInfo_textVisibility(boolean info_textVisibility)
    {
        this.info_textVisibility = info_textVisibility;
    }

    public boolean isMarkerVisibility()
    {
        return markerVisibility;
    }

    public void setMarkerVisibility(boolean markerVisibility)
    {
        this.markerVisibility = markerVisibility;
    }


}
