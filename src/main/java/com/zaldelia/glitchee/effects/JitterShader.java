/*
 * Produces a periodic shake: for a quarter of each timing cycle, the image is blended
 * half-and-half with a copy shifted by a small pseudo-random amount. updateTime derives time from
 * milliseconds since startTime, and onInit looks up the uniforms in the linked program.
 * uploadUniforms sends time as offset, the slider and the inherited isActive flag through the
 * locations onInit stored. isActive 0 applies the shake; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class JitterShader extends MediaSourceDescriptor {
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
	
	public JitterShader() {
        // t = mod(offset, 2), and the shake only shows while t > 1.5. With offset rising about
        // 4.712 per second, that is about 0.106 s out of every 0.424 s. x and y are seeded only
        // from t, so the shift is the same across the whole frame, and mod(·, 0.1) − 0.05 keeps
        // each component in [−0.05, 0.05).
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "\n" +
            "uniform lowp int isActive;\n" +
            "highp float rand(highp vec2 co) {\n" +
            "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
            "     highp float t = mod(offset,2.0);\n" +
            "     if (t > 1.5) {\n" +
            "         highp float x = rand(vec2(t));\n" +
            "         highp float y = rand(vec2(x,t));\n" +
            "         x = mod(x,0.1) - 0.05;\n" +
            "         y = mod(y,0.1) - 0.05;\n" +
            "         gl_FragColor = mix(gl_FragColor,texture2D(inputImageTexture,textureCoordinate + vec2(x,y)),0.5);\n" +
            "     }\n" +
            "if(isActive==0){\n" +
            "gl_FragColor = gl_FragColor;\n" +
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
		
		// Resets after 20 s; the frame that triggers the reset still uploads the old value, just
		// over 94.25.
		time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
	}
}
