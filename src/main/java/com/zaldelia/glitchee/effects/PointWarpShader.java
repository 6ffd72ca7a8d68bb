/*
 * Warps the image by pulling its four corners along sine paths and mapping each pixel bilinearly
 * between the moved corners; the slider sets both how fast and how far the corners move.
 * updateTime supplies time as plain seconds, and onInit looks up the uniform locations in the
 * linked program. uploadUniforms sends time as offset, the slider and the inherited isActive flag
 * through those locations. isActive 0 applies the warp; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class PointWarpShader extends MediaSourceDescriptor
{
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";

    private float time;
    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;

    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
    public PointWarpShader() {
        // Each corner sits at its unit-square position plus amp·k·(±sin, ±sin) of its own phases,
        // with amp = slider and corner time = offset·5·slider. At slider 0 every corner stays put
        // and p equals uv, so the image is unchanged. At slider 0.5 the (0, 0) corner can move up
        // to 0.275 per axis, and its phases run 2.5 times faster than offset.
        super.setFragmentShader("precision mediump float;\n"+
            "uniform sampler2D inputImageTexture;\n"+
            "uniform float offset;\n"+
            "varying vec2 textureCoordinate;\n"+
            "uniform lowp float sliderValue;\n"+
            "uniform lowp float sliderValue2;\n"+
            "uniform lowp int isActive;\n"+
            "void main()\n"+
            "{\n"+
            "    lowp vec2 iResolution = vec2(1.0,1.0);\n"+
            "    lowp  vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
            "    lowp float time = offset * (sliderValue*5.0);\n"+
            "    lowp float amp = 1.0 * sliderValue;\n"+
            "    lowp vec2 p0 = vec2(0.0, 0.0) + amp * 0.55 * vec2(sin(time*1.1), -sin(time*0.9));\n"+
            "    lowp vec2 p1 = vec2(1.0, 0.0) + amp * 0.4 * vec2(-sin(time*1.2), sin(time*0.8));\n"+
            "    lowp vec2 p2 = vec2(0.0, 1.0) + amp * 0.6 * vec2(sin(time*1.3), -sin(time*1.7));\n"+
            "    lowp vec2 p3 = vec2(1.0, 1.0) + amp * 0.7 * vec2(-sin(time*0.8), sin(time*0.7));\n"+
            "    lowp vec2 pd0 = mix(p0, p2, uv.y);\n"+
            "    lowp vec2 pd1 = mix(p1, p3, uv.y);\n"+
            "    lowp vec2 p = mix(pd0, pd1, uv.x);\n"+
            "if(isActive==0){\n"+
            "    gl_FragColor = texture2D(inputImageTexture, p);\n\n"+
            "}else{\n"+
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
            "}\n"+
            "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onInit( ) {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms( ) {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime( ) {
        super.updateTime();
        // This is raw seconds, not the 4.712-per-second scale. A frame at or past 20 s still
        // uploads that value before the restart takes effect.
        float t = (System.currentTimeMillis() - startTime) / 1000.0f;

        // restart the clock every 20 seconds
        if ( t >= 20.0f ) {
            startTime = System.currentTimeMillis();
        }
        time = t;
    }
}
