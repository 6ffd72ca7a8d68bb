/*
 * Bends the input image with a circular wave that pulses out from a point set by the slider, plus
 * a small brightening term. Construction installs the shader and starts the clock, and onInit
 * resolves the offset, sliderValue and isActive uniforms. updateTime supplies seconds since the
 * last restart as offset, and uploadUniforms sends these values each frame.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class ShockwaveFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    /**
     * The ripples have a wavelength of 2π/60 ≈ 0.105 texture units and, from sin(l×60 − offset×9),
     * travel outward at 9/60 = 0.15 units per second. Displacement peaks at 9 × 0.01 = 0.09.
     */
    private float elapsedTime;

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * The wave center sits at (sliderValue, sliderValue) in texture coordinates, so 0.5 is the
     * middle of the image and the slider moves the center along the diagonal.
     */
    private float sliderValue = 0.5f;

    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }

    /**
     * t = abs(sin(offset)) pulses with a period of π seconds, and the ring is faded by smoothstep
     * over l / t and l * t. The added pow(|d.x * 12 + 0.5|, 8) brightens where the displacement
     * points toward +x.
     */
    private static final String shaderCode = "precision highp float;\n" +
            "varying lowp vec2 textureCoordinate;\n" +

            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "void main(){\n" +
            "lowp vec3 iResolution = vec3(1.0,1.0,1.0);\n" +
         "vec3  r = iResolution;\n" +
         "    vec2  a = textureCoordinate/r.y; \n" +
         "    vec2  p = a - r.xy * sliderValue / r.y;\n" +
         "    float l = length(p);\n" +
         "    float t = abs(sin(offset));\n" +
         "    vec2  d = (p/l * 9.)*sin(l*60.-offset*9.)*.01"+" * smoothstep(1., .4, l / t) * smoothstep(0.1, 1., l * t);\n" +
         "if(isActive==0){\n" +
         "    gl_FragColor = texture2D(inputImageTexture, a + d) + pow(abs(d.x * 12. + .5), 8.);\n" +
         "}else{\n" +
         "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
         "}\n"+
         "}";

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }


    public ShockwaveFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        // Any nonzero isActive copies the input pixel. At 0, even undisplaced pixels gain 0.5^8 ≈
        // 0.004 from the brightening term.
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // Seconds since the last restart. Because t = |sin(offset)|, the bent disk shrinks toward
        // nothing near each multiple of π seconds, since smoothstep(1, 0.4, l/t) is 0 once l
        // reaches t.
        float newTime = ((float)(System.currentTimeMillis() - startTime)) / 1000;
        // restart the timer after 20 seconds
        if (newTime >= 20) {
            startTime = System.currentTimeMillis();
        }
        elapsedTime = newTime;
    }
}
