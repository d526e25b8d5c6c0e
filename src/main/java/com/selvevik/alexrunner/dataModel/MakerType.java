/*
 * Lists the kinds of map marker, each with a fixed int code; the codes do not follow declaration
 * order (DropOff is 6), so use getResource rather than ordinal().
 */
package com.selvevik.alexrunner.dataModel;

public enum MakerType
{
    PickUp(0), DropOff(6),
    Runner(1), Bicker(2), Scooter(3), Car(4), Van(5);

    private final int type;
    MakerType(int type)
    {
        this.type = type;
    }

    public int getResource()
    {
        return type;
    }
}
