/*
 * Builds a four-way mirrored, self-multiplied image: the shader folds texture coordinates about
 * the centre on both axes, samples two sheared points from the folded coordinate and multiplies
 * the two colours. onInit looks up the offset and isActive uniform locations in the linked
 * program. uploadUniforms sends the elapsed seconds from updateTime and the inherited isActive
 * flag, so onInit must run first. A nonzero isActive shows the source texel.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class MirrorFilter2 extends MediaSourceDescriptor {
    private String offsetName = "offset";
    private long startTime;
    private float elapsedTime;
    private int offsetLocation;
    private int activeLocation;

    public MirrorFilter2() {
        // abs(2x − 1) maps 0 and 1 to 1 and maps 0.5 to 0, so each quadrant shows the same
        // mirrored source. For texture coordinate (0.75, 0.5) the folded uv is (0.5, 0) and sin(0)
        // is 0, so the two samples come from (0.5, 0.5) and (0.5, 0). A product of colours in [0,
        // 1] is never brighter than either sample in any channel.
        setFragmentShader(("" +
                "precision highp float;\n" +
                "varying lowp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float " + offsetName + ";\n" +
                "uniform lowp int isActive;\n" +
                "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                "void main(){\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "\n" +
                "    uv.x = (abs(uv.x*2.0-1.0));\n" +
                "    uv.y = (abs(uv.y*2.0-1.0));\n" +
                "    vec2 left  = vec2(uv.x - sin(uv.x*uv.y), uv.x);\n" +
                "    vec2 right = vec2(uv.x + sin(uv.x*uv.y), uv.y);\n" +
                "     \n" +
                "    vec4 color = texture2D(inputImageTexture, left) * texture2D(inputImageTexture, right);\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = color;\n\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}"+
                ""
        ));
        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        // Seconds since the last reset. startTime is first set in the constructor, so the first
        // window begins when the filter is created.
        float elapsed = elapsedMillis / 1000.0f;
        final float duration = 20.0f;
        if (elapsed >= duration) {
            startTime = System.currentTimeMillis();
        }
        elapsedTime = elapsed;
    }
}
