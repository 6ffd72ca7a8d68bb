/*
 * Lays out children like a FrameLayout but, once a Surface is set, draws them into that Surface
 * instead of the window canvas, through a SurfaceDrawer that posts each frame and notifies the
 * FrameListener. Render mode 0 redraws only when the view is dirty, via a pre-draw listener.
 * Render mode 1 invalidates after every surface draw, so frames are produced continuously. With no
 * Surface, drawing falls back to the normal canvas.
 */
package com.zaldelia.glitchee.Library.view.glview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zaldelia.glitchee.Library.environment.FrameListener;

public class GLLinearLayout extends FrameLayout {
    private SurfaceDrawer renderer;
    /**
     * 0 means redraw on change and 1 means redraw every frame; any other value triggers neither
     * path.
     */
    private int renderMode;

    public GLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.renderer = new SurfaceDrawer();
        this.renderMode = 0;
        setupPreDrawListener();
    }

    private void setupPreDrawListener() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if ((GLLinearLayout.this.isDirty()) && GLLinearLayout.this.renderMode == 0) {
                        GLLinearLayout.this.invalidate();
                    }
                    // Returning true lets the pending draw pass go ahead.
                    return true;
                }
            });
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Canvas surfaceCanvas = this.renderer.lockCanvas(canvas);
        if (surfaceCanvas == null) {
            super.draw(canvas);
            return;
        }
        // Children render into the locked Surface canvas, and unlocking posts it and fires the
        // frame callback.
        super.draw(surfaceCanvas);
        this.renderer.unlockCanvas(surfaceCanvas);
        if (this.renderMode == 1) {
            invalidate();
        }
    }

    public void setGLEnvironment(FrameListener callback) {
        this.renderer.setEnvironment(callback);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void setSurface(Surface surface) {
        this.renderer.setSurface(surface);
    }
}
