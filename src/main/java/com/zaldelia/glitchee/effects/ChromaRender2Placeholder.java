/*
 * Splits the output into four tiles that each show the whole input with a colour split and a tint.
 * No slider is used, so only time drives the shader. The constructor installs the shader and
 * starts the clock, onInit caches the offset and isActive locations, updateTime derives the
 * offset, and uploadUniforms sends it.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Collage: the picture four times in a 2x2 grid, each tile with its own colour tint and drifting
 * RGB split.
 */
public class ChromaRender2Placeholder extends MediaSourceDescriptor {

    /**
     * Uniform locations filled by onInit.
     */
    private int offsetLocation;
    private int activeLocation;
    private long startTime;
    private float time;

    public ChromaRender2Placeholder() {
        // tile = floor(uv * 2) numbers the tiles id = x + 2y: (0,0) is 0, (1,0) is 1, (0,1) is 2
        // and (1,1) is 3. p = fract(uv * 2) maps each tile back to the full picture. The split
        // direction turns by 1.57, about a quarter turn, per id, and its length pulses between
        // 0.0024 and 0.012. The tint tests against 0.5, 1.5 and 2.5 to avoid exact float equality;
        // id 3 stays untinted. With isActive non-zero the plain input is drawn at
        // textureCoordinate, untiled.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    vec2 tile = floor(textureCoordinate * 2.0);\n" +
                "    vec2 p = fract(textureCoordinate * 2.0);\n" +
                "    float id = tile.x + 2.0 * tile.y;\n" +
                "    vec2 split = 0.012 * (0.6 + 0.4 * sin(offset * 2.0 + id * 1.57)) * vec2(cos(id * 1.57), sin(id * 1.57));\n" +
                "    vec3 tint = vec3(1.25, 0.8, 1.15);\n" +
                "    if (id > 2.5) {\n" +
                "        tint = vec3(1.0, 1.0, 1.0);\n" +
                "    } else if (id > 1.5) {\n" +
                "        tint = vec3(1.25, 1.15, 0.65);\n" +
                "    } else if (id > 0.5) {\n" +
                "        tint = vec3(0.7, 1.15, 1.25);\n" +
                "    }\n" +
                "    vec4 color = texture2D(inputImageTexture, p);\n" +
                "    float red = texture2D(inputImageTexture, p + split).r;\n" +
                "    float blue = texture2D(inputImageTexture, p - split).b;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(vec3(red, color.g, blue) * tint, color.a);\n" +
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
        // Elapsed seconds, restarted once 20 is reached. The restart frame still receives the full
        // value, and the next frame begins near 0.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
