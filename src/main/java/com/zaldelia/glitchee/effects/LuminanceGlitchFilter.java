/*
 * Turns the texture into flickering grayscale. The constructor sets a fragment shader that
 * averages RGB into one luminance and then shifts it up or down in bands chosen by the offset
 * uniform. Each frame the Java side feeds offset from a 20-second clock, plus the user slider.
 * With isActive equal to 0 the grayscale result keeps the source alpha; any other value shows the
 * texture unchanged.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class LuminanceGlitchFilter extends MediaSourceDescriptor {
    private final String sliderUniformName;
    private long startTimeMillis;
    private float phase;
    private float sliderValue=0.5f;
    private String offsetUniformName = "offset";
    private int offsetLocation;
    private int sliderLocation;
    private int isActiveLocation;
    /**
     * Unclamped; a larger value makes t wrap faster, and 0 freezes t at 0, which always takes the
     * -0.5 band.
     */
    @Override
    public void setSliderValue(float value)
    {
        sliderValue=value;
    }
    public LuminanceGlitchFilter()
    {
        super();
        sliderUniformName="sliderValue";
        // The first test flips between -0.5 and +0.3 each time offset crosses a 0.1 step, about
        // every 0.021 s at 4.71 per second. t = mod(offset*slider, 1) then picks a band: below
        // 0.33 it subtracts 0.5 more, above 0.66 it adds 0.3-0.1*i, and in between it does the
        // same unless i reaches 1.8. For t=0.5: mod(0.5,0.11)=0.06, i=0.06/0.11*7≈3.82, and mod 2
        // gives 1.82, so 0.5 is subtracted.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "\n" +
                "uniform lowp int isActive;\n" +
                "const highp vec3 W = vec3(0.3333);\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "float luminance = dot(textureColor.rgb, W);\n" +
                "    if (mod(offset,0.2) > 0.1) {\n" +
                "         luminance -= 0.5;\n" +
                "     } else {\n" +
                "         luminance += 0.3;\n" +
                "     }\n" +
                "     float t = mod(offset * sliderValue ,1.0);\n" +
                "     if (t < 0.33) {\n" +
                "         luminance -= 0.5;\n" +
                "     } else if (t < 0.66) {\n" +
                "         highp float i = mod(t,0.11) / 0.11 * 7.0;\n" +
                "         //i -= fract(i);\n" +
                "         i = mod(i,2.0);\n" +
                "         if (i < 1.8) {\n" +
                "             luminance += 0.3 - i * 0.1;\n" +
                "         } else {\n" +
                "             luminance -= 0.5;\n" +
                "         }\n" +
                "     } else {\n" +
                "         highp float i = mod(t,0.11) / 0.11 * 7.0;\n" +
                "         //i -= fract(i);\n" +
                "         i = mod(i,2.0);\n" +
                "         luminance += 0.3 - i * 0.1;\n" +
                "     }\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        startTimeMillis = System.currentTimeMillis();
    }
    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderUniformName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    /**
     * Same timing as HelixDeformFilter: phase rises about 4.71 per second and restarts after 20000
     * ms, so with slider 0.5, t wraps roughly every 0.42 s.
     */
    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        float elapsedSec = elapsedTimeMillis / 1000.0f;
        float PI = 3.14159f;
        int speed = 2;
        if (elapsedTimeMillis > 20000)
        {
            startTimeMillis = System.currentTimeMillis();
        }
        phase = (elapsedSec * speed * PI * (0.75f));
    }
}
