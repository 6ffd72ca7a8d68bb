/*
 * Cuts the input image into vertical stripes and shifts alternate stripes up and down by a moving
 * sine wave, so neighbouring stripes slide against each other. Construction installs the shader
 * and starts the clock, and onInit resolves the offset, sliderValue and isActive uniforms.
 * updateTime scales elapsed time into offset, and uploadUniforms sends these values each frame.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class WavyStripeFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Sets the stripe width: the shader uses 30 × (slider + 0.05) + 0.2 pixels of a fixed
     * 720-pixel width. The default 0.5 gives about 16.7 px and roughly 43 stripes, and 0 gives 1.7
     * px.
     */
    private float sliderValue = 0.5f;

    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }


    /**
     * x1 is floor(0.2 − uv.x × 720/width) mod 2, so neighbouring stripes alternate between 0 and
     * 1. Stripes with 0 sample y1 lower and the others y1 higher, shifting adjacent stripes in
     * opposite directions by up to 0.04 texture units. y1 = |sin(uv.x − uv.y + timeTemp)| × 0.04,
     * where timeTemp = mod(offset, 20) × 15 because the built-in swing value is 0.5. The phase
     * depends on uv.x − uv.y, so the crests run diagonally.
     */
    private static final String shaderCode =
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform float offset;\n" +
                    "uniform lowp float sliderValue;\n" +
                    " lowp float sliderValue2=0.5 ;\n" +  //swing
                    " lowp float frameWidth=720.0;\n" +
                    " lowp float frameHeight=1280.0;\n" +
                    "\n" +
                    "uniform lowp int isActive;\n" +
                    "void main()\n" +
                    "{\n" +
                      "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                    " vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                     "        lowp vec2 uv1 = uv;\n" +
                     "        lowp vec2 uv2 = uv;\n" +
                     "        lowp vec4 finalColor  = texture2D(inputImageTexture ,textureCoordinate );\n" +
                     "        lowp float temDiv = (30.0  *(sliderValue+0.05))+ 0.2;  //2.0\n" +
                     "        lowp float timeTemp  = mod(offset,20.0) * (sliderValue2*30.0);\n" +
                     "        lowp float x  = mod(floor(uv1.x * frameWidth / temDiv), 2.0);\n" +
                     "        lowp float x1 = mod(floor(0.2-uv2.x * frameWidth / temDiv), 2.0);\n" +
                     "        lowp float y1 =abs(sin((uv1.x-uv1.y + timeTemp))) * 0.04;\n" +
                     "        if (x1 == 0.0 )\n" +
                     "        {\n" +
                     "            finalColor =  texture2D(inputImageTexture, 1.0*(uv2 + vec2(0. , -y1)));\n" +
                     "        }\n" +
                     "        else\n" +
                     "        {\n" +
                     "            finalColor =  texture2D(inputImageTexture, 1.0*(uv1 + vec2(0. , y1)));\n" +
                     "        }\n" +
                     "if(isActive==0){\n" +
                     "        gl_FragColor = finalColor;\n" +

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


    public WavyStripeFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        // Any nonzero isActive makes the shader return the input pixel without the stripe shift.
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
        // offset advances about 4.712 per second, so timeTemp moves about 70.7 radians per second
        // and |sin| repeats about 22 times a second. mod(offset, 20) wraps it again about every
        // 4.2 s.
        elapsedTime = newTime * 2 * 3.14159f * 0.75f;
    }
}
