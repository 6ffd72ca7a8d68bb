/*
 * Blends each pixel with a second sample taken at a moving offset. The direction of that offset
 * follows a clock that updateTime restarts every 20 seconds and that uploadUniforms passes in as
 * offset. setSliderValue only stores how far the ghost drifts. onInit looks up the three uniform
 * slots that uploadUniforms fills, including isActive, on every upload.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * A ghost: the picture blended with a copy of itself that drifts around; the slider sets how far it
 * drifts.
 */
public class ShiftBlendFilter extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public ShiftBlendFilter() {
        // The ghost's offset follows (sin 1.3t, cos 0.9t) scaled by 0.01 + 0.1 * slider, which is
        // 0.06 at slider 0.5. The ghost makes up 45% of the colour, and alpha stays the
        // original's. Ghost coordinates outside 0 to 1 are left to the texture's wrap mode.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 shift = (0.01 + 0.1 * sliderValue) * vec2(sin(offset * 1.3), cos(offset * 0.9));\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec4 ghost = texture2D(inputImageTexture, textureCoordinate + shift);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(mix(color.rgb, ghost.rgb, 0.45), color.a);\n" +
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
        // The frame at 20 seconds or more keeps its value, and the next frame begins near 0. At
        // that point the ghost jumps back to its starting offset of (0, scale).
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
