/*
 * Replaces green-screen pixels of the input image with a moving rainbow plasma and leaves other
 * colors as they are. Construction installs the shader and starts the clock, and onInit finds the
 * offset, sliderValue and isActive uniforms. updateTime keeps offset as seconds since the last
 * 20-second restart, and uploadUniforms sends these values to the program. The slider sets how
 * fast the plasma moves.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class GreenPlasmaFilter extends MediaSourceDescriptor {

    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Multiplied by 12 in the shader: the default 0.5 gives speed 6, so advanceA ≈ 6.34/512 × 18.2
     * × 6 ≈ 1.35 radians per second of offset.
     */
    private float sliderValue = 0.5f;

    private int isActiveLocation;
    private long startTime;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }

    /**
     * The key compares each pixel with the reference green (0.173, 0.5, 0.106) by distance scaled
     * by sqrt(3). A distance under about 0.17 (greenness 0.9) is fully replaced, one over about
     * 0.52 (greenness 0.7) is untouched, and the range between blends linearly. plasma() sums four
     * sines driven by offset, wraps (4+n)/4, which spans 0..2, into 0..1, and adds the source red
     * so the hue follows image detail. rainbow() wraps any hue, even a negative one, into 0..1;
     * h=0 gives pure red and h=1/3 pure green.
     */
    private static final String shaderCode = "precision highp float;\n" +
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
           "uniform float offset;\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
            "vec3 rainbow(float h) {\n" +
            "h = mod(mod(h, 1.0) + 1.0, 1.0);\n" +
            "float h6 = h * 6.0;\n" +
            "float r = clamp(h6 - 4.0, 0.0, 1.0) +\n" +
                    "clamp(2.0 - h6, 0.0, 1.0);\n" +
           "float g = h6 < 2.0\n" +
                    "? clamp(h6, 0.0, 1.0)\n" +
                    ": clamp(4.0 - h6, 0.0, 1.0);\n" +
            "float b = h6 < 4.0\n" +
                    "? clamp(h6 - 2.0, 0.0, 1.0)\n" +
                    ": clamp(6.0 - h6, 0.0, 1.0);\n" +
            "return vec3(r, g, b);\n"+
            "}\n" +"\n" +
            "vec3 plasma(vec2 fragCoord)\n" +
            "{\n" +
            "float speed = sliderValue*12.0;\n" +
            "\n" +"float scale =2.5;\n" +
           "\n" +
           " float startA = 563.0 / 512.0;\n" +
            " float startB = 233.0 / 512.0;\n" +
            " float startC = 4325.0 / 512.0;\n" +
            " float startD = 312556.0 / 512.0;\n" +
            "\n" +
            " float advanceA = 6.34 / 512.0 * 18.2 * speed;\n" +
            " float advanceB = 4.98 / 512.0 * 18.2 * speed;\n" +
            " float advanceC = 4.46 / 512.0 * 18.2 * speed;\n" +
            " float advanceD = 5.72 / 512.0 * 18.2 * speed;\n" +
           "\n" +
           "vec2 uv = fragCoord * scale / iResolution.xy;\n" +
           "\n" +
           "float a = startA + offset * advanceA;\n" +
           "float b = startB + offset * advanceB;\n" +
           "float c = startC + offset * advanceC;\n" +
           "float d = startD + offset * advanceD;\n" +
            "\n" +
            "float n = sin(a + 3.0 * uv.x) +\n" +
                   "sin(b - 4.0 * uv.x) +\n" +
                   "sin(c + 2.0 * uv.y) +\n" +
                   "sin(d + 5.0 * uv.y);\n" +
            "\n" +
            "n = mod(((4.0 + n) / 4.0), 1.0);\n" +
            "\n" +
            "vec2 tuv = fragCoord.xy / iResolution.xy;\n" +
            "n += texture2D(inputImageTexture, tuv).r;\n" +
           "\n" +
           "return rainbow(n);\n" +
            "}\n"+
            "void main(){\n"+
            "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
          "\n" +
          "vec3 green = vec3(0.173, 0.5, 0.106);\n" +
          "vec3 britney = texture2D(inputImageTexture, uv).rgb;\n" +
          "float greenness = 1.0 - (length(britney - green) / length(vec3(1, 1, 1)));\n" +
          "float britneyAlpha = clamp((greenness - 0.7) / 0.2, 0.0, 1.0);\n" +
          "if(isActive==0){\n"+
          "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0) + vec4(plasma(textureCoordinate) * britneyAlpha, 1.0);\n" +
          "\n" +
                    "}else{\n"+
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
                    "}\n"+"}";

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        // Any nonzero isActive makes the shader output the input pixel unchanged, with no keying.
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }


    public GreenPlasmaFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // Seconds since the last restart; the four plasma phases return to their start values when
        // this goes back to 0.
        float newTime = ((float)(System.currentTimeMillis() - startTime)) / 1000;
        // restart the timer after 20 seconds
        if (newTime >= 20) {
            startTime = System.currentTimeMillis();
        }
        // Raw seconds reach the shader; at speed 6, sine a advances about 27 radians over a
        // 20-second run before the restart.
        elapsedTime = newTime;
    }
}
