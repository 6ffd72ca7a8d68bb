/*
 * Displaces each texture lookup by two sine waves, one running down the rows and one across the
 * columns. Both move with a time offset that updateTime counts from startTime and restarts every
 * 20 seconds. The slider value and isActive are kept in fields and sent with the offset by
 * uploadUniforms, through the slots onInit found from programId.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Warps the picture with moving sine waves along both axes; the slider sets the amplitude.
 */
public class SinusoidWarpRender extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public SinusoidWarpRender() {
        // The amplitude is 0.005 + 0.05 * slider, which is 0.03 at slider 0.5. x shifts with
        // sin(12y + 3t) and y with sin(10x + 2.5t). Clamping repeats the border pixels instead of
        // reading past the image.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float amp = 0.005 + 0.05 * sliderValue;\n" +
                "    vec2 p = uv + amp * vec2(sin(uv.y * 12.0 + offset * 3.0), sin(uv.x * 10.0 + offset * 2.5));\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, clamp(p, 0.0, 1.0));\n" +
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
        // The clock restarts once 20 seconds have passed, and the current frame still uses the
        // value at or above 20.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
