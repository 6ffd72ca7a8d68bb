/*
 * Draws an animated 3×3 block of squares that rotate, zoom and fly apart in spiral order. The
 * input image shows inside the squares and a gray vignette surrounds them. The constructor sets
 * the fragment shader and starts the clock, onInit resolves the uniform locations, and updateTime
 * keeps offset as seconds since the last restart. uploadUniforms then pushes offset, sliderValue,
 * the frame size and isActive each time it runs. The slider controls how far each animation cycle
 * runs.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;
import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class ChessSpiralFilter extends MediaSourceDescriptor {


    private int offsetLocation;
    private String offsetName = "offset";
    private float elapsedTime;

    private int sliderLocation;
    private final String sliderName = "sliderValue";
    /**
     * Passed through unchanged; the shader multiplies it by 2, so 0.5 makes each cycle span time
     * 0..1, one full rotation-and-zoom step.
     */
    private float sliderValue = 0.5f;

    private int heightLocation;
    private final String heightName = "frameHeight";

    private int widthLocation;
    private final String widthName = "frameWidth";

    private int isActiveLocation;

    private long startTime;

    @Override
    public void setSliderValue(float value) {
        sliderValue = value;
    }

    /**
     * drawing() wraps time with fract(time*0.6), a period of about 1.67 s, rotates a quarter turn
     * per unit and zooms by 3^fract(time). A square moves outward once 8*s passes 9 minus its
     * ulam_spiral index, so the squares leave one by one; the center has index 1, so its threshold
     * of 8 is never passed while s stays below 1. lthan is a soft step about 0.005 wide. main
     * averages draws taken 0.002 s apart for i = 0 through 10. Where gray minus 0.1*length(uv)
     * drops below 0.1, the image shows through; for example, full coverage at length 0.3 gives
     * 0.07.
     */
    private static final String shaderCode = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform lowp float sliderValue;\n" +
            "uniform lowp int isActive;\n" +
            "uniform lowp float frameWidth ;\n" +
            "uniform lowp float frameHeight ;\n" +
            "#define PI 3.1415926535\n" +
            "#define clamps(x) clamp(x,0.,1.0)\n" +
            "lowp vec2 rotate(lowp float angle,lowp vec2 position)\n" +
            "{\n" +
            "     lowp mat2 matrix = mat2(cos(angle),-sin(angle),sin(angle),cos(angle));\n" +
            "    return position*matrix;\n" +
            "}\n" +
            "lowp float chess_dist(lowp vec2 uv) {\n" +
            "    return max(abs(uv.x),abs(uv.y));\n" +
            "}\n" +
            "lowp float lthan(lowp float a,lowp float b) {\n" +
            "    //return step(a,b);\n" +
            "    return clamps(((b-a)*200.)+.5); //Smoother\n" +
            "}\n" +
            "lowp float ulam_spiral(lowp vec2 p)\n" +
            "{\n" +
            "    lowp float x       = abs(p.x);\n" +
            "    lowp float y        = abs(p.y);\n" +
            "    bool q        = x > y;\n" +
            "    x        = q ? x : y;\n" +
            "    y        = q ? p.x + p.y : p.x - p.y;\n" +
            "    y         = abs(y) + 4. * x * x + 1.;\n" +
            "    x         *= 2.;\n" +
            "    return q ? (p.x > 0. ? y - x - x : y) : (p.y > 0. ? y - x : y + x);\n" +
            "}\n" +
            "lowp float drawing(lowp vec2 uv,lowp float time) {\n" +
            "    time = fract(time*.6) * (sliderValue * 2.0);\n" +
            "    uv = rotate((-time*(PI/2.))+(PI/2.),uv);\n" +
            "    uv /= pow(3.,fract(time)); //Zoom in to middle square\n" +
            "    uv *= 5.; //Zoom out\n" +
            "    lowp float a = 0.;\n" +
            "    lowp float s = fract(time); //Seperation time\n" +
            "    for (lowp float i = 0.; i < 9.; i++) { //3x3\n" +
            "        lowp vec2 p = vec2(mod(i,3.),floor(i/3.))-1.;\n" +
            "        p += p*pow(max((s*8.)-(9.-ulam_spiral(-p)),0.),2.); //Move squares\n" +
            "        a += lthan(chess_dist(uv-p),.5); //Draw square\n" +
            "    }\n" +
            "    return clamps(a);\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 orgImage = texture2D(inputImageTexture,textureCoordinate);\n" +
            "    lowp vec2 uv = (textureCoordinate.xy )-.5;\n" +
            "    lowp vec2 uv2 = textureCoordinate.xy ;\n" +
            "    lowp float time = offset;\n" +
            "    lowp float a = 0.;\n" +
            "    lowp float  SAMPLES =  10.1;// * sliderValue;\n" +
            "    for (lowp float i = 0.; i < SAMPLES; i++) {\n" +
            "        a += drawing(uv,time-(i*.002));\n" +
            "    }\n" +
            "" +
            "    a /= SAMPLES;\n" +
            "    lowp vec4 finalClr = vec4(mix(vec3(0.9),vec3(0.1),a)-(length(uv)*.1),1.0);\n" +
            "    if (finalClr.g < 0.1)" +
          "\n" +
            "    {\n" +
            "        finalClr = texture2D(inputImageTexture,uv2);" +
          "\n" +
            "    }" +

          "\n" +
            "if(isActive==0){\n"+
            "" +
            "    gl_FragColor = finalClr;\n" +
            " \n" +
            "}else{\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n" +
            "}";




    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
        // Width and height locations are resolved along with the others so uploadUniforms can send
        // the inherited frameWidth and frameHeight each frame.
        heightLocation = GLES20.glGetUniformLocation(programId, heightName);
        widthLocation = GLES20.glGetUniformLocation(programId, widthName);
    }


    public ChessSpiralFilter() {
        setFragmentShader(shaderCode);
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, elapsedTime);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1f(heightLocation, frameHeight);
        GLES20.glUniform1f(widthLocation, frameWidth);
        // Any nonzero isActive makes the shader copy the input pixel instead of drawing the
        // squares.
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    @Override
    protected void updateTime() {
        super.updateTime();
        // Seconds since the last restart, as a float: 1500 ms gives 1.5.
        float newTime = ((float)(System.currentTimeMillis() - startTime)) / 1000;
        // restart the timer after 20 seconds
        if (newTime >= 20) {
            // 20 s is exactly 12 periods of fract(time*0.6). A frame at 20.016 s and the next one
            // at about 0.016 s therefore land near the same phase instead of jumping.
            startTime = System.currentTimeMillis();
        }
        // Stored unwrapped, because the shader does the wrapping itself; values up to just over 20
        // reach it.
        elapsedTime = newTime;
    }
}
