/*
 * Adds a glowing ring to the image in a fragment shader that is driven by a clock. updateTime
 * measures the seconds since startTime, and uploadUniforms sends that as offset along with the
 * slider value and isActive. The shader turns offset into a pulsing radius, a wobbling edge and a
 * flicker. uploadUniforms writes to the uniform slots that onInit looked up from programId.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Draws an electric blue ring glowing around the centre that pulses and flickers; the slider sets
 * its radius.
 */
public class RingFilter extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public RingFilter() {
        // The base radius is 0.08 + 0.37 * slider, which is 0.265 at slider 0.5, and time scales
        // it by up to ±8%. The glow is 0.006 / (dist + 0.004), so it reaches 1.5 on the ring line
        // before the flicker factor of 0.6 to 1.0 is applied. A thin white core is added on the
        // line itself. The tiny x bias keeps atan(y, x) off the undefined 0,0 case at the exact
        // centre.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec2 d = textureCoordinate - vec2(0.5);\n" +
                "    float r = length(d);\n" +
                "    float a = atan(d.y, d.x + 0.0001);\n" +
                "    float radius = (0.08 + 0.37 * sliderValue) * (1.0 + 0.08 * sin(offset * 6.0));\n" +
                "    float jag = 0.01 * sin(a * 13.0 + offset * 9.0) + 0.006 * sin(a * 29.0 - offset * 14.0);\n" +
                "    float dist = abs(r - radius + jag);\n" +
                "    float glow = 0.006 / (dist + 0.004) * (0.8 + 0.2 * sin(offset * 23.0));\n" +
                "    vec3 ring = vec3(0.35, 0.7, 1.0) * glow + vec3(1.0) * (1.0 - smoothstep(0.0, 0.004, dist));\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(color.rgb + ring, color.a);\n" +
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
        // Elapsed time starts again every 20 seconds. The frame that reaches 20 still gets its
        // full value, and the next frame begins near 0, so offset stays in roughly 0 to 20.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
