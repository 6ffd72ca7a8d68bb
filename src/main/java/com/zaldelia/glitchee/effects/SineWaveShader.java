/*
 * Makes the image wobble horizontally with a travelling sine wave whose speed comes from the
 * slider. setSliderValue maps the slider into speedValue, and updateTime turns milliseconds since
 * startTime into time. onInit looks up the offset, speed and isActive uniforms in the linked
 * program, and uploadUniforms sends the values through those locations, so it relies on onInit
 * running first. isActive 0 applies the wobble; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class SineWaveShader extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private final String speedName = "speed";

    private float time;
    private int offsetLocation;
    private int speedLocation;
    private int activeLocation;
    private long startTime;

    /**
     * The default 5.0 is what setSliderValue gives for a slider of 0.5.
     */
    private float speedValue = 5.0f;

    // the slider position is scaled to the wave speed
    @Override
    public void setSliderValue(float value) {
        speedValue = value * 10.0f;
    }

    public SineWaveShader() {
        // x moves by sin(y·8π + offset·speed)/100. That gives four full waves over the height,
        // each shifting at most 0.01 of the width. At slider 0.5, a speed of 5 advances the phase
        // by about 23.6 radians per second.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float speed;\n" +
            "uniform lowp int isActive;\n" +
            "void main()\n" +
            "{\n" +
            "vec2 iResolution = vec2(1.0, 1.0);\n" +
            "vec2 texcoord = textureCoordinate;\n" +
            "texcoord.x += sin(texcoord.y * 4.0 * 2.0 * 3.14159 + offset*speed) / 100.0;\n" +
            "if(isActive==0){\n" +
            "gl_FragColor = texture2D(inputImageTexture, texcoord);\n" +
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
        speedLocation = GLES20.glGetUniformLocation(programId, speedName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms( ) {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(speedLocation, speedValue);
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

        // About 4.712 per second. The frame that triggers the reset still uses the old delta, just
        // above 94.25.
        time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
    }
}
