package com.selvevik.alexrunner.dataModel;

import java.util.ArrayList;

/**
 * The markers the map shows: the runner and, with an order, its pick-up and drop-off points.
 */
public class MapDataModel
{
    private ArrayList<MarkerDataModel> listOfMarkers = new ArrayList<>();

    /**
     * Starts a new, empty list. The old list is left as it was, since the map may still hold it.
     */
    public void setListOfMarkers()
    {
        listOfMarkers = new ArrayList<>();
    }

    public void addMarker(MarkerDataModel marker)
    {
        listOfMarkers.add(marker);
    }

    /**
     * Returns the live list; later addMarker calls still reach it until setListOfMarkers swaps in
     * a new one.
     */
    public ArrayList<MarkerDataModel> getListOfMarkers()
    {
        return listOfMarkers;
    }
}
