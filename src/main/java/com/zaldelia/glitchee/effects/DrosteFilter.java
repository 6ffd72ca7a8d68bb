/*
 * Remaps each pixel onto square rings that repeat at a scale of 3, and shifts the ring scale over
 * time so the nesting appears to zoom inward. The constructor installs the shader and starts the
 * clock, and onInit caches the offset and isActive locations. updateTime derives the offset, and
 * uploadUniforms sends it.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Droste effect: the picture nested inside itself, each copy a third the size towards the centre,
 * slowly zooming in.
 */
public class DrosteFilter extends MediaSourceDescriptor {

    private int offsetLocation;
    private int activeLocation;
    private long startTime;
    private float time;

    public DrosteFilter() {
        // m is the square (max-axis) distance from the centre, floored at 0.0001 so the centre
        // pixel does not divide by zero. lr is log(2m), shifted by up to ln 3 over a 10-second
        // cycle, then wrapped into [-ln 3, 0), so each pixel samples a ring of half-size between
        // 1/6 and 1/2. At offset 0 a point at m = 0.25 maps to itself. At offset 5 the shift is
        // about 0.55 and it samples from about 0.43 instead. isActive 0 applies the mapping.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 z = textureCoordinate - vec2(0.5);\n" +
                "    float m = max(max(abs(z.x), abs(z.y)), 0.0001);\n" +
                "    float lnScale = log(3.0);\n" +
                "    float lr = log(2.0 * m) - fract(offset * 0.1) * lnScale;\n" +
                "    lr = mod(lr, lnScale) - lnScale;\n" +
                "    vec2 p = vec2(0.5) + z / m * 0.5 * exp(lr);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, p);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // Elapsed seconds, restarted at 20. Because the zoom cycle is 10 seconds, the restart
        // lines up with two full cycles.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
