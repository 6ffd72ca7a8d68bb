/*
 * Overlays moving concentric rings centred on the middle of the texture by scaling each pixel's
 * colour by 0.5 to 1.5. updateTime measures seconds since a start time, and uploadUniforms sends
 * them unchanged as offset, beside the slider and isActive. The shader uses offset modulo 2, so
 * the ring phase restarts every 2 seconds.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class RingPulseFilter extends MediaSourceDescriptor {
    private final String sliderUniformName;
    private long startTimeMillis;
    /**
     * Seconds since start, from 0 to about 20, sent raw as offset rather than scaled into an
     * angle.
     */
    private float elapsedSeconds;
    private float sliderValue=0.5f;
    private String offsetUniformName = "offset";
    private int offsetLocation;
    private int sliderLocation;
    private int isActiveLocation;
    @Override
    public void setSliderValue(float value)
    {
        sliderValue=value;
    }
    public RingPulseFilter()
    {
        super();
        sliderUniformName="sliderValue";
        // z = 1 + 0.5 sin((r + tempTime*slider)/(slider*0.02+0.002)), where r is the negative
        // squared distance from (0.5,0.5). At slider 0.5 the divisor is 0.012, so one ring spans
        // about 0.075 of squared distance. As time grows, a fixed phase needs a smaller r, which
        // pushes the rings outward. Alpha is forced to 1 in the effect branch.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const lowp vec2 iMouse = vec2(0.5,0.5);\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec2 U = textureCoordinate;\n" +
                "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "    lowp float invAr = 1.0;\n" +
                "    lowp float tempTime = mod(offset,2.0);\n" +
                "    lowp vec2 center = iMouse;\n" +
                "    lowp float speed = 1.0 * sliderValue ;     //0.5\n" +
                "    lowp vec4 OrgClr  = texture2D(inputImageTexture,textureCoordinate);\n" +
                "    lowp vec3 col = OrgClr.xyz ;\n" +
                "    lowp vec3 texcol;\n" +
                "    lowp float x = (center.x-uv.x);\n" +
                "    lowp float y = (center.y-uv.y) *invAr;\n" +
                "    lowp float r = -(x*x + y*y);\n" +
                "    lowp float z = 1.0 + 0.5*sin((r+tempTime*speed)/((sliderValue*0.02)+0.002)); //0.013\n" +
                "    texcol.x = z;\n" +
                "    texcol.y = z;\n" +
                "    texcol.z = z;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = vec4(col*texcol,1.0);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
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
        GLES20.glUniform1f(offsetLocation, elapsedSeconds);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    /**
     * Resets the start once 20 s or more have passed. That frame still sends the full elapsed
     * time, and the next frame restarts near 0.
     */
    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        float elapsedSec = elapsedTimeMillis / 1000.0f;
        if (elapsedSec >=20)
        {
            startTimeMillis = System.currentTimeMillis();
        }
        elapsedSeconds = elapsedSec;

    }
}
