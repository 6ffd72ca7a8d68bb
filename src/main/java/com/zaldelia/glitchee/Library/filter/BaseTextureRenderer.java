package com.zaldelia.glitchee.Library.filter;

import com.zaldelia.glitchee.Library.render.MediaSourceDescriptor;

/**
 * What a renderer reads each frame: the intensity last set (0.5 until then) and the pause state.
 */
public abstract class BaseTextureRenderer {

    protected float intensity = 0.5f;

    public float getSliderValue() {
        return intensity;
    }

    /**
     * A shared static: every renderer reports the same value, and 1 means paused.
     */
    public int getActive() {
        return MediaSourceDescriptor.effectPaused;
    }
}
