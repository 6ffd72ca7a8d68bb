/*
 * Cuts the picture into horizontal bands and slides each band sideways by a pseudo-random amount.
 * The time offset from updateTime selects a new pattern at fixed steps. A hash inside the shader
 * makes the pattern depend only on the step number and the band index, so every pixel of a band
 * moves together. The uniforms are filled by uploadUniforms through slots that onInit looked up.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Slices the picture into horizontal strips shifted sideways by random amounts that change several
 * times a second; the slider sets the shift size.
 */
public class SlicerRender extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public SlicerRender() {
        // The pattern changes 8 times a second, since tick = floor(offset * 8). Each tick picks 6
        // to 31 bands. A band shifts by up to ±(0.01 + 0.2 * slider), which is ±0.11 at slider
        // 0.5, or stays put when its own hash falls below 0.35. fract wraps shifted pixels round
        // to the opposite side.
        setFragmentShader("precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float tick = floor(offset * 8.0);\n" +
                "    float slices = 6.0 + floor(rand(vec2(tick, 1.0)) * 26.0);\n" +
                "    float row = floor(uv.y * slices);\n" +
                "    float shift = (rand(vec2(row, tick)) - 0.5) * (0.02 + 0.4 * sliderValue);\n" +
                "    shift *= step(0.35, rand(vec2(tick, row + 17.0)));\n" +
                "    vec2 p = vec2(fract(uv.x + shift), uv.y);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, p);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
        sliderLocation = GLES20.glGetUniformLocation(programId, "sliderValue");
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // After the restart at 20 seconds, tick runs again from 0 to about 160 with the same
        // hashes, so the sequence of patterns repeats every cycle.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
