/*
 * Pulses a radial distortion inside the circle of radius 0.5 around the image center. Its strength
 * comes from the slider value, stored as touchX, and its timing from offset. updateTime converts
 * elapsed time into offset, and uploadUniforms sends offset, touchX and isActive on each draw,
 * using locations found in onInit.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class TouchZoomFilter extends MediaSourceDescriptor {

    private int activeLocation;
    private String offsetName = "offset";
    private float time;

    private int offsetLocation;

    private long startTime;

    private final String touchXName = "touchX";
    private int touchXLocation;
    private float touchX = 0.5f;

    public TouchZoomFilter() {
        // Each pixel inside the circle samples along its direction to the center, displaced by f =
        // exp(touchX * sin(offset) * (d - 0.5)) - 1, which is 0 at the rim and outside. Example:
        // touchX 0.5, sin 1 and d 0.1 give f ≈ -0.18, so the sample moves away from the center.
        // When sin is negative, f is positive and samples move inward.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float offset;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform lowp int isActive;\n" +
                "#define iResolution vec2(1.0,1.0)\n" +
                "#define taps 6.0\n" +
                "#define tau 6.28 \n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(0.5,0.5) \n" +
                "void main()\n" +
                "{\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 center = vec2( .5 );\n" +
                "vec2 dir = normalize( center - uv );\n" +
                "float d = length( center - uv );\n" +
                "float factor = touchX * sin( offset );\n" +
                "float f = exp( factor * ( d - .5 ) ) - 1.;\n" +
                "if( d > .5 ) f = 0.;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv + f * dir );\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");

        startTime = System.currentTimeMillis();
    }

    /**
     * The slider value becomes the strength factor touchX; 0 makes f zero everywhere.
     */
    @Override
    public void setSliderValue(float touchX) {
        this.touchX = touchX;
    }

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(this.programId,
                offsetName);

        touchXLocation = GLES20.glGetUniformLocation(this.programId,
                touchXName);

        activeLocation = GLES20.glGetUniformLocation(this.programId,
                "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(touchXLocation, touchX);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long totalMilliSec = System.currentTimeMillis() - startTime;
        if ( totalMilliSec > 20000 ) {
            startTime = System.currentTimeMillis();
        }
        float seconds = totalMilliSec / 1000.0f;
        // offset grows by 2π · 0.75 per second, so sin(offset) repeats every 1 / 0.75 ≈ 1.33 s,
        // and the elapsed time restarts after 20 s.
        this.time = seconds * 2.0f * 3.14159f * 0.75f;
    }
}
