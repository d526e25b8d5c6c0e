package com.selvevik.alexrunner.ui.map.mapPage;

import com.selvevik.alexrunner.R;

/**
 * This Enum Marker Type with the mipmap resource of its icon
 */
public enum MarkerTypeEnum
{
    /**
     * Each constant carries the mipmap id that is drawn as its map icon.
     */
    PickUp(R.mipmap.stepmarker),
    DropOff(R.mipmap.redpin),
    Runner(R.mipmap.maprunner),
    Bicker(R.mipmap.mapbike),
    Scooter(R.mipmap.mapscooter),
    Car(R.mipmap.mapcar),
    Van(R.mipmap.mapvan);

    private final int resource;

    MarkerTypeEnum(int resource)
    {
        this.resource = resource;
    }

    public int getResource()
    {
        return resource;
    }
}
