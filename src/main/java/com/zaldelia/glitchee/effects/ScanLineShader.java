/*
 * Overlays moving, slightly curved scan-line stripes by multiplying each pixel by a banded
 * brightness pattern whose density, curvature and position follow the slider and time. updateTime
 * supplies time as plain seconds, and onInit looks up the uniform locations in the linked program.
 * uploadUniforms sends time as offset, the slider and the inherited isActive flag through them.
 * isActive 0 applies the stripes; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class ScanLineShader extends MediaSourceDescriptor
{
    private String offsetName = "offset";
    private final String sliderName = "sliderValue";

    private float time;
    private int offsetLocation;
    private int sliderLocation;
    private int activeLocation;
    private long startTime;

    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
    public ScanLineShader() {
        // Brightness is |sin(bulge·(y + 0.1x)·size + offset)| + 0.1, so it ranges from 0.1 to 1.1
        // and scales all four channels, alpha included. bulge = 1 + distance from (0.5, 0.5)·bend.
        // main passes size = 40·slider + 5·sin(offset), bend = 0.8·slider − 0.25, and a y shift of
        // cos(0.4·offset) that moves only the stripes, not the sampled image. At slider 0.5 that
        // gives a size of 15 to 25 and a bend of 0.15, so a corner about 0.707 from centre gets
        // bulge ≈ 1.106. Both tempTime values end up equal to offset.
        super.setFragmentShader("precision mediump float;\n"+
            "uniform sampler2D inputImageTexture;\n"+
            "uniform float offset;\n"+
            "varying vec2 textureCoordinate;\n"+
            "uniform lowp float sliderValue;\n"+
            "uniform lowp int isActive;\n"+
            "const lowp vec2 iMouse = vec2(0.5,0.5);   // Need Control\n"+
            "const lowp float PIXELSIZE = 1.0 ;\n"+
            "lowp float sliderValue2 = 0.5;\n"+
            "lowp vec4 scan(lowp vec2 uv, lowp float _ScanSize,lowp float _ScanBend){\n"+
            "lowp float bulge = 1.0 +  length( uv - vec2(.5,.5) ) * _ScanBend;\n"+
            "lowp float tempTime = mod(offset,5.0) ;\n"+
            "tempTime = offset;\n"+
            "lowp float lum = abs(sin( bulge * (uv.y + uv.x*.1)*_ScanSize + tempTime))+.1;\n"+
            "return vec4(lum,lum,lum,lum);\n"+
            "}\n"+
            "void main()\n"+
            "{\n"+
            "lowp vec2 iResolution = vec2(1.0,1.0);\n"+
            "lowp vec2 uv = textureCoordinate.xy / iResolution.xy;\n"+
            "lowp float tempTime = mod(offset,5.0) ;\n"+
            "tempTime=offset;\n"+
            "if(isActive==0){\n"+
            "gl_FragColor = scan( uv + vec2(0, cos(.4*tempTime)), (40.0 *sliderValue)  + 5.0 * sin(tempTime), (sliderValue*0.8) -0.25) * texture2D(inputImageTexture, uv);\n"+
            "}else{\n"+
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
            "}\n" +
            "}");

        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onInit( ) {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        activeLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms( ) {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, time);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(activeLocation, isActive);
    }

    @Override
    protected void updateTime( ) {
        super.updateTime();
        // This is plain seconds from 0 to about 20, not scaled by 2π·0.75.
        float t = (System.currentTimeMillis() - startTime) / 1000.0f;

        // restart the clock every 20 seconds
        if ( t >= 20.0f ) {
            startTime = System.currentTimeMillis();
        }

        // A frame at or past 20 s still uploads that value once before the restarted clock takes
        // over.
        time = t;
    }
}
