/*
 * Averages two copies of the input that share a position-dependent wobble and are displaced in
 * opposite directions by a time-varying amount. The constructor installs the shader and starts the
 * clock, and onInit caches the offset, slider and isActive locations. updateTime derives the
 * offset, and uploadUniforms sends it with the stored sway.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Drunk double vision: two wobbling copies of the picture swaying apart and together; the slider
 * sets the sway.
 */
public class DrunkRender extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    /**
     * Sway control, not clamped: the shader uses 0.005 + 0.045 * sliderValue, 0.0275 texture units
     * at the default.
     */
    private float sliderValue = 0.5f;

    public DrunkRender() {
        // The wobble is 0.4 * sway and varies with both position and time, so it bends the picture
        // rather than only moving it. The two copies differ only by ±apart, which reaches sway
        // horizontally and half of it vertically, on different frequencies so the copies do not
        // move in a fixed loop. The 50/50 mix averages alpha as well. isActive 0 applies the
        // effect.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float sway = 0.005 + 0.045 * sliderValue;\n" +
                "    vec2 wobble = sway * 0.4 * vec2(sin(uv.y * 5.0 + offset * 2.3), cos(uv.x * 4.0 + offset * 1.9));\n" +
                "    vec2 apart = sway * vec2(sin(offset * 1.7), 0.5 * cos(offset * 1.1));\n" +
                "    vec4 left = texture2D(inputImageTexture, uv + wobble + apart);\n" +
                "    vec4 right = texture2D(inputImageTexture, uv + wobble - apart);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = mix(left, right, 0.5);\n" +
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
        // Seconds since startTime. Once 20 are reached the reference resets; this frame still uses
        // the full value, and later frames restart near 0.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
