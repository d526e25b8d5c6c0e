package com.selvevik.alexrunner.ui.map;

/**
 * Stage of the current order on the map screen.
 */
public enum State {
    /**
     * Reordering these changes ordinal() and compareTo() for every value.
     */
    Idle,
    AcceptTask,
    Arrived,
    Left
}
