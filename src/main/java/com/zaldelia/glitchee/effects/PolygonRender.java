/*
 * Builds a GL fragment filter whose shader places every texture coordinate on a staggered hexagon
 * grid, samples the image once at the centre of the nearest cell and darkens pixels near that
 * cell's border. The slider value and the inherited isActive flag are the only inputs:
 * setSliderValue stores the value, onInit looks up the two uniform slots from programId, and
 * uploadUniforms sends both values.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

/**
 * Hexagon mosaic: the picture as flat hexagonal cells with dark seams; the slider sets the cell
 * size.
 */
public class PolygonRender extends MediaSourceDescriptor {

    private int sliderLocation;
    private int activeLocation;
    private float sliderValue = 0.5f;

    public PolygonRender() {
        // Two lattices offset by half a cell are tested, and the nearer centre wins. A cell is
        // 0.015 + 0.08 * slider of the texture wide: 0.055 at slider 0.5, and 0.095 at full. Any
        // isActive other than 0 passes the image through unchanged.
        setFragmentShader("precision mediump float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "    float size = 0.015 + 0.08 * sliderValue;\n" +
                "    vec2 grid = vec2(1.0, 1.7320508);\n" +
                "    vec2 p = textureCoordinate / size;\n" +
                "    vec2 a = mod(p, grid) - 0.5 * grid;\n" +
                "    vec2 b = mod(p - 0.5 * grid, grid) - 0.5 * grid;\n" +
                "    vec2 local = dot(a, a) < dot(b, b) ? a : b;\n" +
                "    vec4 color = texture2D(inputImageTexture, (p - local) * size);\n" +
                "    float edge = max(abs(local.x), dot(abs(local), vec2(0.5, 0.8660254)));\n" +
                "    color.rgb *= 1.0 - 0.35 * smoothstep(0.44, 0.5, edge);\n" +
                "if(isActive==0){\n" +
                "    gl_FragColor = color;\n" +
                "}else{\n" +
                "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    public void setSliderValue(float sliderValue) {
        // The value is not clamped, and it takes effect at the next uploadUniforms call.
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
