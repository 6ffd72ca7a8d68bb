/*
 * Simulates raindrop ripples spreading over the input image. Each pixel sums the slopes of
 * expanding rings from random drop points, builds a surface normal from them, then offsets the
 * texture lookup and adds a specular highlight. The constructor installs the shader and starts the
 * clock, and onInit resolves the three uniforms. updateTime supplies seconds since the last
 * restart as offset, and uploadUniforms sends offset, sliderValue and isActive. The slider sets
 * how many grid cells span the image, and so how large the ripples are.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class RippleFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Mapped to grid density by 10 × 2^(-3 × (slider + 0.01)). An input of 0 gives about 9.8 cells
     * across, the default 0.5 about 3.5, and 1 about 1.2, so a larger slider means fewer, bigger
     * ripples.
     */
    private float sliderValue = 0.5f;

    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }


    /**
     * Each pixel visits the 5×5 cells around its own (MAX_RADIUS 2), and every cell hashes to a
     * random drop point and start phase. The phase t = fract(0.3 × tempTime + phase) repeats every
     * 3.33 s. As t goes from 0 to 1 the ring radius grows to 3 cells and its strength fades by
     * (1-t)². The ring profile is sin(31d), limited to d between -0.6 and 0, and its slope comes
     * from a central difference with step 0.001. The summed slopes are divided by the 25 cells.
     */
    private static final String shaderCode =
            "precision mediump float;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform float offset;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform lowp float sliderValue;\n" +
                    "uniform lowp int isActive;\n" +
                    "\n" +
                    "// Maximum number of cells a ripple can cross.\n" +
                    "const lowp int MAX_RADIUS = 2;   //2\n" +
                    "\n" +
                    "// Set to 1 to hash twice. Slower, but less patterns.\n" +
                    "const lowp int DOUBLE_HASH = 1;\n" +
                    "\n" +
                    "const lowp float HASHSCALE1 = .1031;\n" +
                    "const lowp vec3  HASHSCALE3 = vec3(.0631, .0530, .0473);\n" +
                    "\n" +
                    "\n" +
                    "lowp float hash12(lowp vec2 p)\n" +
                    "{\n" +
                    "    lowp vec3 p3  = fract(vec3(p.xyx) * HASHSCALE1 );\n" +
                    "    p3 += dot(p3, p3.yzx + 19.19);\n" +
                    "    return fract((p3.x + p3.y) * p3.z);\n" +
                    "}\n" +
                    "\n" +
                    "lowp vec2 hash22(lowp vec2 p)\n" +
                    "{\n" +
                    "    lowp vec3 p3 = fract(vec3(p.xyx) * HASHSCALE3);\n" +
                    "    p3 += dot(p3, p3.yzx+19.19);\n" +
                    "    return fract((p3.xx+p3.yz)*p3.zy);\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    " lowp vec2 U = textureCoordinate;\n" +
                    "    lowp vec2 iResolution = vec2(1.0,1.0);\n" +
                    "    lowp float tempTime = mod(offset,5.0) ;\n" +
                    "    lowp float resolution = 10. * exp2(-3.*(sliderValue+0.01));\n" +
                    "\n" +
                    "    lowp vec2 uv = textureCoordinate.xy / iResolution.y * resolution;\n" +
                    "    lowp vec2 p0 = floor(uv);\n" +
                    "\n" +
                    "\n" +
                    "    lowp vec2 circles = vec2(0.);\n" +
                    "\n" +
                    "    for (int j = -MAX_RADIUS; j <= MAX_RADIUS; ++j)\n" +
                    "    {\n" +
                    "        for (int i = -MAX_RADIUS; i <= MAX_RADIUS; ++i)\n" +
                    "        {\n" +
                    "            lowp vec2 pi = p0 + vec2(i, j);\n" +
                    "            lowp vec2 hsh;\n" +
                    "\n" +
                    "            if (DOUBLE_HASH == 1)\n" +
                    "            {\n" +
                    "                hsh = hash22(pi);\n" +
                    "            }\n" +
                    "            if (DOUBLE_HASH == 0)\n" +
                    "            {\n" +
                    "                hsh = pi;\n" +
                    "            }\n" +
                    "\n" +
                    "            lowp vec2 p = pi + hash22(hsh);\n" +
                    "\n" +
                    "            lowp float t = fract(0.3*tempTime + hash12(hsh));\n" +
                    "            lowp vec2  v = p - uv;\n" +
                    "            lowp float d = length(v) - (float(MAX_RADIUS) + 1.)*t;\n" +
                    "\n" +
                    "            lowp float h = 1e-3;\n" +
                    "            lowp float d1 = d - h;\n" +
                    "            lowp float d2 = d + h;\n" +
                    "            lowp float p1 = sin(31.*d1) * smoothstep(-0.6, -0.3, d1) * smoothstep(0., -0.3, d1);\n" +
                    "            lowp float p2 = sin(31.*d2) * smoothstep(-0.6, -0.3, d2) * smoothstep(0., -0.3, d2);\n" +
                    "            circles += 0.5 * normalize(v) * ((p2 - p1) / (2. * h) * (1. - t) * (1. - t));\n" +
                    "        }\n" +
                    "    }\n" +
                    "    circles /= float((MAX_RADIUS*2+1)*(MAX_RADIUS*2+1));\n" +
                    "\n" +
                    "    lowp float intensity = mix(0.01, 0.15, smoothstep(0.1, 0.6, abs(fract(0.05*tempTime + 0.5)*2.-1.)));\n" +
                    "    lowp vec3 n = vec3(circles, sqrt(1. - dot(circles, circles)));\n" +
                    "    lowp vec3 color = texture2D(inputImageTexture, uv/resolution - intensity*n.xy).rgb + 5.*pow(clamp(dot(n, normalize(vec3(1., 0.7, 0.5))), 0., 1.), 6.);\n" +
                    "if(isActive==0){\n" +
                    "    gl_FragColor = vec4(color, 1.0);\n" +
                    "\n" +
                    "}else{\n" +
                    "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n" +
                    "}";

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }


    public RippleFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        // The shader wraps offset to tempTime = mod(offset, 5), and the refraction strength
        // follows from it. fract(0.05 × tempTime + 0.5) only spans 0.5..0.75, so intensity rises
        // from 0.01 at the start of each 5 s to about 0.135 near the end.
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        // Any nonzero isActive skips the ripples and copies the input pixel. At 0, even a flat
        // area with normal (0,0,1) gets the highlight term 5 × (0.5/1.319)^6 ≈ 0.015 added to each
        // channel.
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // Seconds since the last restart.
        float newTime = ((float)(System.currentTimeMillis() - startTime)) / 1000;
        // restart the timer after 20 seconds
        if (newTime >= 20) {
            // 20 s is four whole periods of the shader's mod(offset, 5), so the restart keeps
            // tempTime continuous apart from frame timing.
            startTime = System.currentTimeMillis();
        }
        elapsedTime = newTime;
    }
}
