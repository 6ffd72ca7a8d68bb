/*
 * Averages six samples taken at growing distances to the left of each pixel, with weights that
 * fall off linearly. The distance breathes with a time offset that updateTime counts from
 * startTime and resets every 20 seconds. The slider value, offset and isActive reach the shader
 * through uploadUniforms, using uniform slots that onInit finds from programId.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Smears the picture into six fading copies trailing sideways; the slider sets how far they spread.
 */
public class SmearFilter extends MediaSourceDescriptor {

    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;
    private float time;
    private float sliderValue = 0.5f;

    public SmearFilter() {
        // The weights are 1, 5/6, 4/6, 3/6, 2/6 and 1/6, which sum to 3.5, so dividing by total
        // keeps the brightness. The spacing is (0.004 + 0.03 * slider) times a factor from 0.6 to
        // 1.0, so it is at most 0.019 at slider 0.5. Samples that would fall left of the image
        // clamp to column 0.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float spread = (0.004 + 0.03 * sliderValue) * (0.8 + 0.2 * sin(offset * 2.0));\n" +
                "    vec4 sum = vec4(0.0);\n" +
                "    float total = 0.0;\n" +
                "    for (int i = 0; i < 6; i++) {\n" +
                "        float k = float(i);\n" +
                "        float w = 1.0 - k / 6.0;\n" +
                "        vec2 p = vec2(clamp(textureCoordinate.x - k * spread, 0.0, 1.0), textureCoordinate.y);\n" +
                "        sum += texture2D(inputImageTexture, p) * w;\n" +
                "        total += w;\n" +
                "    }\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = sum / total;\n" +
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
        // At 20 seconds the clock restarts, and the frame that crosses that point still gets its
        // full value.
        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        if (seconds >= 20.0f) {
            startTime = System.currentTimeMillis();
        }
        time = seconds;
    }
}
