/*
 * Pushes the red sample outward and the blue sample inward from the image centre by an amount that
 * grows with the squared distance from it. The constructor installs the shader, onInit caches the
 * slider and isActive locations, and uploadUniforms sends the stored strength. setSliderValue
 * records the strength only.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Chromatic aberration: red and blue pushed apart radially, more towards the edges; the slider sets
 * the strength.
 */
public class ChromaticAberrationFilter extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    /**
     * Strength control, not clamped: the shader uses 0.02 + 0.16 * sliderValue, 0.1 at the
     * default.
     */
    private float sliderValue = 0.5f;

    public ChromaticAberrationFilter() {
        // k = strength * 2 * |d|^2, so k is 0 at the centre and equals the strength at a corner,
        // where |d|^2 is 0.5. With the default, a corner pixel takes red from 1.1 times its
        // distance from the centre and blue from 0.9 times. Green and alpha stay unshifted.
        // isActive 0 applies the effect.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 d = textureCoordinate - vec2(0.5);\n" +
                "    float k = (0.02 + 0.16 * sliderValue) * 2.0 * dot(d, d);\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float red = texture2D(inputImageTexture, vec2(0.5) + d * (1.0 + k)).r;\n" +
                "    float blue = texture2D(inputImageTexture, vec2(0.5) + d * (1.0 - k)).b;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(red, color.g, blue, color.a);\n" +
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
