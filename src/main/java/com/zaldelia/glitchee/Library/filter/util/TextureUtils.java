package com.zaldelia.glitchee.Library.filter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads images named by ResourceScheme and turns bitmaps into GL textures.
 */
public class TextureUtils {

    /**
     * Decodes drawable://id at its own pixel size; null for a name of no known scheme.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        if (!ResourceScheme.DRAWABLE.belongsTo(name)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, the bitmap keeps the file's pixel size instead of being scaled for
        // the screen density.
        options.inScaled = false;
        // The path must be a decimal resource id; anything else throws NumberFormatException.
        return BitmapFactory.decodeResource(context.getResources(),
                Integer.parseInt(ResourceScheme.DRAWABLE.crop(name)), options);
    }

    /**
     * Returns the id of a new linear, edge-clamped texture holding the bitmap.
     */
    public static int loadTexture(Bitmap bitmap) {
        // Needs a current GL context and leaves the new texture bound on the active unit.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0, taking the format from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textures[0];
    }
}
