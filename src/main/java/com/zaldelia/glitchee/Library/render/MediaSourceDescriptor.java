package com.zaldelia.glitchee.Library.render;

import com.zaldelia.glitchee.Library.filter.BaseTextureRenderer;

/**
 * A renderer in a RenderPipeline's chain: it draws its input texture into the framebuffer that the
 * pipeline has bound. The pause switch and the view size are shared by every renderer.
 */
public abstract class MediaSourceDescriptor extends BaseTextureRenderer {

    /**
     * 1 pauses every effect (hand mode), so each renderer passes its input through.
     */
    public static int effectPaused = 0;
    /**
     * Static, so all renderers in every pipeline share one value.
     */
    public static float viewWidth, viewHeight;
    public float touchX, touchY;
    /**
     * The size of the framebuffer that onRender draws into.
     */
    protected int frameWidth, frameHeight;

    /**
     * The pipeline sets this every frame, just before onRender.
     */
    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    /**
     * getSliderValue reads the value back.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Draws texture src into the bound framebuffer, with the slider value and pause state that
     * filter gives.
     */
    public abstract void onRender(int src, BaseTextureRenderer filter);

    /**
     * Frees the GL objects; the next onRender makes them again.
     */
    public abstract void onDestroy();
}
