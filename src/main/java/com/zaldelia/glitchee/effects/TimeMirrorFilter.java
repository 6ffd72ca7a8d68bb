/*
 * Blends the input image with a zoomed-in copy of itself whose zoom grows over each cycle and then
 * snaps back, giving a repeating pulse toward the image center. The constructor installs the
 * shader and starts the clock, and updateTime turns elapsed time into offset. uploadUniforms sends
 * offset, sliderValue and isActive once onInit has found their locations.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class TimeMirrorFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Default cycle divisor, the same value setSliderValue gives for an input of 0.5.
     */
    private float sliderValue = 3.5f;

    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        // Maps the input to a cycle divisor: 0.5 gives 3.5 and 1 gives 6. An input of 0 still
        // gives 1, so the shader does not divide by zero for inputs of 0 or more.
        sliderValue = (value + 0.2f) * 5;

    }

    /**
     * time = mod(offset/sliderValue, 1), and sampling at 0.5 + (uv−0.5)(1−time) magnifies by
     * 1/(1−time), for example 2× at time 0.5. The overlay weight 0.5 × (0.6−time) is 0.3 at the
     * start, 0 at 0.6 and negative after that. With the default 3.5 and offset rising about 4.71
     * per second, one cycle lasts 3.5/4.712 ≈ 0.74 s.
     */
    private static final String shaderCode =
           "precision mediump float;\n" +
                   "uniform sampler2D inputImageTexture;\n" +
                   "uniform float offset;\n" +
                   "varying vec2 textureCoordinate;\n" +
                   "uniform mediump float sliderValue;\n" +
                   "\n" +
                   "uniform lowp int isActive;\n" +
                "void main()\n" +
                "{\n" +
                "     highp vec2 uv = textureCoordinate;\n" +
                "     highp float time = mod(offset/sliderValue,1.0);\n" +
                "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
                "     uv.x += (0.5-uv.x)*fract(time);\n" +
                "     uv.y += (0.5-uv.y)*fract(time);\n" +
                "     //uv.y += (1.0-uv.y)*fract(time);\n" +
                "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
                    "if(isActive==0){\n"+
                "gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}";


    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }


    public TimeMirrorFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        // Any nonzero isActive makes the shader output the unmodified input pixel.
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        // restart the timer after 20 seconds
        if (elapsedMillis > 20000) {
            // The restart only shows up on the next frame; offset reaches about 94.2 first and
            // then falls back near 0.
            startTime = System.currentTimeMillis();
        }
        float newTime = ((float) elapsedMillis) / 1000;
        // 2 × 3.14159 × 0.75 ≈ 4.712 offset units per second of wall time.
        elapsedTime = newTime * 2 * 3.14159f * 0.75f;
    }
}
