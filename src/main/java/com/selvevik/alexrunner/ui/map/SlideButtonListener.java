/*
 * Callback contract with one method, handleSlide, that takes no arguments.
 */
package com.selvevik.alexrunner.ui.map;

public interface SlideButtonListener {
    void handleSlide();
}
