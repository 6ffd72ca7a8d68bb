/*
 * Turns the picture into square blocks by giving every pixel the colour sampled at its block
 * centre. The constructor installs the shader, onInit caches the slider and isActive locations,
 * and uploadUniforms sends the stored block size. setSliderValue records it only.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Pixelates the picture into square blocks; the slider sets the block size.
 */
public class PixelizeRender extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    /**
     * Block-size control, not clamped: the block is 0.005 + 0.06 * sliderValue texture units,
     * 0.035 at the default, or about 29 blocks across.
     */
    private float sliderValue = 0.5f;

    public PixelizeRender() {
        // floor(uv / block) finds the block. Adding 0.5 and scaling back gives its centre, so
        // every pixel in a block reads the same texel and the block comes out flat. Blocks are
        // square in texture coordinates. isActive 0 applies the effect.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float block = 0.005 + 0.06 * sliderValue;\n" +
                "    vec2 p = (floor(textureCoordinate / block) + vec2(0.5)) * block;\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = texture2D(inputImageTexture, p);\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        sliderLocation = GLES20.glGetUniformLocation(programId, "sliderValue");
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }
}
