/*
 * Renders an animated cellular blob pattern over the input image as a GPU fragment filter, fading
 * pixels toward white where moving feature points lie close. The constructor hands the shader
 * source to the base class and starts the clock, and onInit looks up the offset, sliderValue and
 * isActive uniform locations. Each frame, updateTime turns wall-clock time into a phase offset,
 * and uploadUniforms sends that offset, the slider density and isActive to the program. The offset
 * that gets uploaded is whatever updateTime last computed, so the two share elapsedTime.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class BlobNoiseFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;
    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Number of cells across the image; 10 is what setSliderValue yields for an input of 0.2.
     */
    private float sliderValue = 10.0f;

    /**
     * Location of the isActive uniform; the shader draws the blobs only when isActive is 0 and
     * copies the input pixel for any other value.
     */
    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        // Scales the input by 50 so it becomes the grid density: 0.2 gives 10 cells along each
        // axis and 1.0 gives 50. An input of 0 puts every pixel at the same grid point, so the
        // whole image gets one blob value.
        sliderValue = value * 50;
    }

    /**
     * Each pixel takes its distance to the nearest animated point in its own cell and the eight
     * neighbouring cells, maps it through a cosine falloff raised to the 5th power, and mixes
     * toward white by the result. For a distance of 0.25, clamp gives 0.5 and cos(pi/2) is 0, so
     * the value is 0.5 and 0.5^5 ≈ 0.031, barely visible. Any distance of 0.5 or more gives 0.
     */
    private static final String shaderCode =
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float offset;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform mediump float sliderValue;\n" +
                    "uniform lowp int isActive;\n" +

                    "#define pi 3.1415926\n" +
                    "float T;\n" +
                    "// iq's hash function from https://www.shadertoy.com/view/MslGD8\n" +
                    "vec2 hash( vec2 p ) { p=vec2(dot(p,vec2(127.1,311.7)),dot(p,vec2(269.5,183.3))); return fract(sin(p)*18.5453); }\n" +
                    "float simplegridnoise(vec2 v)\n" +
                    "{\n" +
                    "    float s = 1. / 256.;\n" +
                    "    vec2 fl = floor(v), fr = fract(v);\n" +
                    "    float mindist = 1e9;\n" +
                    "    for(int y = -1; y <= 1; y++)\n" +
                    "        for(int x = -1; x <= 1; x++)\n" +
                    "        {\n" +
                    "            vec2 offset = vec2(x, y);\n" +
                    "            vec2 pos = .5 + .5 * cos(2. * pi * (T*.1 + hash(fl+offset)) + vec2(0,1.6));\n" +
                    "            mindist = min(mindist, length(pos+offset -fr));\n" +
                    "        }\n" +
                    "    \n" +
                    "    return mindist;\n" +
                    "}\n" +
                    "\n" +
                    "float blobnoise(vec2 v, float s)\n" +
                    "{\n" +
                    "    return pow(.5 + .5 * cos(pi * clamp(simplegridnoise(v)*2., 0., 1.)), s);\n" +
                    "}\n" +
                    "\n" +
                    "float fractalblobnoise(vec2 v, float s)\n" +
                    "{\n" +
                    "    float val = 0.;\n" +
                    "    const float n = 4.;\n" +
                    "    for(float i = 0.; i < n; i++)\n" +
                    "        //val += 1.0 / (i + 1.0) * blobnoise((i + 1.0) * v + vec2(0.0, iTime * 1.0), s);\n" +
                    "    \tval += pow(0.5, i+1.) * blobnoise(exp2(i) * v + vec2(0, T), s);\n" +
                    "\n" +
                    "    return val;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    " T = offset;\n" +
                    "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                    "    lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                    "    vec2 r = vec2(1.0, iResolution.y / iResolution.x);\n" +
                    "    float val = blobnoise(r * uv * sliderValue, 5.0);\n" +
                    "if(isActive==0){\n" +
                    "    gl_FragColor = mix(texture2D(inputImageTexture, uv), vec4(1.0), vec4(val));\n" +
                    "}else{\n" +
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                    "}";

    @Override
    protected void onInit() {
        super.onInit();
        // Locations are looked up only after super.onInit(), using the programId it leaves set. A
        // name the linked program does not expose yields -1, and the glUniform calls ignore that
        // location.
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }


    public BlobNoiseFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // The shader uses offset*0.1 as turns around each point's circle, so at about 4.71 offset
        // units per second a point completes roughly 0.47 turns per second.
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        // restart the timer after 20 seconds
        if (elapsedMillis > 20000) {
            // The restart only shows up on the next frame. This frame still uses the full
            // elapsedMillis, so offset climbs to about 94.2 (20 s × 4.712) and then drops back
            // near 0.
            startTime = System.currentTimeMillis();
        }
        float newTime = ((float) elapsedMillis) / 1000;
        // 2 × 3.14159 × 0.75 ≈ 4.712, so one second of wall time becomes an offset of about 4.712.
        elapsedTime = newTime * 2 * 3.14159f * 0.75f;
    }
}
