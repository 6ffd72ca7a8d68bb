/*
 * Renders a glitch effect that, each frame, drags a band of rows sideways and sprinkles grey
 * specks, with both controlled by the slider. updateTime converts milliseconds since startTime
 * into time, and onInit stores uniform locations from the linked program. uploadUniforms sends
 * time as offset, the slider and the inherited isActive flag through those locations, so onInit
 * must come first. isActive 0 applies the effect; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class HorizontalWaveShader extends MediaSourceDescriptor {
	private String offsetName = "offset";
    private final String sliderName = "sliderValue";
	
	private float time;
	private int offsetLocation;
	private int sliderLocation;
    private int activeLocation;
	private long startTime;

    /**
     * Sets both the band's maximum shift and the speck threshold in the shader; it stays 0.5 until
     * setSliderValue is called.
     */
    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
	
	/**
	 * Where rand2y/100 > rand1y and rand2xy is below the slider, the pixel becomes a grey speck
	 * with alpha 0. Where rand2y/100 > rand1y but rand2xy is not below the slider, the shifted
	 * sample is kept as is. Everywhere else a further shift of rand1y·sin(y·3.141)/115 is added
	 * before sampling.
	 */
	public HorizontalWaveShader() {
        // rand1 and rand2 depend only on offset, so the band is the same for every pixel of a
        // frame and jumps from frame to frame. Its centre is y = rand1, and the shift is
        // rand1·rand2·slider·exp(−(|y − rand1|·100)²/50): a row 0.01 away keeps about 98% of the
        // shift, a row 0.1 away only about 13.5%. offset stays below 360 here, so mod(offset, 360)
        // leaves it unchanged.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "float rand(vec2 co){\n" +
            "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233)*3.141)) * 43758.5453);\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "vec2 iResolution = vec2(1,1);\n" +
            "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
            "    float horz_wav_strength =sliderValue;\n" +
            "    float horz_wav_screen_size = 50.0;\n" +
            "    float horz_wav_vert_size = 100.0;\n" +
            "    float dotted_noise_strength = sliderValue;\n" +
            "    float horz_dist_strength = 1.0 / 115.0;\n" +
            " \n" +
            "    vec2 uv_org = vec2(uv);\n" +
            "\n" +
            "    float x=uv.x;\n" +
            "float y=uv.y;\n" +
            "\n" +
            "    float time360 = mod(offset, 360.0);\n" +
            "    float time216 = floor(time360*0.6);\n" +
            "\n" +
            "    float rand1 = rand(vec2(time360,time360));\n" +
            "    float rand2 = rand(vec2(time360,rand1));\n" +
            "\n" +
            "    float rand1xy = rand(vec2(rand1*x,rand2*y));\n" +
            "    float rand2xy = rand(vec2(rand1*y,rand2*x));\n" +
            "  \n" +
            "   float rand1x = rand(vec2(rand1*x,rand2));\n" +
            "    float rand1y = rand(vec2(rand1*y,rand2));\n" +
            "    float rand2y = rand(vec2(rand1y,rand1y));\n" +
            "        \n" +
            "    x=uv.x-rand1*rand2*horz_wav_strength*exp(-pow(abs(y-rand1)*horz_wav_vert_size,2.0)/horz_wav_screen_size);\n" +
            "y=uv.y;\n" +
            "        \n" +
            "    uv.x=x;\n" +
            "    uv.y=y;\n" +
            "\n" +
            "if(isActive==0){\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "    if (((rand2y/100.0>rand1y))) {\n" +
            "        if ((rand2xy<dotted_noise_strength)) {\n" +
            "            gl_FragColor = vec4(rand1xy, rand1xy, rand1xy,0.0);\n" +
            "        }\n" +
            "    }\n" +
            "else {\n" +
            "uv.x = uv.x + rand1y * horz_dist_strength * sin(y*3.141);\n" +
            "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}\n" +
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
		
		// On the frame the reset fires, time is still computed from the old delta, so it reaches
		// just above 94.25 once before restarting near 0.
		time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
	}
}
