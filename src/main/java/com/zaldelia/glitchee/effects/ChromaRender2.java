/*
 * Shifts the red sample one way and the blue sample the other along a direction that swings with
 * time, leaving green in place. The constructor installs the shader and starts the clock, and
 * onInit caches the offset, slider and isActive locations. updateTime derives the offset from
 * elapsed seconds, and uploadUniforms sends it with the stored slider value.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Animated RGB split: the red and blue channels drift apart and back; the slider sets how far.
 */
public class ChromaRender2 extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    /**
     * Split strength, not clamped: the amplitude is 0.004 + 0.04 * sliderValue texture units,
     * 0.024 at the default 0.5.
     */
    private float sliderValue = 0.5f;

    public ChromaRender2() {
        // The split follows sin(offset * 2), a period of about 3.14 seconds, and changes sign, so
        // red and blue swap sides. Its vertical part is 0.35 times the horizontal one, scaled
        // again by cos(offset * 1.3). Green and alpha come from the unshifted sample. isActive 0
        // shows the split and any other value the input.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float amount = (0.004 + 0.04 * sliderValue) * sin(offset * 2.0);\n" +
                "    vec2 split = amount * vec2(1.0, 0.35 * cos(offset * 1.3));\n" +
                "    vec4 color = texture2D(inputImageTexture, uv);\n" +
                "    float red = texture2D(inputImageTexture, uv + split).r;\n" +
                "    float blue = texture2D(inputImageTexture, uv - split).b;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(red, color.g, blue, color.a);\n" +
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
        // Elapsed seconds. At 20 the reference resets, so this frame gets about 20 and the next
        // about 0, keeping sin and cos arguments small at the cost of a jump.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
