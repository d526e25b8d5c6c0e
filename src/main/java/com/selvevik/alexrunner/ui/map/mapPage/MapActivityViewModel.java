/*
 * Holds whether the network is available for the map screen, and is false until set.
 */
package com.selvevik.alexrunner.ui.map.mapPage;

public class MapActivityViewModel {
    private boolean hasNetwork = false;

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }
}
