/*
 * Turns each pixel pure black or white by comparing its luma with a slider-driven threshold, and
 * forces alpha to 1. The constructor installs the shader, onInit caches the slider and isActive
 * locations, and uploadUniforms sends the stored values. setSliderValue only records the threshold
 * until the next upload.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Two-tone: every pixel black or white by its brightness; the slider sets the threshold.
 */
public class BinaryRender extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    /**
     * Threshold control: the shader compares luma with 0.1 + 0.8 * sliderValue, so 0..1 spans
     * 0.1..0.9 and the default gives 0.5; values outside 0..1 are not clamped.
     */
    private float sliderValue = 0.5f;

    public BinaryRender() {
        // Luma uses the 0.299/0.587/0.114 weights. step is inclusive, so a pixel exactly at the
        // threshold turns white. isActive 0 selects the two-tone output and any other value the
        // untouched input.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    float tone = step(0.1 + 0.8 * sliderValue, lum);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(vec3(tone), 1.0);\n" +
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
