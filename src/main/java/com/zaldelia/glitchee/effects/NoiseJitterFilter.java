/*
 * Displaces every pixel by a pseudo-random amount scaled by the slider, which gives a grainy
 * jitter. onInit looks up the uniform locations in the linked program. uploadUniforms sends the
 * elapsed seconds from updateTime, the slider value and the inherited isActive flag, so onInit
 * must run before uploadUniforms. A nonzero isActive shows the untouched texel.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class NoiseJitterFilter extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    private float elapsedTime;
    private int offsetLocation;
    private int sliderLocation;
    private float sliderValue = 0.5f;
    private int activeLocation;

    public NoiseJitterFilter() {
        // rand takes fract of sin(a) + 51·cos(b), built from two dot products of the coordinate,
        // so it lies in [0, 1) and depends only on the coordinate, not on time. Both components of
        // rnd come from the same call, so the shift runs along the diagonal and only toward larger
        // coordinates. Each axis moves by rnd·sliderValue·0.05: a slider of 0.5 shifts by up to
        // 0.025 of the image, and a slider of 0 leaves it unmoved.
        setFragmentShader(
                ("" +
                 "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture;\n"+
                    "uniform float " + offsetName + ";\n"+
                        "varying vec2 textureCoordinate;\n"+
                    "uniform lowp float " + sliderName + ";\n"+
                    "uniform lowp int isActive;\n" +
                    "lowp float rand(lowp vec2 uv) {\n"+
                    "    lowp float a = dot(uv, vec2(92., 80.));\n"+
                    "    lowp float b = dot(uv, vec2(41., 62.));\n"+
                     "    lowp float x = sin(a) + cos(b) * 51.;\n"+
                    "    return fract(x);\n"+
                    "}\n"+
                    "void main()\n"+
                    "{\n" +
                    "    lowp vec2 iResolution = vec2(1.0,1.0);\n"+
                    "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
                    "    lowp vec2 rnd = vec2(rand(uv), rand(uv));\n"+
                    "    uv += (rnd * sliderValue ) * 0.05 ;\n" +
                    "if(isActive==0){\n" +
                    "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                    "}else{\n" +
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                    "}"+
                    ""
        ));

        startTime = System.currentTimeMillis();
    }

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        // Float seconds since startTime; once they reach 20.0, startTime is reset and the next
        // frame counts from about 0.
        float elapsed = elapsedMillis / 1000.0f;
        final float duration = 20.0f;
        if (elapsed >= duration) {
            startTime = System.currentTimeMillis();
        }
        elapsedTime = elapsed;
    }
}
