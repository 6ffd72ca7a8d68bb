/*
 * Builds a tilted red band that sweeps across the input and adds a brighter core at its centre.
 * The constructor installs the shader and starts the clock. onInit caches the three uniform
 * locations, updateTime turns elapsed wall-clock time into the shader's offset, and uploadUniforms
 * sends offset, slider and isActive. setSliderValue only stores the width, which reaches the GPU
 * at the next upload.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * A red beam: a bright red band sweeping across the picture; the slider sets the beam width.
 */
public class BeamFilter extends MediaSourceDescriptor {

    /**
     * Uniform locations read in onInit; until onInit has run they hold 0, so uploads before then
     * target the wrong slots.
     */
    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    /**
     * Width control, not clamped here: the shader maps 0..1 to a band half-width of 0.02..0.22
     * texture units, 0.12 at the default 0.5.
     */
    private float sliderValue = 0.5f;

    public BeamFilter() {
        // The band position repeats every 2.5 seconds through fract(offset * 0.4) and runs from
        // -width-0.15 to 1+width+0.15, so it enters and leaves fully off-screen even with the 0.3
        // tilt; with width 0.12, pos goes from -0.27 to 1.27. An isActive of 0 draws the beam; any
        // other value passes the input through.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float width = 0.02 + 0.2 * sliderValue;\n" +
                "    float pos = fract(offset * 0.4) * (1.0 + 2.0 * width + 0.3) - width - 0.15;\n" +
                "    float d = abs(textureCoordinate.x + 0.3 * (textureCoordinate.y - 0.5) - pos);\n" +
                "    float band = 1.0 - smoothstep(0.0, width, d);\n" +
                "    float core = 1.0 - smoothstep(0.0, 0.25 * width, d);\n" +
                "    vec3 beam = mix(color.rgb, vec3(1.0, 0.08, 0.05), 0.75 * band) + vec3(1.0, 0.5, 0.4) * 0.35 * core;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(beam, color.a);\n" +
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
        // Seconds since startTime. Once 20 are reached the reference is reset, so this frame still
        // gets the full value and the next starts near 0; that keeps the float offset small but
        // makes the sweep jump.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
