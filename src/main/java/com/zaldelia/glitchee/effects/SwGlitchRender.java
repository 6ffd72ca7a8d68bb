/*
 * Splits the image into a grid of blocks. During some time windows it moves chosen blocks and
 * reorders their colour channels, all decided by a hash of block position and time step.
 * updateTime supplies the time offset and restarts it every 20 seconds. uploadUniforms sends that
 * offset with the slider value and isActive, through slots onInit looked up from programId.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Software glitch: in bursts, random rectangular blocks jump aside with their colour channels
 * swapped; the slider sets how many.
 */
public class SwGlitchRender extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public SwGlitchRender() {
        // Two clocks run here. The grid and the block choice change 12 times a second, while
        // bursts switch on or off 4 times a second and are on when their hash reaches 0.5. The
        // grid has 2 to 11 columns and 4 to 27 rows. A block is hit when its hash reaches 0.95 -
        // 0.5 * slider: 0.7 at slider 0.5, and 0.45 at full. A hit block moves up to ±0.15 across
        // and ±0.02 down, wrapped by fract, and takes one of three channel orders.
        setFragmentShader("precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main(){\n" +
                "    vec2 uv = textureCoordinate;\n" +
                "    float tick = floor(offset * 12.0);\n" +
                "    float burst = step(0.5, rand(vec2(floor(offset * 4.0), 7.0)));\n" +
                "    vec2 dims = vec2(2.0 + floor(rand(vec2(tick, 2.0)) * 10.0), 4.0 + floor(rand(vec2(tick, 3.0)) * 24.0));\n" +
                "    vec2 block = floor(uv * dims);\n" +
                "    float hit = burst * step(0.95 - 0.5 * sliderValue, rand(block + vec2(tick)));\n" +
                "    vec2 shift = (vec2(rand(block + vec2(tick, 5.3)), rand(block - vec2(tick, 1.7))) - 0.5) * vec2(0.3, 0.04);\n" +
                "    vec4 color = texture2D(inputImageTexture, fract(uv + shift * hit));\n" +
                "    float mode = rand(block * 1.3 + vec2(tick, 9.1));\n" +
                "    vec3 swapped = mode < 0.33 ? color.brg : (mode < 0.66 ? color.gbr : color.bgr);\n" +
                "    color.rgb = mix(color.rgb, swapped, hit);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = color;\n" +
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
        // Because the clock restarts every 20 seconds, the sequence of bursts and block choices
        // repeats each cycle.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
