/*
 * Reflects the part of the image on one side of the diagonal from (0,0) to (1,1) across that line
 * and leaves the other side as it is. The only uniform it adds is isActive, which is looked up in
 * onInit and sent on every draw.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class MirrorLineFilter extends MediaSourceDescriptor {
    private int activeLocation;

    public MirrorLineFilter() {
        // With P0 = (0,0) and P1 = (1,1), d equals half of (x - y, y - x). The value under becomes
        // 1 once x exceeds y by more than about 0.00002 and 0 when x ≤ y, so P - 2d swaps the
        // coordinates to (y, x). Example: (0.8, 0.2) gives d = (0.3, -0.3), under = 1, and a
        // sample at (0.2, 0.8). isActive other than 0 shows the input unchanged.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp int isActive;\n" +
                "#define MIRROR_P0X 0.\n" +
                "#define MIRROR_P0Y 0.\n" +
                "#define MIRROR_P1X 1.\n" +
                "#define MIRROR_P1Y 1.\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "float height = iResolution.y;\n" +
                "bool above = (textureCoordinate.y > height/2.);\n" +
                "vec2 P = textureCoordinate.xy / iResolution.xy;\n" +
                "vec2 P0 = vec2(MIRROR_P0X, MIRROR_P0Y);\n" +
                "vec2 P1 = vec2(MIRROR_P1X, MIRROR_P1Y);\n" +
                "vec2 w = P-P0;\n" +
                "vec2 vL = P1-P0;\n" +
                "vec2 d = w - (dot(w,vL)/dot(vL,vL))*vL;\n" +
                "float under =  -d.y;\n" +
                "under = clamp(under*100000., 0.,1.);\n" +
                "P = abs(P - 2.*d*under);\n" +
                "vec4 color = texture2D(inputImageTexture, P);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = color;\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    protected void onInit() {
        super.onInit();
        activeLocation = GLES20.glGetUniformLocation(this.programId,
                "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1i(activeLocation, isActive);
    }
}
