/*
 * Wraps one Surface and an optional FrameListener. lockCanvas hands out the Surface's canvas, and
 * unlockCanvas posts it and fires onFrameAvailable, so callers must pair each non-null lock with
 * an unlock.
 */
package com.zaldelia.glitchee.Library.view.glview;

import android.graphics.Canvas;
import android.view.Surface;

import com.zaldelia.glitchee.Library.environment.FrameListener;

/*
    Redirects view drawing to the canvas of a Surface and notifies the
    environment after each posted frame.
 */
public class SurfaceDrawer {

    private FrameListener environment;
    private Surface surface;

    public Canvas lockCanvas(Canvas canvas) {
        if (surface != null) {
            // The passed canvas is ignored; a null dirty rectangle locks the whole Surface.
            return this.surface.lockCanvas(null);
        }
        return null;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setEnvironment(FrameListener environment){
        this.environment = environment;
    }

    public void unlockCanvas(Canvas canvas) {
        if ((this.surface != null) && (canvas != null)) {
            this.surface.unlockCanvasAndPost(canvas);
            if (this.environment != null) {
                this.environment.onFrameAvailable();
            }
        }
    }
}
