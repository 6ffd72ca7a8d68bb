/*
 * Distorts the image with an animated, water-like field and greys out its strongest parts toward
 * the slider level. The shader warps the coordinate through several passes of simplex-style
 * gradient noise, rotated by an angle that turns with time. It folds the result twice and uses it
 * both to offset the texture lookup and as a blend weight. updateTime converts wall-clock time to
 * phase, and onInit looks up the uniform locations in the linked program. uploadUniforms sends the
 * slider value, phase and the inherited isActive flag, so onInit must have run before
 * uploadUniforms.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class WaterNoiseFilter extends MediaSourceDescriptor {

    private String offsetName = "offset";
    private final String sliderName = "sliderValue";
    private long startTime;
    private float phase;
    private int offsetLocation;
    private float sliderValue = 0.5f;
    private int sliderLocation;
    private int activeLocation;

    /**
     * hash2 returns a pair in [−0.5, 0.5) from sine-based hashes. noise2b halves the point, skews
     * it onto a triangular lattice with K1 and K2, and picks the middle corner by comparing a.x
     * with a.y. For each corner it multiplies the falloff max(0.5 − d², 0), raised to the fourth
     * power, by a dot with a hashed gradient, then scales the sum by 70. The x and y outputs use
     * separate gradients; the y gradients are hashed at lattice points shifted by 4.5.
     */
    public WaterNoiseFilter() {

        // fbm2 runs six passes. Each adds m2 times the noise at x + r, so the output feeds back
        // into its own sampling point, and then moves x by 0.3·r + 0.4. m2 is a global assigned in
        // main before water is called, so fbm2 sees this frame's rotation by 1.5·offset. water
        // then applies abs(x)/dot(x, x) − 1 twice. uv spans [0, 20], so uv/20 is the original
        // coordinate and p/45 is the displacement. The grey weight is (length(p)/7)³ clamped to
        // [0, 1]: a length of 7 or more gives full grey at sliderValue, and 3.5 gives 12.5 %.
        setFragmentShader(
                ("" +
                        "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform float " + offsetName + ";\n" +
                        "uniform lowp float " + sliderName + ";\n" +
                        "uniform lowp int isActive;\n" +
                        "float hash( in vec2 p ) \n" +
                        "{\n" +
                        "    return fract(sin(p.x*15.32+p.y*35.78) * 43758.23);\n" +
                        "}\n" +
                        "\n" +
                        "vec2 hash2(vec2 p)\n" +
                        "{\n" +
                        "return vec2(hash(p*.754),hash(1.5743*p.yx+4.5891))-.5;\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "vec2 add = vec2(1.0, 0.0);\n" +
                        "\n" +
                        "vec2 noise2(vec2 x)\n" +
                        "{\n" +
                        "    vec2 p = floor(x);\n" +
                        "    vec2 f = fract(x);\n" +
                        "    f = f*f*(3.0-2.0*f);\n" +
                        "    \n" +
                        "    vec2 res = mix(mix( hash2(p),          hash2(p + add.xy),f.x),\n" +
                        "                    mix( hash2(p + add.yx), hash2(p + add.xx),f.x),f.y);\n" +
                        "    return res;\n" +
                        "}\n" +
                        "\n" +
                        "vec2 noise2b( in vec2 p )// Simplex Noise from IQ\n" +
                        "{\n" +
                        "    const float K1 = 0.366025404; // (sqrt(3)-1)/2;\n" +
                        "    const float K2 = 0.211324865; // (3-sqrt(3))/6;\n" +
                        "p /=2.;\n" +
                        "vec2 i = floor( p + (p.x+p.y)*K1 );\n" +
                        "\n" +
                        "    vec2 a = p - i + (i.x+i.y)*K2;\n" +
                        "    vec2 o = (a.x>a.y) ? vec2(1.0,0.0) : vec2(0.0,1.0); //vec2 of = 0.5 + 0.5*vec2(sign(a.x-a.y), sign(a.y-a.x));\n" +
                        "    vec2 b = a - o + K2;\n" +
                        "vec2 c = a - 1.0 + 2.0*K2;\n" +
                        "\n" +
                        "    vec3 h = max( 0.5-vec3(dot(a,a), dot(b,b), dot(c,c) ), 0.0 );\n" +
                        "\n" +
                        "vec3 nx = h*h*h*h*vec3( dot(a,hash2(i+0.0)), dot(b,hash2(i+o)), dot(c,hash2(i+1.0)));\n" +
                        "    vec3 ny = h*h*h*h*vec3( dot(a,hash2(i+4.5)), dot(b,hash2(i+o+4.5)), dot(c,hash2(i+1.0+4.5)));\n" +
                        "\n" +
                        "    return vec2(dot( nx, vec3(70.0) ),dot( ny, vec3(70.0) ));\n" +
                        "\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "mat2 m2;\n" +
                        "\n" +
                        "vec2 fbm2(vec2 x)\n" +
                        "{\n" +
                        "    vec2 r = vec2(0.0);\n" +
                        "    float a = 1.;\n" +
                        "    \n" +
                        "    for (int i = 0; i < 6; i++)\n" +
                        "    {\n" +
                        "        r += m2*noise2b(x+r)*a; \n" +
                        "        x +=.3*r+.4;\n" +
                        "    }     \n" +
                        "    return r;\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "vec2 water(vec2 x)\n" +
                        "{\n" +
                        "    x=fbm2(x);\n" +
                        "    x=abs(x)/dot(x,x)-1.;\n" +
                        "    return abs(x)/dot(x,x)-1.;\n" +
                        "}\n" +
                        "void main()\n" +
                        "{\n" +
                        "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
                        "vec2 uv = 2.*textureCoordinate.xy / iResolution.xy;\n" +
                        "     uv*=10.;\n" +
                        "    float t = 1.5*offset;\n" +
                        "    float st = sin(t), ct = cos(t);\n" +
                        "    m2 = mat2(ct,st,-st,ct);\n" +
                        "    vec2 p = water(uv+2.*offset)+2.;\n" +
                        "    float c = length(p)/7.;\n" +
                        "    c=clamp(pow(c,3.),0.,1.);\n" +
                        "    vec3 col=texture2D(inputImageTexture,uv/20.+p/45.).rgb;    \n" +
                        "    col=mix(col,vec3(sliderValue,sliderValue,sliderValue),c);\n" +
                        "if(isActive==0){\n" +
                        "    gl_FragColor = vec4(col,1.0);\n" +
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
        // All three locations must be read from the linked program before uploadUniforms uses
        // them.
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");

    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1i(activeLocation, isActive);

    }

    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedMillis = System.currentTimeMillis() - startTime;
        if (elapsedMillis > 20000) {
            startTime = System.currentTimeMillis();
        }
        // About 4.712 per second, so t = 1.5·offset turns m2 by about 7.07 radians a second. Phase
        // reaches about 94.2 on the reset frame and restarts near 0 on the next frame, which makes
        // the water pattern jump.
        phase = elapsedMillis / 1000.0f * 2.0f * 3.14159f * 0.75f;
    }

}
