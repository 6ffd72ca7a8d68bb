/*
 * Produces an animated RGB-split glitch: a value-noise fragment shader now and then rolls the
 * picture vertically, shifts each scanline sideways by a noise amount and reads red, green and
 * blue from slightly different positions. updateTime derives phase from wall-clock time, and
 * onInit looks up the uniform locations in the linked program. uploadUniforms sends phase, the
 * slider value and the inherited isActive flag, so onInit must have run before uploadUniforms.
 * When isActive is nonzero the shader returns the source texel untouched.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class GlitchRgbFilter extends MediaSourceDescriptor {

    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    private float phase;
    private int offsetLocation;
    private int sliderLocation;
    private float sliderValue = 0.5f;
    private int activeLocation;


    /**
     * Inside the shader, hash maps a 2D point to a pseudo-random value in [-1, 1]. The
     * one-argument noise blends the hashes at the four surrounding lattice corners with the
     * smoothstep weight f*f*(3-2f), which gives smooth value noise. The two-argument noise runs a
     * fixed two-pass loop that sums layers with weights 0.5 and 0.25, rotating and scaling the
     * point by the 1.6/1.2 matrix between passes.
     */
    public GlitchRgbFilter() {

        // main wraps offset into [35, 42) and derives a glitch strength from cos(time*0.5). When
        // the noise at (time, time) times that strength exceeds 0.62, the frame rolls vertically,
        // wrapping with mod 1.0. The sideways shift nh depends only on uv.y through hp = (0,
        // uv.y), so whole rows move together. Each channel then samples at an offset scaled by nh:
        // with nh = 0.1, red reads at +(0.01, 0.008), green at +(0.003, 0) and blue at +(0.01, 0),
        // which pulls the colours apart.
        setFragmentShader(
                ("" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform lowp float " + sliderName + ";\n" +
                        "\n" +
                        "uniform lowp int isActive;\n" +
                        "highp float hash(highp vec2 p) {\n" +
                        "  highp   float h = dot(p,vec2(127.1,311.7));\n" +
                        "     return -1.0 + 2.0*fract(sin(h)*43758.5453123);\n" +
                        " }\n" +
                        "highp float noise(highp vec2 p) {\n" +
                        "     highp vec2 i = floor(p);\n" +
                        "     highp vec2 f = fract(p);\n" +
                        "     highp vec2 u = f*f*(3.0-2.0*f);\n" +
                        "     return mix(mix(hash( i + vec2(0.0,0.0) ),\n" +
                        "                    hash( i + vec2(1.0,0.0) ), u.x),\n" +
                        "                mix( hash( i + vec2(0.0,1.0) ),\n" +
                        "                    hash( i + vec2(1.0,1.0) ), u.x), u.y);\n" +
                        " }\n" +
                        "highp float noise(highp vec2 p, int oct) {\n" +
                        "highp mat2 m = mat2( 1.6,  1.2, -1.2,  1.6 );\n" +
                        " highp float f  = 0.0;\n" +
                        "     for(int i = 1; i < 3; i++){\n" +
                        "       highp  float mul = 1.0/pow(2.0, float(i));\n" +
                        "         f += mul*noise(p);\n" +
                        "         p = m*p;\n" +
                        "     }\n" +
                        "     return f;\n" +
                        " }\n" +
                        "void main()\n" +
                        "{\n" +
                        "     highp vec2 uv = textureCoordinate;\n" +
                        "     highp float time = mod(offset, 7.0) + 35.0;\n" +
                        "     highp float glitch = pow(cos(time*0.5)*1.2+1.0, 1.2);\n" +
                        "     if(noise(time+vec2(0, 0))*glitch > 0.62){\n" +
                        "         uv.y = mod(uv.y+noise(vec2(time*4.0, 0)), 1.0);\n" +
                        "     }\n" +
                        "     highp vec2 hp = vec2(0.0, uv.y);\n" +
                        "     highp float nh = noise(hp*7.0+time*10.0, 3) * (noise(hp+time*0.3)*0.8);\n" +
                        "     nh += noise(hp*100.0+time*10.0, 3)*0.02;\n" +
                        "     highp float rnd = 0.0;\n" +
                        "     if(glitch > 0.0){\n" +
                        "         rnd = hash(uv);\n" +
                        "         if(glitch < 1.0){\n" +
                        "             rnd *= glitch;\n" +
                        "         }\n" +
                        "     }\n" +
                        "     nh *= glitch + rnd;\n" +
                        "     highp float r = texture2D(inputImageTexture, uv+vec2(nh, 0.08)*nh).r;\n" +
                        "     highp float g = texture2D(inputImageTexture, uv+vec2(nh-0.07, 0.0)*nh).g;\n" +
                        "     highp float b = texture2D(inputImageTexture, uv+vec2(nh, 0.0)*nh).b;\n" +
                        "     highp vec3 col = vec3(r, g, b);\n" +
                        "if(isActive==0){\n" +
                        "gl_FragColor =  vec4(col.rgb, 1.0);\n" +
                        "}else{\n" +
                        "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}\n" +
                        "}"+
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
        // These lookups need programId to refer to the linked program; the locations are reused on
        // every uploadUniforms call.
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        if (elapsedMillis > 20000) {
            startTime = System.currentTimeMillis();
        }
        // About 4.712 per second, so phase reaches about 94.2 before the 20-second reset. The
        // shader folds it with mod 7.0 (94.2 leaves about 3.2), so the reset makes the pattern
        // jump instead of wrapping smoothly.
        phase = elapsedMillis / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }

}
