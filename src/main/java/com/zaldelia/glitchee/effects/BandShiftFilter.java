/*
 * Renders an animated band-shift effect: the fragment shader keeps the middle half of the image
 * and, on alternating slices of the animated offset, fills the outer quarters with colour-inverted
 * copies taken from the centre. updateTime turns wall-clock time since the last reset into phase.
 * onInit looks up the uniform locations in the linked program. uploadUniforms then sends phase,
 * the slider value and the inherited isActive flag, so onInit has to run before uploadUniforms.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class BandShiftFilter extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    private float phase;
    private int offsetLocation;
    private int sliderLocation;
    private float sliderValue = 0.5f;
    private int activeLocation;

    public BandShiftFilter() {

        // Columns with x from 0.25 to 0.75 always sample straight through. Outside them, while
        // mod(offset, 0.10) is below 0.05, the sample moves toward the centre and its RGB is
        // inverted: x = 0.1 reads from 0.475, and x = 0.9 drops by 0.5 and then gains 0.375 to
        // read from 0.775. Offset grows by about 4.71 a second, so each 0.05 half-window lasts
        // about 10.6 ms and the bands flicker fast. A nonzero isActive returns the unmodified
        // texel instead.
        setFragmentShader(
                ("" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform lowp float " + sliderName + ";\n" +
                        "\n" +
                        "uniform lowp int isActive;\n" +
                        "const highp vec3 W = vec3(0.3333);\n" +
                        "highp float rand(highp vec2 co) {\n" +
                        "     return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
                        " }\n" +
                        "void main()\n" +
                        "{\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "     if (uv.x >= 0.25 && uv.x <= 0.75) {\n" +
                        "         gl_FragColor = texture2D(inputImageTexture,uv);\n" +
                        "     } else {\n" +
                        "         if (mod(offset,0.10) < 0.05) {\n" +
                        "             if (uv.x >= 0.75) {\n" +
                        "                 uv.x -= 0.5;\n" +
                        "             }\n" +
                        "             uv.x += 0.375;\n" +
                        "             gl_FragColor = texture2D(inputImageTexture,uv);\n" +
                        "             gl_FragColor = vec4((1.0 - gl_FragColor.rgb), gl_FragColor.w);\n" +
                        "         } else {\n" +
                        "             gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
                        "         }\n" +
                        "     }\n" +
                        "if(isActive==0){\n" +
                        "gl_FragColor = gl_FragColor;\n" +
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
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        if (elapsedMillis > 20000) {
            startTime = System.currentTimeMillis();
        }
        // Elapsed seconds are scaled by 2·π·0.75, about 4.712 per second, so 1000 ms gives 4.712.
        // elapsedMillis was read before the reset, so on the reset frame phase is about 94.2, and
        // on the next frame it restarts near 0.
        phase = elapsedMillis / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }
}
