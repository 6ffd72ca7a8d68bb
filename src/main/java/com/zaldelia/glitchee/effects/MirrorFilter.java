/*
 * Mirrors one half of the image onto the other, as chosen by the choice value fixed at
 * construction: 1 to 4 each pick a single half, and 5 mirrors both axes. onInit looks up the
 * choice and isActive uniforms once, and uploadUniforms sends them on every draw.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class MirrorFilter extends MediaSourceDescriptor {

    private String choiceName = "choice";

    /**
     * Package-visible and read on every uploadUniforms, so a change takes effect on the next draw.
     */
    int choice;
    private int choiceLocation;
    private int isActiveLocation;

    public MirrorFilter(int choice) {
        this.choice = choice;
        // Each mirror maps the covered half to 1 - coordinate. For choice 1, x = 0.8 samples x =
        // 0.2 while x below 0.5 is untouched; choice 3 maps y up to 0.5 to 1 - y. A choice outside
        // 1 to 5 leaves coordinates as they are, and isActive other than 0 shows the input
        // unmirrored.
        setFragmentShader("precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform int choice;\n" +
                "uniform lowp int isActive;\n" +
                "void main(){\n" +
                "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                "vec2 p = textureCoordinate.xy/iResolution.xy;\n" +
                "// Left Mirror\n" +
                "if(choice == 1){\n" +
                "p.x -= step(0.5, p.x) * (p.x-0.5) * 2.0;\n" +
                "}\n" +
                "// Right Mirror\n" +
                "if(choice == 2){\n" +
                "p.x += step(p.x, 0.5) * (0.5-p.x) * 2.0;\n" +
                "}\n" +
                "// Top Mirror\n" +
                "if(choice == 3){\n" +
                "p.y -= step(p.y, 0.5) * (p.y-.5) * 2.0;\n" +
                "}\n" +
                "// Bottom Mirror\n" +
                "if(choice == 4){\n" +
                "p.y += step(0.5, p.y) * (0.5-p.y) * 2.0;\n" +
                "}\n" +
                "// Quad Mirror\n" +
                "if(choice == 5){\n" +
                "p.x += step(p.x, 0.5) * (0.5-p.x) * 2.0;\n" +
                "p.y += step(0.5, p.y) * (0.5-p.y) * 2.0;\n" +
                "}\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = texture2D(inputImageTexture, p);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
    }

    @Override
    protected void onInit() {
        super.onInit();
        choiceLocation = GLES20.glGetUniformLocation(this.programId,
                choiceName);
        isActiveLocation = GLES20.glGetUniformLocation(this.programId,
                "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1i(choiceLocation, choice);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }
}
