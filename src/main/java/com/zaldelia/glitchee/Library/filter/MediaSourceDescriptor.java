/*
 * Gives effect renderers a default pass-through shader pass, plus the GL helpers the pipeline also
 * uses: program building, direct float buffers and a shared quad draw. A subclass can swap the
 * fragment shader and override onInit and uploadUniforms to add uniforms; it must call super, or
 * the attribute locations and the input texture binding are left unset. RenderPipeline calls
 * onRender on the GL thread with the texture to read; onRender copies in the slider and pause
 * values, then draws. onDestroy drops the program, so the next draw compiles it again.
 */
package com.zaldelia.glitchee.Library.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;
import android.util.LruCache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * One shader pass over an input texture, drawn as a quad over the bound framebuffer. The program
 * is built on first draw; onInit then looks up uniforms, and each frame runs updateTime and
 * uploadUniforms before the draw.
 */
public abstract class MediaSourceDescriptor extends com.zaldelia.glitchee.Library.render.MediaSourceDescriptor {

    /**
     * onInit looks up the attribute names position and inputTextureCoordinate by name, so the
     * vertex shader must keep them.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * A replacement fragment shader must declare the varying textureCoordinate and the sampler
     * inputImageTexture, which uploadUniforms points at texture unit 0.
     */
    public static final String DEFAULT_FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * A full-view quad as triangle strip: x, y, then s, t for each corner.
     */
    public static final FloatBuffer QUAD = floatBuffer(new float[]{
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f});

    /**
     * Decoded extra textures by name, shared by every filter.
     */
    protected static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(8);

    /**
     * Holds 0 until drawFrame links the program, and again after onDestroy; drawFrame treats 0 as
     * not yet built.
     */
    protected int programId;
    /**
     * The pause state copied from the renderer each frame; it is 1 when every effect is paused.
     */
    protected int isActive;
    protected int inputTexture;
    private String vertexShader = DEFAULT_VERTEX_SHADER;
    private String fragmentShader = DEFAULT_FRAGMENT_SHADER;
    private int positionLocation, coordinateLocation, textureLocation;

    /**
     * Allocates a direct buffer in native byte order with 4 bytes per float, rewound to position
     * 0, because GL reads client arrays from native memory.
     */
    public static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns the shader id, or 0 after logging the compile log and deleting the shader.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("MediaSourceDescriptor", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Compiles and links the two shaders; 0 when either fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Once linked, the program keeps the compiled code, so the shader objects can be flagged
        // for deletion now; they are freed together with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("MediaSourceDescriptor", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /**
     * Runs once, right after a successful link. A subclass override that adds uniforms must also
     * call this, or the quad attribute and sampler locations stay at 0.
     */
    protected void onInit() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        coordinateLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    /**
     * Binds the input texture to unit 0 and points the sampler at that unit. This runs after
     * glUseProgram, because glUniform acts on the program currently in use.
     */
    protected void uploadUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(textureLocation, 0);
    }

    protected void updateTime() {
    }

    /**
     * Takes the intensity for effects whose slider means something; others ignore it.
     */
    public void setSliderValue(float value) {
    }

    public void setActive(int active) {
        this.isActive = active;
    }

    /**
     * Builds the program lazily on the GL thread, where the context is current. A failed build
     * leaves programId at 0, so nothing is drawn and the next frame tries again.
     */
    public void drawFrame() {
        if (programId == 0) {
            programId = loadProgram(vertexShader, fragmentShader);
            if (programId == 0) {
                return;
            }
            onInit();
        }
        GLES20.glUseProgram(programId);
        updateTime();
        uploadUniforms();
        // Draws into whatever framebuffer and viewport the caller has bound.
        drawQuad(positionLocation, coordinateLocation);
    }

    /**
     * Draws QUAD with the current program, its corners and texture coordinates going to the given
     * attributes.
     */
    public static void drawQuad(int positionLocation, int coordinateLocation) {
        // A stride of 16 bytes means four floats per corner. Offset 0 reads each corner's x and y;
        // offset 2 reads its s and t. The buffer is static and shared, so its position is set
        // before each pointer call.
        QUAD.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(positionLocation);
        QUAD.position(2);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays after the draw leaves none enabled for the next pass, whose program
        // may use other attribute locations.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);
    }

    @Override
    public void onRender(int src, BaseTextureRenderer filter) {
        // The pipeline passes the renderer itself as filter. The slider value therefore comes from
        // its own intensity, and the pause value from the shared effectPaused.
        this.inputTexture = src;
        setSliderValue(filter.getSliderValue());
        setActive(filter.getActive());
        drawFrame();
    }

    @Override
    public void onDestroy() {
        // Deletes the program only if one was built. Resetting programId to 0 makes the next
        // drawFrame compile again and rerun onInit.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
