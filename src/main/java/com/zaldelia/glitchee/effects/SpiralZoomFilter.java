/*
 * Renders a recursive zoom in which nested, half-size copies of the image shrink toward the
 * centre, either in square rings or, when the constructor gets 1, in a spiral of round rings. The
 * mode is fixed at construction and sent as the isSpiral uniform. onInit looks up the uniform
 * locations in the linked program. uploadUniforms sends the elapsed seconds from updateTime, the
 * mode, the slider value and the inherited isActive flag, so onInit must run first.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class SpiralZoomFilter extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    /**
     * Location of isSpiral in the linked program; onInit sets it and uploadUniforms reads it.
     */
    int spiralLocation;
    int spiral = 0;       //switch between two mode
    private float elapsedTime;
    private int offsetLocation;
    private int sliderLocation;
    private float sliderValue = 0.5f;
    private int activeLocation;

    /**
     * Only spiralMode == 1 selects the spiral branch in the shader. Every other value gives the
     * square zoom.
     */
    public SpiralZoomFilter(int spiralMode) {
        spiral = spiralMode;
        // time is offset·sliderValue·4, and the scale 1/4^fract(time/2) falls from 1 toward 0.25
        // and then jumps back, so at slider 0.5 one zoom cycle lasts one second. In spiral mode
        // atans, the angle around the centre mapped to about [0, 1), is added first, so the cycle
        // phase changes around the circle. tri is twice the distance from the centre, per axis or
        // radially in spiral mode, and zoom = 2^floor(−log2 tri) picks the ring. For tri = 0.3,
        // −log2 gives 1.74, zoom is 2, zoom_id is 2 and div is 0.25, so uv2 = (uv − 0.25)·2 maps
        // [0.25, 0.75] onto the whole image. The outer ring has zoom 1 and div 0 and samples uv
        // directly.
        setFragmentShader(
                ("" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform lowp float " + sliderName + ";\n" +
                        "uniform lowp int isSpiral;\n" +
                        "uniform lowp int isActive;\n" +
                    "lowp vec2 iMouse=vec2(0.5,0.5);   // Need Control\n"  +
                        "#define PI 3.141592653589793238462643383279502884197169\n"+
                        "\n"+
                        "void main()\n"+
                        "{\n" +
                        "lowp vec4 orgImage = texture2D(inputImageTexture,textureCoordinate);\n"+
                        "        lowp vec2 uv = textureCoordinate.xy ;\n"+
                        "        lowp float atans = (atan(uv.x-0.5,uv.y-0.5)+3.14)/(3.14*2.0);\n"+
                        "        lowp float time = offset * (sliderValue*4.0);\n"+
                        "        uv.x -= iMouse.x;\n" +
                        "        uv.y -= iMouse.y;\n"+
                        "        if (isSpiral == 1)\n" +
                        "        {\n" +
                        "            uv *= (1./pow(4.,fract((time+atans)/2.0)));\n"+
                        "        } else {\n"  +
                        "            uv *= (1./pow(4.,fract(time/2.0)));\n"+
                        "        }\n"+
                        "        uv += .5;\n"+
                        "        lowp vec2 tri = abs(1.-(uv*2.0));\n" +
                        "        if (isSpiral == 1)\n" +
                        "        {\n" +
                        "            tri = (vec2(length(uv-.5)))*2.;\n" +
                        "        }\n"+
                        "        lowp float zoom = min(pow(2.,floor(-log2(tri.x))),pow(2.,floor(-log2(tri.y))));\n"+
                        "        lowp float zoom_id = log2(zoom)+1.;\n"+
                        "        lowp float div = ((pow(2.,((-zoom_id)-1.))*((-2.)+pow(2.,zoom_id))));\n"+
                        "        lowp vec2 uv2 = (((uv)-(div))*zoom);\n"+
                        "        lowp vec4 fragColor = vec4(texture2D(inputImageTexture,uv2).rgb,1.0);\n"+
                        "if(isActive==0){\n" +
                        "        gl_FragColor = fragColor;\n\n" +
                        "}else{\n" +
                        "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}\n" +
                        "}" +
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
        spiralLocation= GLES20.glGetUniformLocation(programId, "isSpiral");
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        // spiral is sent on every upload; the shader takes the spiral branches only when it equals
        // 1.
        GLES20.glUniform1i(spiralLocation, spiral);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        float elapsed = elapsedMillis / 1000.0f;
        final float duration = 20.0f;
        if (elapsed >= duration) {
            startTime = System.currentTimeMillis();
        }
        elapsedTime = elapsed;
    }
}
