package com.zaldelia.glitchee.Library.environment;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zaldelia.glitchee.Library.environment.scale.ScaleType;
import com.zaldelia.glitchee.Library.render.RenderPipeline;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the output of a RenderPipeline, placed by the scale type and turned by quarter turns. The
 * view keeps one GL thread; a newly started pipeline replaces the previous one on that thread at
 * the next frame.
 */
public class SurfaceFitView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private int rotation90Degrees;
    private volatile RenderPipeline pendingPipeline;
    private RenderPipeline pipeline;
    private int surfaceWidth, surfaceHeight;
    private boolean surfaceCreated;

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Turns the picture by n quarter turns counterclockwise; any n is taken modulo 4.
     */
    public void setRotation90Degrees(int n) {
        // The double modulo keeps negative n in 0..3: -1 gives ((-1 % 4) + 4) % 4 = 3.
        this.rotation90Degrees = ((n % 4) + 4) % 4;
    }

    public int getRotation90Degrees() {
        return rotation90Degrees;
    }

    /**
     * Shows pipeline from the next frame on. One that was started but never shown is released.
     */
    public void setPipeline(RenderPipeline pipeline) {
        // A pipeline replaced here before any frame took it is released now, on the calling
        // thread.
        RenderPipeline skipped = pendingPipeline;
        pendingPipeline = pipeline;
        if (skipped != null) {
            skipped.release();
        }
    }

    /**
     * The x and y scale of the quad that shows a source of the given size, once turned, in this
     * view: FIT_CENTER keeps all of it inside, CENTER_CROP fills the view.
     */
    public float[] getDisplayScale(int sourceWidth, int sourceHeight) {
        // Odd turns show the source on its side, so its width and height trade places.
        if (rotation90Degrees % 2 == 1) {
            int turned = sourceWidth;
            sourceWidth = sourceHeight;
            sourceHeight = turned;
        }
        // An unknown source or surface size gives the unscaled full-view quad.
        if (sourceWidth <= 0 || sourceHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return new float[]{1f, 1f};
        }
        float sx = (float) surfaceWidth / sourceWidth;
        float sy = (float) surfaceHeight / sourceHeight;
        float s = scaleType == ScaleType.FIT_CENTER ? Math.min(sx, sy) : Math.max(sx, sy);
        // Surface 1000x500 and source 500x500 give sx 2 and sy 1. FIT_CENTER then returns {0.5, 1}
        // and CENTER_CROP returns {1, 2}.
        return new float[]{sourceWidth * s / surfaceWidth, sourceHeight * s / surfaceHeight};
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Lets onDrawFrame tell whether the GL context exists yet.
        surfaceCreated = true;
        if (pipeline != null) {
            pipeline.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (pipeline != null) {
            pipeline.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        RenderPipeline next = pendingPipeline;
        // A pipeline set before the surface exists waits here. It is then created and sized on the
        // GL thread, with no EGL config passed.
        if (next != null && surfaceCreated) {
            pendingPipeline = null;
            if (pipeline != null) {
                // The old pipeline is freed on the GL thread, where its GL objects live.
                pipeline.release();
            }
            pipeline = next;
            pipeline.onSurfaceCreated(gl, null);
            pipeline.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
        }
        if (pipeline != null) {
            pipeline.onDrawFrame(gl);
        }
    }
}
