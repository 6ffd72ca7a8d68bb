/*
 * Renders a flicker effect in which three vertical bands of the image swap between their original
 * colours and their inverse, each at its own rate. updateTime turns milliseconds since startTime
 * into time, and onInit looks up the uniform locations once the program is linked. uploadUniforms
 * then sends time as offset, the slider value and the inherited isActive flag through those
 * locations, so it relies on onInit having run first. isActive 0 applies the effect; any other
 * value passes the texture through.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class GammaStripeShader extends MediaSourceDescriptor {
	private String offsetName = "offset";
    private final String sliderName = "sliderValue";
	
	/**
	 * Elapsed seconds times 2·3.14159·0.75, about 4.712 per second; the shader sees this as
	 * offset.
	 */
	private float time;
	/**
	 * Filled by onInit. GL returns -1 for a name that has no active uniform in the linked program,
	 * and uploads to -1 are ignored.
	 */
	private int offsetLocation;
	private int sliderLocation;
    private int activeLocation;
	private long startTime;

    private float sliderValue = 0.5f;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }
	
	public GammaStripeShader() {
        // Each band uses t = mod(k·offset, 2), with k = 3.6, 6.6 and 9.6 for x below .33, below
        // .66 and the rest. It keeps the colour when t > 1 and otherwise outputs 1 − colour, alpha
        // included. At offset 1.0 the left band is at 1.6 and keeps, the middle is at 0.6 and
        // inverts, and the right is at 1.6 and keeps. uv.y is flipped and then flipped back, so
        // the sample lands on textureCoordinate.
        super.setFragmentShader("precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "\n" +
            "uniform lowp int isActive;\n" +
            "float gamma = 2.2;\n" +
            "#define togamma(x) pow(x,gamma);\n" +
            "#define ungamma(x) pow(x,1./gamma);\n" +
            "void main()\n" +
            "{\n" +
            " highp vec2 uv = textureCoordinate;\n" +
            "     uv.y = 1.0 - uv.y;\n" +
            "     float t = offset ;\n" +
            "     highp vec2 mouse = vec2(0.0);\n" +
            "     highp vec4 txt = texture2D(inputImageTexture,vec2(uv.x,1.-uv.y));\n" +
            "     //if (iMouse.z>0.) gamma = 4.*mouse.y;\n" +
            "     //     if (uv.y<.05)                 // bottom: gamma(50%)\n" +
            "     //         fragColor = vec4(pow(.5,1./gamma));\n" +
            "     //     else if ((uv.y>.9)) // top: space dithering of txt and reversed (thanks PixelPal).\n" +
            "     //         fragColor = step(fract(fragCoord.x*fragCoord.y), .5)>0. ? txt : pow(1.-pow(txt,vec4(gamma)),vec4(1./gamma));\n" +
            "     //     else\n" +
            "     if (uv.x<.33) {\n" +
            "         t = mod(3.6 * t,2.);        // left: for reference, slow time-alterning\n" +
            "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
            "     }\n" +
            "     else if(uv.x<.66){\n" +
            "         t =  mod(6.6 * t,2.);    // programm is 60fps on my computure\n" +
            "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
            "         }else {                     // right: time-dithering without gamma\n" +
            "         t =  mod(9.6 * t,2.);    // programm is 60fps on my computure\n" +
            "         gl_FragColor = (t>1.) ? txt : 1.-txt;\n" +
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

        // On the frame where the reset fires, time still uses the old delta, so it tops out just
        // above 94.25 (20 s × 4.712) before dropping back near 0.
        time = (delta / 1000.0f) * 2.0f * 3.14159f * 0.75f;
	}
}
