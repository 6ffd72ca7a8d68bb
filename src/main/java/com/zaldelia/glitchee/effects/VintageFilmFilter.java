/*
 * Turns the image into a flickering, grainy, tinted monochrome picture that fades in from black.
 * updateTime feeds plain elapsed seconds as offset and restarts after 20 s, so the fade-in
 * repeats. The slider value sets grain strength, and uploadUniforms sends offset, slider value and
 * the active flag on each draw.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class VintageFilmFilter extends MediaSourceDescriptor {

    private int activeLocation;
    private String offsetName = "offset";
    private float time;

    private int offsetLocation;

    private long startTime;

    private final String sliderName = "sliderValue";
    private int sliderLocation;
    private float sliderValue = 0.5f;

    public VintageFilmFilter() {
       // Per pixel, the shader adds a frame-wide flicker from hash(offset) and grain scaled by
       // sliderValue. It then multiplies by a factor of about 0.35 at the center that falls to 0
       // where the weighted length reaches 0.4, and by a fade of smoothstep(0.001, 3.5, offset) *
       // 1.5. Finally it collapses the color to one weighted gray value times a tint. Example:
       // offset 1.75 gives a fade factor of about 0.75.
       setFragmentShader("precision highp float;\n" +

               "varying lowp vec2 textureCoordinate;\n" +
               "uniform sampler2D inputImageTexture;\n" +

               "uniform float offset;\n" +
               "uniform lowp float sliderValue;\n" +
               "uniform lowp int isActive;\n" +
               "float hash(in float n) { return fract(sin(n)*43758.5453123); }\n" +
               "\n" +
               "void main(){\n" +
               " vec4 color;\n" +
               "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
               "vec2 p = textureCoordinate.xy / iResolution.xy;\n" +
               "vec2 u = p * 2. - 1.;\n" +
               "vec2 n = u * vec2(iResolution.x / iResolution.y, 1.0);\n" +
               "vec3 c = texture2D(inputImageTexture, p).xyz;\n" +

               "// flicker, grain, vignette, fade in\n" +
               "c += sin(hash(offset)) * 0.8;\n" +
               "c += hash((hash(n.x) + n.y) * offset) * sliderValue;\n" +
               "c *= smoothstep(length(n * n * n * vec2(0.075, 0.4)), 1.0, 0.4);\n" +
               "c *= smoothstep(0.001, 3.5, offset) * 1.5;\n" +

               "c = dot(c, vec3(0.2126, 0.7152, 0.0722)) \n" +
               "  * vec3(0.2, 1.5 - hash(offset) * 0.1,0.4);\n" +
               "if(isActive==0){\n" +
               "gl_FragColor = vec4(c,1.0);\n" +
               "}else{\n" +
               "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
               "}\n" +
               "}");
        
        startTime = System.currentTimeMillis();
    }

    @Override
    public void setSliderValue(float sliderValue) {
        this.sliderValue = sliderValue;
    }

    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(this.programId,
                offsetName);

        sliderLocation = GLES20.glGetUniformLocation(this.programId,
                sliderName);
        activeLocation = GLES20.glGetUniformLocation(this.programId,
                "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();

        float seconds = (System.currentTimeMillis() - startTime) / 1000.0f;
        // The check runs after seconds is computed, so the frame that reaches 20 s still uses an
        // offset of 20 or more, and only the next frame restarts near 0.
        if ( seconds >= 20.0f ) {
            startTime = System.currentTimeMillis();
        }
        this.time = seconds;
    }
}
