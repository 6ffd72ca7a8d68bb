/*
 * Renders an animated spiral warp of the texture on the GPU: the constructor installs a fragment
 * shader, onInit looks up its uniform locations, and each frame updateTime advances a phase that
 * uploadUniforms sends as the offset uniform, along with the slider value and the inherited
 * isActive flag. In the shader, a moving small circle, a tilted-plane projection and a spiral
 * lookup all read offset, so that one float drives the whole motion. When isActive is 0 the warp
 * is drawn, and any other value shows the texture unchanged.
 */
package com.zaldelia.glitchee.effects;

import android.opengl.GLES20;

import com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor;

public class HelixDeformFilter extends MediaSourceDescriptor {
    private final String sliderUniformName;
    private long startTimeMillis;
    /**
     * Animation angle in radians, rewritten by updateTime and sent as offset; it climbs about 4.71
     * per second and restarts after roughly 20 seconds.
     */
    private float phase;
    /**
     * The shader divides the horizontal texture coordinate by this value, so at the default 0.5
     * the sampled x runs from 0 to 2 instead of 0 to 1.
     */
    private float sliderValue=0.5f;
    private String offsetUniformName = "offset";
    private int offsetLocation;
    private int sliderLocation;
    private int isActiveLocation;
    /**
     * Stores the value without clamping; it reaches the GPU only on the next uploadUniforms call.
     */
    @Override
    public void setSliderValue(float value)
    {
        sliderValue=value;
    }
    public HelixDeformFilter()
    {
        super();
        sliderUniformName="sliderValue";
        // main moves the small circle on a path of radius 0.2 around (0.5,0.5). It then deforms uv
        // by intersecting a ray with a plane tilted toward offset/2. render takes the angle around
        // the small circle plus 3*offset and finds where the pixel lies between two turns of a
        // spiral whose radius is 0.01*t^3. For angle π (t=0.5) the turn radii are 0.00125, 0.03375
        // and 0.15625, so a pixel at distance 0.1 gets ratio (0.1-0.03375)/(0.15625-0.03375)≈0.54.
        // That ratio both darkens the pixel and sets how far toward the big circle's edge it
        // samples.
        setFragmentShader("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float offset;\n" +
                "uniform lowp float sliderValue;\n" +
                "uniform lowp int isActive;\n" +
                "const float PI =3.1415;\n" +
                "const float L=0.01;\n" +
                "vec2 getHelix(float theda,vec2 center)\n" +
                "{\n" +
                "    float t = theda/(2.0*PI);\n" +
                "    return (L*(t*t*t))*vec2(cos(theda),sin(theda));\n" +
                "}\n" +
                "\n" +
                "const int maxPiece =10;\n" +
                "//split Spiral to many piece , each piece is 360 degree\n" +
                "float findNowPieceRatio(vec2 nowVector,float theda,vec2 center)\n" +
                "{\n" +
                "    vec2 oldRef= vec2(0.0,0.0);\n" +
                "    for(int fI=0;fI<maxPiece;fI++)\n" +
                "    {\n" +
                "        // in this piece ?\n" +
                "        vec2 nowRef =getHelix(theda+float(fI)*2.0*PI,center);\n" +
                "        float n=length(nowVector);\n" +
                "        float R =length(nowRef);\n" +
                "        if(n<R)\n" +
                "        {\n" +
                "            float r =length(oldRef);\n" +
                "            float ratio = (n-r)/(R-r);\n" +
                "            return ratio;\n" +
                "        }\n" +
                "        oldRef = nowRef;\n" +
                "    }    \n" +
                "    return 0.0;\n" +
                "}\n" +
                "\n" +
                "vec2 bigCircleCenter=vec2(0.5,0.5);\n" +
                "float R=0.5;\n" +
                "\n" +
                "float nearestDistanceInCircle(vec2 p)\n" +
                "{\n" +
                "    return (R-length(p-bigCircleCenter));\n" +
                "}\n" +
                "\n" +
                "vec2 findIntersectWichCircle(vec2 p,vec2 dir)\n" +
                "{\n" +
                "    for(int i=0;i<5;i++)\n" +
                "    {\n" +
                "        float moveDis=nearestDistanceInCircle(p);\n" +
                "        p = p+dir*moveDis;\n" +
                "        if(R-length(p-bigCircleCenter)<0.000001)\n" +
                "            return p;\n" +
                "    }\n" +
                "    return p;\n" +
                "}\n" +
                "\n" +
                "float r=0.1;\n" +
                "vec2 smallCircleCenter =vec2(0.5,0.5);\n" +
                "\n" +
                "vec4 render(vec2 uv)\n" +
                "{\n" +
                "    vec2 dir=uv-smallCircleCenter;\n" +
                "    float theda =mod(atan(dir.y,dir.x)+2.0*PI+3.0*offset,2.0*PI);\n" +
                "    \n" +
                "    float ratio = findNowPieceRatio(dir,theda,smallCircleCenter);\n" +
                "\n" +
                "    \n" +
                "    float c =ratio;\n" +
                "    //peak ratio\n" +
                "    //return vec4(c,c,c,1.0f);\n" +
                "    \n" +
                "    dir = normalize(dir);\n" +
                "    //find Intersect with big Circle\n" +
                "    vec2 pOnCircle =findIntersectWichCircle(smallCircleCenter,dir);\n" +
                "    float lineL=length(pOnCircle-smallCircleCenter)-r;\n" +
                "\n" +
                "    vec2 fetchUV=smallCircleCenter+dir*(r+lineL*ratio);\n" +
                "    return vec4(c,c,c,1.0)*texture2D(inputImageTexture,fetchUV);      \n" +
                "}\n" +
                "\n" +
                "vec2 uvDeform(vec2 uv)\n" +
                "{\n" +
                "    //find ray hit point\n" +
                "    float depth =5.0;\n" +
                "    vec3 planeCenter = vec3(smallCircleCenter,depth);\n" +
                "    float strength=6.0;\n" +
                "    vec2 target = strength*vec2(cos(offset/2.0),sin(offset/2.0));\n" +
                "    vec3 planeNormal = vec3(target,-1.0);\n" +
                "    planeNormal = normalize(planeNormal);\n" +
                "    \n" +
                "\tvec3 rayFrom =vec3(uv,0.0);\n" +
                "    vec3 ray =vec3(0.0,0.0,1.0);\n" +
                "    \n" +
                "    float t = dot((planeCenter-rayFrom),planeNormal)/(dot(ray,planeNormal));\n" +
                "    \n" +
                "    vec3 hitPoint =rayFrom +t*ray;\n" +
                "    hitPoint = hitPoint- vec3(bigCircleCenter,0.0);\n" +
                "    \n" +
                "    //project to plane z=1\n" +
                "    hitPoint = hitPoint/hitPoint.z;\n" +
                "    return hitPoint.xy*depth+bigCircleCenter; \n" +
                "    //return uv;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "lowp vec2 iResolution = vec2(sliderValue,1.0);\n" +
                "float moveR=0.2;\n" +
                "smallCircleCenter = bigCircleCenter+moveR*vec2(cos(-offset/4.0),sin(-offset/2.0));\n" +
                "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                "if(isActive==0){\n" +
                "gl_FragColor = render(uvDeform(uv));\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n" +
                "}");
        // The clock starts at construction, not at the first draw, so time before rendering begins
        // already counts toward the 20-second cycle.
        startTimeMillis = System.currentTimeMillis();
    }
    /**
     * Locations are read from programId after super.onInit() returns; a name the linked program
     * lacks yields -1, which GL ignores when a value is uploaded to it.
     */
    @Override
    protected void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(programId, offsetUniformName);
        sliderLocation = GLES20.glGetUniformLocation(programId, sliderUniformName);
        isActiveLocation = GLES20.glGetUniformLocation(programId, "isActive");
    }

    @Override
    protected void uploadUniforms() {
        super.uploadUniforms();
        GLES20.glUniform1f(offsetLocation, phase);
        GLES20.glUniform1f(sliderLocation, sliderValue);
        GLES20.glUniform1i(isActiveLocation, isActive);
    }

    /**
     * phase = seconds × 2 × 3.14159 × 0.75, so at 10 s it is about 47.12. Once more than 20000 ms
     * have passed, the start time is reset, but this frame still uses the old elapsed time (20.016
     * s gives about 94.3), and the next frame starts again near 0.
     */
    @Override
    protected void updateTime() {
        super.updateTime();
        long elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis;
        float elapsedSec = elapsedTimeMillis / 1000.0f;
        float PI = 3.14159f;
        int speed = 2;
        if (elapsedTimeMillis > 20000)
        {
            startTimeMillis = System.currentTimeMillis();
        }
        phase = (elapsedSec * speed * PI * (0.75f));
    }
}
