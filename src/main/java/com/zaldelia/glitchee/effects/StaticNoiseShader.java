/*
 * Imitates a bad analog signal: rows jitter sideways, the whole picture hops up and down, each row
 * gets colour noise scaled by the slider, and a band of white blocks flickers across part of the
 * height. updateTime turns milliseconds since startTime into time, and onInit stores the uniform
 * locations. uploadUniforms sends time as offset, the slider and the inherited isActive flag
 * through those locations. isActive 0 applies the effect; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class StaticNoiseShader extends MediaSourceDescriptor {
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

    /**
     * Each row's sideways shift is (rand − 0.5)/64, which stays within ±0.0078. The vertical hop
     * is seeded only from offset, so the whole frame shares it, and it stays within ±0.0156.
     * Colour noise adds (rand − 0.5)·slider per row to red, green and blue, and −0.5·slider to
     * alpha, before the texture is added.
     */
    public StaticNoiseShader() {
        // whiteNoise is one value in [0, 1) per cell of an 80 by 50 grid, and y here is the
        // jittered sample y. The texture is kept if whiteNoise exceeds 11.5 − 30y or falls below
        // 1.5 − 5y. Below y = 0.1 the second test always holds, and at y = 0.2 about half the
        // cells turn white. From 0.3 to 0.35 neither test can pass, so the band is solid white,
        // and above about 0.383 the first test always holds. White cells are set to vec4(1), which
        // replaces any colour noise.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "float rand(vec2 co){\n" +
            "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "vec2 iResolution = vec2(1,1);\n" +
            "vec2 samplePosition = textureCoordinate.xy / iResolution.xy;\n" +
            " vec4 texColor = vec4(0);\n" +
            "    // get position to sample\n" +
            "    float whiteNoise = 9999.0;\n" +
            "    \n" +
            " // Jitter each line left and right\n" +
            "    samplePosition.x = samplePosition.x+(rand(vec2(offset,textureCoordinate.y))-0.5)/64.0;\n" +
            "    // Jitter the whole picture up and down\n" +
            "    samplePosition.y = samplePosition.y+(rand(vec2(offset))-0.5)/32.0;\n" +
            "    // Slightly add color noise to each line\n" +
            "    texColor = texColor + (vec4(-0.5)+vec4(rand(vec2(textureCoordinate.y,offset)),rand(vec2(textureCoordinate.y,offset+1.0)),rand(vec2(textureCoordinate.y,offset+2.0)),0))*sliderValue;\n" +
            "   \n" +
            "    // Either sample the texture, or just make the pixel white (to get the staticy-bit at the bottom)\n" +
            "    whiteNoise = rand(vec2(floor(samplePosition.y*80.0),floor(samplePosition.x*50.0))+vec2(offset,0));\n" +
            "    if (whiteNoise > 11.5-30.0*samplePosition.y || whiteNoise < 1.5-5.0*samplePosition.y) {\n" +
            "        // Sample the texture.\n" +
            "    texColor = texColor + texture2D(inputImageTexture,samplePosition);\n" +
            "    } else {\n" +
            "        // Use white. (I'm adding here so the color noise still applies)\n" +
            "        texColor = vec4(1);\n" +
            "    }\n" +
            "if(isActive==0){\n" +
            "gl_FragColor = texColor;\n" +
            "}else{\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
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
		long delta = System.currentTimeMillis() - startTime;
		
		// restart the clock every 20 seconds
		if (delta > 20000) {
			startTime = System.currentTimeMillis();
		}
		
		// About 4.712 per second, so each frame gives rand a fresh seed. On the frame the reset
		// fires, time is still the old value, just above 94.25.
		time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
	}
}
