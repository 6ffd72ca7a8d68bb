/*
 * Warps the image with a time-varying smooth remap of both axes and scales its brightness by the
 * touchX uniform, which the slider sets. Four sine waves of the offset uniform choose Hermite
 * tangents along the edges of the unit square, so the picture bulges and squeezes while its
 * borders stay in place. updateTime converts wall-clock time to phase, and onInit fetches the
 * uniform locations from the linked program. uploadUniforms sends phase, touchX and the inherited
 * isActive flag, so onInit has to come first. A nonzero isActive shows the untouched texel.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class HermiteGridFilter extends MediaSourceDescriptor {

    private String offsetName = "offset";
    private final String touchXName = "touchX";
    private long startTime;
    private float phase;
    private int offsetLocation;
    private int touchXLocation;
    private float touchXValue = 0.5f;
    private int activeLocation;

    /**
     * The shader's h00, h10, h01 and h11 are the cubic Hermite basis functions, and Hermite(0, 1,
     * m0, m1, x) returns 0 at x = 0 and 1 at x = 1 whatever the tangents. With both tangents at 1
     * it returns x itself. With both at 3, x = 0.25 becomes 0.15625 + 3·0.140625 − 3·0.046875 =
     * 0.4375, so the sample point for that pixel moves from 0.25 to 0.4375.
     */
    public HermiteGridFilter() {

        // a, b, c and d oscillate in [0, 1] at 1, 1.5, 2 and 2.5 times offset. Each axis's two
        // tangents blend a pair of them across the other axis and are scaled by 3, so tangents
        // range from 0 to 3. Because iResolution is 1, fract(0.05*uv) equals 0.05*uv while the
        // warped uv lies in [0, 1], so the mix factor stays within [0, 0.05]. With touchX at 0.5
        // the colour is multiplied by 0.5 to 0.525, which makes touchX work mostly as a brightness
        // level.
        setFragmentShader(
                ("" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform lowp int isActive;\n" +
                        "#define iResolution vec2(1.0,1.0)\n" +
                        "uniform float touchX;\n" +
                        "uniform float touchY;\n" +
                        "#define iMouse vec2(0.5,0.5) \n" +
                        "float h00(float x) { return 2.*x*x*x - 3.*x*x + 1.; }\n" +
                        "float h10(float x) { return x*x*x - 2.*x*x + x; }\n" +
                        "float h01(float x) { return 3.*x*x - 2.*x*x*x; }\n" +
                        "float h11(float x) { return x*x*x - x*x; }\n" +
                        "float Hermite(float p0, float p1, float m0, float m1, float x)\n" +
                        "{\n" +
                        "return p0*h00(x) + m0*h10(x) + p1*h01(x) + m1*h11(x);\n" +
                        "}\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                        "float a = sin(offset * 1.0)*0.5 + 0.5;\n" +
                        "float b = sin(offset * 1.5)*0.5 + 0.5;\n" +
                        "float c = sin(offset * 2.0)*0.5 + 0.5;\n" +
                        "float d = sin(offset * 2.5)*0.5 + 0.5;\n" +
                        "float y0 = mix(a, b, uv.x);\n" +
                        "float y1 = mix(c, d, uv.x);\n" +
                        "float x0 = mix(a, c, uv.y);\n" +
                        "float x1 = mix(b, d, uv.y);\n" +
                        "uv.x = Hermite(0., 1., 3.*x0, 3.*x1, uv.x);\n" +
                        "uv.y = Hermite(0., 1., 3.*y0, 3.*y1, uv.y);\n" +
                        "vec3 color = texture2D(inputImageTexture, vec2(uv.x, uv.y)).xyz;\n" +
                        "vec2 grid = fract(0.05*iResolution.xy*uv);\n" +
                        "if(isActive==0){\n" +
                        "gl_FragColor = vec4(mix(touchX, 1., 0.5*(grid.x + grid.y))*color,1.0);\n" +
                        "}else{\n" +
                        "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}\n" +
                        "}"+
                        ""
        ));
        startTime = System.currentTimeMillis();
    }

    // The slider value drives the touchX uniform in this filter.
    @Override
    public void setSliderValue(float value) {
        touchXValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        touchXLocation = GLES20.glGetUniformLocation(programId, touchXName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        if (elapsedMillis > 20000) {
            startTime = System.currentTimeMillis();
        }
        // About 4.712 per second, so the fastest wave, offset·2.5, advances about 11.8 radians a
        // second until the 20-second reset.
        phase = elapsedMillis / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }

}
