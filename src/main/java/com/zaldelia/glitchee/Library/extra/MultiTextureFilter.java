/*
 * Renders a shader pass that samples the current input texture plus one extra image texture per
 * drawable resource id. The constructor sizes the per-texture arrays, and onInit looks up one
 * sampler uniform per extra texture. onRender lazily turns each missing texture into a bitmap,
 * using the inherited bitmap cache when present, and then into a GL texture. uploadUniforms binds
 * those textures to units 1 upward on every draw. onDestroy deletes the GL textures and zeroes
 * their ids, so a later onRender loads them again.
 */
package com.zaldelia.glitchee.Library.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.BaseTextureRenderer;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;
import com.zaldelia.glitchee.Library.filter.util.ResourceScheme;
import com.zaldelia.glitchee.Library.filter.util.TextureUtils;

public class MultiTextureFilter extends MediaSourceDescriptor {

    protected Context context;

    protected Bitmap bitmaps[];
    /**
     * Counts the input texture too, so the number of extra textures is textureCount - 1; for
     * example, three resource ids give 4.
     */
    protected int textureCount;
    protected int uniformLocations[];
    /**
     * A 0 entry means the texture is not yet uploaded; onRender loads only those entries, and
     * deleteTextures resets entries to 0.
     */
    protected int textureIds[] ;
    protected int resourceIds[];
    protected String textureNames[];

    public MultiTextureFilter(Context context, int [] resourceIds ) {
        super();
        this.context = context;
        if (resourceIds != null ) {
            this.textureCount = resourceIds.length + 1;
            this.uniformLocations = new int[this.textureCount - 1];
            this.textureIds = new int[this.textureCount - 1];
            this.bitmaps = new Bitmap[this.textureCount - 1];
            this.resourceIds = resourceIds;
        } else {
            // Without resource ids no arrays are allocated; every loop bounded by textureCount - 1
            // then runs zero times, and onRender skips loading.
            this.textureCount = 1;
        }
    }

    private void deleteTextures() {
        if ( this.textureIds != null ) {
            for( int i=0; i<this.textureIds.length; i++) {
                if ( this.textureIds[i] != 0 ) {
                    GLES20.glDeleteTextures(1, new int[]{textureIds[i]}, 0);
                    this.textureIds[i] = 0;
                }
            }
        }
    }

    /*
        Loads the extra textures on first use, then draws the given input texture
     */
    @Override
    public void onRender(int src, BaseTextureRenderer filter) {
        this.inputTexture = src;
        if ( this.textureCount > 1 ) {
            for( int i=0; i<this.textureIds.length; i++) {
                if ( this.textureIds[i] == 0 ) {
                    String resName = "";
                    // Resource ids take precedence over textureNames, and the wrapped id string
                    // also serves as the cache key below.
                    if (this.resourceIds != null ) { // Try drawable id first
                        int resId = this.resourceIds[i];
                        resName = ResourceScheme.DRAWABLE.wrap("" + resId);
                    } else if ( this.textureNames != null ) {
                        resName = this.textureNames[i];
                    }
                    // A recycled bitmap can no longer be uploaded, so it is taken again from the
                    // cache or reloaded from the resource.
                    if ( this.bitmaps[i] == null || this.bitmaps[i].isRecycled()) {
                        if ( this.bitmapCache != null ) {
                            Bitmap cachedBitmap = this.bitmapCache.get(resName);

                            if ( cachedBitmap != null && !cachedBitmap.isRecycled() ) {
                                this.bitmaps[i] = cachedBitmap;
                            } else {
                                this.bitmaps[i] = TextureUtils
                                        .loadBitmap(context, resName);
                                this.bitmapCache.put(resName, this.bitmaps[i]);
                            }

                        } else {
                            this.bitmaps[i] = TextureUtils
                                    .loadBitmap(this.context, resName);
                        }
                    }
                    this.textureIds[i] = TextureUtils
                            .loadTexture(this.bitmaps[i]);
                }
            }
        }
        // Copies the controlling filter's slider and active state before drawing, so the shader
        // sees this frame's values.
        setSliderValue(filter.getSliderValue());
        setActive(filter.getActive());
        drawFrame();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Sampler names start at inputImageTexture2: with two extras, index 0 maps to
        // inputImageTexture2 and index 1 to inputImageTexture3.
        for (int i = 0; i < this.textureCount - 1; i++) {
            this.uniformLocations[i] = GLES20.glGetUniformLocation(
                    this.programId, "inputImageTexture" + (2 + i));
        }
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        for (int i = 0; i < this.textureCount - 1; i++ ) {
            // Extra texture i goes on unit GL_TEXTURE1 + i and its sampler gets i + 1, so index 0
            // uses unit 1; if onRender has not loaded it yet, the id 0 binds the default texture
            // object.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[i]);
            GLES20.glUniform1i(this.uniformLocations[i], i + 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deleteTextures();
    }
}
