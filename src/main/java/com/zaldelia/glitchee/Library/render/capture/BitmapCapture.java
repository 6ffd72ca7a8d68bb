package com.zaldelia.glitchee.Library.render.capture;

import android.graphics.Bitmap;

/**
 * Receives a frame read back from the pipeline, on the GL thread.
 */
public class BitmapCapture {

    /**
     * Runs on the GL thread, so keep the work here short.
     */
    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }
}
