package com.zaldelia.glitchee.Library.environment.scale;

/**
 * FIT_CENTER shows the whole source inside the view; CENTER_CROP fills the view and crops.
 */
public enum ScaleType {
    /**
     * Both keep the source's aspect ratio and centre it; see getDisplayScale.
     */
    FIT_CENTER,
    CENTER_CROP
}
