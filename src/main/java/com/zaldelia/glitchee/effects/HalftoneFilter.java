/*
 * Replaces the input with a grid of dots on black. Each dot takes the colour sampled at its cell
 * centre, and its radius grows with that colour's luma. The constructor installs the shader,
 * onInit caches the slider and isActive locations, and uploadUniforms sends the stored spacing.
 * setSliderValue records it only.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Halftone: a grid of coloured dots on black, each dot as large as its spot is bright; the slider
 * sets the dot spacing.
 */
public class HalftoneFilter extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    /**
     * Spacing control, not clamped: the cell size is 0.008 + 0.05 * sliderValue, 0.033 at the
     * default, or about 30 cells across.
     */
    private float sliderValue = 0.5f;

    public HalftoneFilter() {
        // Cell colour comes from one sample at the cell centre. dist is measured in cell units, so
        // its largest value is about 0.707 at a cell corner. The radius is 0.7 * sqrt(lum), so
        // white nearly fills its cell, and smoothstep softens the dot edge over ±0.06. Alpha is
        // forced to 1. isActive 0 applies the effect.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float spacing = 0.008 + 0.05 * sliderValue;\n" +
                "    vec2 cell = floor(textureCoordinate / spacing);\n" +
                "    vec4 color = texture2D(inputImageTexture, (cell + vec2(0.5)) * spacing);\n" +
                "    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    float dist = length(fract(textureCoordinate / spacing) - vec2(0.5));\n" +
                "    float radius = 0.7 * sqrt(lum);\n" +
                "    float ink = 1.0 - smoothstep(radius - 0.06, radius + 0.06, dist);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(color.rgb * ink, 1.0);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        sliderLocation = GLES20.glGetUniformLocation(programId, "sliderValue");
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }
}
