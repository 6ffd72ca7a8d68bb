/*
 * Fills each triangle of a square grid with one colour, sampled at that triangle's centroid. Each
 * square is cut along a diagonal whose direction alternates from square to square. Only the slider
 * value and isActive reach the shader: setSliderValue stores the value, onInit looks up the two
 * uniform slots after super.onInit(), and uploadUniforms sends both.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Triangle mosaic: the picture as flat-coloured triangles, each filled with the colour at its
 * centre; the slider sets their size.
 */
public class TriangleRender extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    private float sliderValue = 0.5f;

    public TriangleRender() {
        // Cells are 0.01 + 0.08 * slider wide, which is 0.05 at slider 0.5. flip is 1 on alternate
        // cells in a checkerboard and mirrors x, so the diagonal changes direction. For example,
        // in an unflipped cell f = (0.8, 0.3) lies below the diagonal, so the sample point is the
        // cell corner plus (2/3, 1/3) of a cell.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float size = 0.01 + 0.08 * sliderValue;\n" +
                "    vec2 cell = floor(textureCoordinate / size);\n" +
                "    vec2 f = fract(textureCoordinate / size);\n" +
                "    float flip = mod(cell.x + cell.y, 2.0);\n" +
                "    f.x = mix(f.x, 1.0 - f.x, flip);\n" +
                "    vec2 centre = f.x > f.y ? vec2(2.0 / 3.0, 1.0 / 3.0) : vec2(1.0 / 3.0, 2.0 / 3.0);\n" +
                "    centre.x = mix(centre.x, 1.0 - centre.x, flip);\n" +
                "    vec2 p = (cell + centre) * size;\n" +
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
