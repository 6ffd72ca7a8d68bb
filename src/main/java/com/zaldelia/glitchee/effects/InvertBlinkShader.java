/*
 * Makes the image blink by inverting its RGB channels for short, regular spells while keeping
 * alpha. updateTime turns milliseconds since startTime into time, and onInit fetches the uniform
 * locations after the base class's own setup. uploadUniforms sends time as offset, the slider and
 * the inherited isActive flag through those locations. isActive 0 applies the blink; other values
 * pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class InvertBlinkShader extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";

    private float time;
    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;

    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }

    public InvertBlinkShader() {
        // Inversion happens while mod(offset/3, 0.25) < 0.125, which is the first half of every
        // 0.75 of offset. With offset growing about 4.712 per second, one cycle lasts about 0.159
        // s, so the image is inverted for about 0.08 s roughly six times a second.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "\n" +
            "uniform lowp int isActive;\n" +
            " const highp vec3 W = vec3(0.3333);\n" +
            "void main()\n" +
            "{\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "if(isActive==0){\n" +
            "if (mod(offset/3.0,0.25) < 0.125) {\n" +
            "gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
            "}\n" +
            "}else{\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n" +
            "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onInit( ) {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms( ) {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime( ) {
        super.updateTime();
        long delta = System.currentTimeMillis() - startTime;

        // restart the clock every 20 seconds
        if (delta > 20000) {
            startTime = System.currentTimeMillis();
        }

        // About 4.712 per second. On the frame the reset fires it still uses the old delta, so it
        // peaks just above 94.25.
        time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
    }
}
