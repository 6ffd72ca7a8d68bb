/*
 * Recolours each pixel by looking it up in a second texture, treated as an 8x8 grid of 64x64 tiles
 * in a 512x512 image, then blends the result with the original by an intensity. The constructor
 * passes the resource id to the multi-texture base and installs the shader. onInit caches the
 * intensity and isActive locations, and uploadUniforms sends the stored intensity, which
 * setSliderValue replaces.
 */
package com.zaldelia.glitchee.effects;

import android.content.Context;
import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.extra.MultiTextureFilter;

/**
 * Recolours the picture through a 512x512 colour lookup image of 8x8 tiles, mixed in by the
 * intensity.
 */
public class LookupFilter extends MultiTextureFilter {

    private int intensityLocation;
    private int activeLocation;
    /**
     * Blend weight sent as the intensity uniform: 0 keeps the original colour and 1 uses the
     * looked-up colour fully.
     */
    private float lookupIntensity = 1.0f;

    public LookupFilter(Context context, int resId) {
        super(context, new int[]{resId});
        setIntensity(1.0f);
        // Blue picks the tile: color.b * 63 gives a tile index. For example, blue 0.5 gives 31.5,
        // so tile 31 (column 7, row 3) and tile 32 (column 0, row 4) are sampled and mixed 50/50.
        // Red and green pick the point inside a tile. The half-texel offset and the 0.125 - 1/512
        // span keep samples on texel centres, from 0.5/512 to 0.125 - 0.5/512, so they never bleed
        // into the next tile. isActive 0 applies the lookup.
        setFragmentShader("precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp float intensity;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float blue = color.b * 63.0;\n" +
                "    vec2 quad1;\n" +
                "    quad1.y = floor(floor(blue) / 8.0);\n" +
                "    quad1.x = floor(blue) - quad1.y * 8.0;\n" +
                "    vec2 quad2;\n" +
                "    quad2.y = floor(ceil(blue) / 8.0);\n" +
                "    quad2.x = ceil(blue) - quad2.y * 8.0;\n" +
                "    vec2 inTile = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
                "    vec4 looked1 = texture2D(inputImageTexture2, quad1 * 0.125 + inTile);\n" +
                "    vec4 looked2 = texture2D(inputImageTexture2, quad2 * 0.125 + inTile);\n" +
                "    vec4 looked = mix(looked1, looked2, fract(blue));\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = mix(color, vec4(looked.rgb, color.a), intensity);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    /**
     * Used as the intensity directly, with no clamping, so values outside 0..1 extrapolate the
     * mix.
     */
    @Override
    public void setSliderValue(float value) {
        lookupIntensity = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(intensityLocation, lookupIntensity);
        GLES20.glUniform1i(activeLocation, isActive);
    }
}
