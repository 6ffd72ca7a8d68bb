/*
 * Zooms the input about its centre following a two-pulse curve that repeats each second. The
 * constructor installs the shader and starts the clock, and onInit caches the offset, slider and
 * isActive locations. updateTime derives the offset in seconds, and uploadUniforms sends it with
 * the stored strength.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Zooms the picture in a heartbeat rhythm, two quick pulses then a rest each second; the slider
 * sets the pulse strength.
 */
public class HeartBeatRender extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    /**
     * Strength control, not clamped: the peak extra zoom is 0.04 + 0.36 * sliderValue, 0.22 at the
     * default.
     */
    private float sliderValue = 0.5f;

    public HeartBeatRender() {
        // t = offset mod 1 repeats each second. Two Gaussian pulses peak at t = 0.08 and t = 0.32,
        // the second at 0.7 strength, and the factor 18 makes each last only a few hundredths of a
        // second, so they barely overlap. Dividing the offset from the centre by zoom magnifies
        // the picture. With the default strength the first peak reaches a zoom of about 1.22.
        // isActive 0 applies the zoom.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float t = mod(offset, 1.0);\n" +
                "    float d1 = (t - 0.08) * 18.0;\n" +
                "    float d2 = (t - 0.32) * 18.0;\n" +
                "    float beat = exp(-d1 * d1) + 0.7 * exp(-d2 * d2);\n" +
                "    float zoom = 1.0 + (0.04 + 0.36 * sliderValue) * beat;\n" +
                "    vec2 p = (textureCoordinate - vec2(0.5)) / zoom + vec2(0.5);\n" +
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
        // Elapsed seconds, restarted at 20. Since 20 is a whole number of one-second beats, the
        // restart keeps the rhythm.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
