/*
 * Applies a looping glitch effect: for part of each short cycle the image is blended with a
 * randomly shifted copy of itself, then pixels right of a moving threshold turn gray. updateTime
 * turns elapsed wall-clock time into the offset uniform. uploadUniforms sends offset, slider value
 * and the active flag on each draw, using locations looked up once in onInit.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class GlitchNoiseFilter extends MediaSourceDescriptor {

    private int activeLocation;
    private String offsetName = "offset";
    private float time;

    private int offsetLocation;

    private long startTime;

    private final String sliderName = "sliderValue";
    private int sliderLocation;
    /**
     * Uploaded on every draw; it stays 0.5 until setSliderValue is called.
     */
    private float sliderValue = 0.5f;

    public GlitchNoiseFilter() {
        // The shader folds offset * 0.75 into a cycle of length 4.5. Below 2.0 the image is
        // unchanged, and from 2.0 to 2.5 it is mixed 50/50 with a copy shifted by up to 0.05 in x
        // and y. From 2.5 onward, pixels with x > (time - 2.5) * 0.5 become the average of their
        // RGB channels. isActive 0 keeps the effect, and any other value shows the plain input.
        setFragmentShader("precision mediump float;\n" +

                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "const highp vec3 W = vec3(0.3333);\n" +
                "highp float rand(highp vec2 co) {\n" +
                "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                " }\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "gl_FragColor = textureColor;\n" +
                "     float time = mod(offset * 0.75,4.5);\n" +
                "     if (time >= 2.0) {\n" +
                "         if (time < 2.5) {\n" +
                "             float t = mod(time,2.0);\n" +
                "             float x = rand(vec2(t));\n" +
                "             float y = rand(vec2(x,t));\n" +
                "             x = mod(x,0.1) - 0.05;\n" +
                "             y = mod(y,0.1) - 0.05;\n" +
                "             gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,textureCoordinate + vec2(x,y)),0.5);\n" +
                "         } else {\n" +
                "             float t2 = (time - 2.5) * 0.5;\n" +
                "             if (textureCoordinate.x > t2) {\n" +
                "                 float luminance = dot(textureColor.rgb, W);\n" +
                "                 gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                "             }\n" +
                "         }\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = gl_FragColor;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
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
        offsetLocation = GLES20.glGetUniformLocation(this.programId,
                offsetName);

        sliderLocation = GLES20.glGetUniformLocation(this.programId,
                sliderName);
        activeLocation = GLES20.glGetUniformLocation(this.programId,
                "isActive");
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
        long totalMilliSec = System.currentTimeMillis() - startTime;
        // Past 20 s the start is reset, but this frame still uses the old elapsed value; the next
        // frame starts near zero.
        if ( totalMilliSec > 20000 ) {
            startTime = System.currentTimeMillis();
        }
        float seconds = totalMilliSec / 1000.0f;
        // Example: 1 s after start gives time = 2 * 3.14159 * 0.75 ≈ 4.71; the shader folds 4.71 *
        // 0.75 ≈ 3.53 into the gray phase with a threshold of about 0.52.
        this.time = seconds * 2.0f * 3.14159f * 0.75f;
    }
}
