/*
 * Distorts the image with circular ripples that spread outward from the texture point (1, 1), with
 * the slider scaling wave height. updateTime turns milliseconds since startTime into time, and
 * onInit stores the uniform locations from the linked program. uploadUniforms sends time as
 * offset, the slider and the inherited isActive flag through them, so it relies on onInit having
 * run. isActive 0 applies the ripple; other values pass the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class RippleShader extends MediaSourceDescriptor {
	private String offsetName = "offset";
    private final String sliderName = "sliderValue";
	
	private float time;
	private int offsetLocation;
	/**
	 * Filled by onInit. The value is -1 if the linked program has no active uniform of that name,
	 * and GL then ignores the upload.
	 */
	private int sliderLocation;
    private int activeLocation;
	private long startTime;

    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
	
	public RippleShader() {
        // scene(len) returns genWave1: w = ((sin(8π·len − 5·offset) + 1)·slider − 0.3)³. At slider
        // 0.5 the inner term spans −0.3 to 0.7, so w runs from −0.027 to 0.343. The sample point
        // moves by w/(1 + 5·len) along the direction from the pixel back toward (1, 1). Ripples
        // therefore weaken with distance, and a positive w pulls the sample toward the origin.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float offset;\n" +
            "const float PI = 3.14159265359;\n" +
            "#define time (-offset*5.0)\n" +
            "const vec3 eps = vec3(0.01, 0.0, 0.0);\n" +
            "vec2 iMouse = vec2(1.0,1.0);\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "float genWave1(float len)\n" +
            "{\n" +
            "float wave = sin(8.0 * PI * len + time);\n" +
            "wave = (wave + 1.0) * sliderValue; // <0 ; 1>\n" +
            "wave -= 0.3;\n" +
            "wave *= wave * wave;\n" +
            "return wave;\n" +
            "}\n" +
            "\n" +
            "float genWave2(float len)\n" +
            "{\n" +
            "float wave = sin(7.0 * PI * len + time);\n" +
            "float wavePow = 1.0 - pow(abs(wave*1.1), 0.8);\n" +
            "wave = wavePow * wave; \n" +
            "return wave;\n" +
            "}\n" +
            "\n" +
            "float scene(float len)\n" +
            "{\n" +
            "// you can select type of waves\n" +
            "return genWave1(len);\n" +
            "}\n" +
            "\n" +
            "vec2 normal(float len) \n" +
            "{\n" +
            "float tg = (scene(len + eps.x) - scene(len)) / eps.x;\n" +
            "return normalize(vec2(-tg, 1.0));\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "lowp vec2 iResolution = vec2( 1.0,1.0);\n" +
            "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
            "vec2 so = iMouse.xy / iResolution.xy;\n" +
            "vec2 pos2 = vec2(uv - so);   //wave origin\n" +
            "vec2 pos2n = normalize(pos2);\n" +
            "float len = length(pos2);\n" +
            "float wave = scene(len); \n" +
            "vec2 uv2 = -pos2n * wave/(1.0 + 5.0 * len);\n" +
            "if(isActive==0){\n" +
            "gl_FragColor = vec4(texture2D(inputImageTexture, uv + uv2));\n" +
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
		// On the frame the reset fires, delta is still above 20000, so time briefly exceeds 94.25
		// before restarting near 0.
		long delta = System.currentTimeMillis() - startTime;
		
		// restart the clock every 20 seconds
		if (delta > 20000) {
			startTime = System.currentTimeMillis();
		}
		
		// About 4.712 per second; the shader's −5·offset term is then about −23.6 at 1000 ms.
		time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
	}
}
