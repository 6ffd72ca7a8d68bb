package com.zaldelia.glitchee.Library.environment;

/**
 * Told each time a new frame was posted to a surface.
 */
public interface FrameListener {
    /**
     * Carries no frame data, only the news that one was posted.
     */
    void onFrameAvailable();
}
