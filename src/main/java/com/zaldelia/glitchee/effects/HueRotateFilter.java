/*
 * Rotates the hue of every pixel around the grey axis at a speed set by the slider. updateTime
 * supplies the seconds since the last reset as the offset uniform, and onInit fetches the uniform
 * locations from the linked program. uploadUniforms sends offset, the slider value and the
 * inherited isActive flag, so onInit must run before uploadUniforms. The shader builds a colour
 * matrix from the cosine and sine of the rotation angle and multiplies the sampled pixel by it; a
 * nonzero isActive passes the texel through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class HueRotateFilter extends MediaSourceDescriptor {

    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    private float phase;
    private int offsetLocation;
    private int sliderLocation;
    private float sliderValue = 0.5f;
    private int activeLocation;

    public HueRotateFilter() {

        // The angle is offset·10·sliderValue, so a slider of 0.5 turns 5 radians a second and a
        // slider of 0 holds the angle at 0. GLSL fills a mat4 column by column, and pixel * matrix
        // dots the pixel with each column. Column 0 of the first matrix therefore yields the luma
        // 0.299r + 0.587g + 0.114b, and its last column keeps alpha. At angle 0 (c = 1, s = 0) the
        // sum is close to identity: the red column becomes (1, 0, 0), green (0, 1, 0) and blue
        // (−0.001, −0.001, 1.0).
        setFragmentShader(
                ("" +
                        "precision highp float;\n" +
                        "varying lowp vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "#define SPEED 10.0\n" +
                        "uniform lowp float " + sliderName + ";\n" +
                        "uniform lowp int isActive;\n" +
                        "void main(){\n" +
                        "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                        "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                        "\n" +
                        "float c = cos(offset*SPEED*sliderValue);\n" +
                        "float s = sin(offset*SPEED*sliderValue);\n" +
                        "mat4 hueRotation =\n" +
                        "mat4(  0.299,  0.587,  0.114, 0.0,\n" +
                        "     0.299,  0.587,  0.114, 0.0,\n" +
                        "     0.299,  0.587,  0.114, 0.0,\n" +
                        "    0.000,  0.000,  0.000, 1.0) +\n" +
                        "\n" +
                        "mat4( 0.701, -0.587, -0.114, 0.0,\n" +
                        "-0.299,  0.413, -0.114, 0.0,\n" +
                        "-0.300, -0.588,  0.886, 0.0,\n" +
                        "  0.000,  0.000,  0.000, 0.0) * c +\n" +
                        "\n" +
                        "mat4( 0.168,  0.330, -0.497, 0.0,\n" +
                        "-0.328,  0.035,  0.292, 0.0,\n" +
                        " 1.250, -1.050, -0.203, 0.0,\n" +
                        " 0.000,  0.000,  0.000, 0.0) * s;\n" +
                        "\n" +
                        "vec4 pixel = texture2D(inputImageTexture, uv);\n" +
                        "if(isActive==0){\n" +
                        "gl_FragColor = pixel * hueRotation;\n" +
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
        float elapsed = elapsedMillis / 1000.0f;
        final float duration = 20.0f;
        // The window is compared in float seconds with >=, so the reset happens on the first frame
        // at or past 20.0 s.
        if (elapsed >= duration) {
            startTime = System.currentTimeMillis();
        }
        // phase is raw seconds, not scaled by 2π·0.75. It climbs to just
        // over 20 on the reset frame and then restarts near 0.
        phase = elapsed;
    }

}
