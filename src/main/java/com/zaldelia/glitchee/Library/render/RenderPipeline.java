/*
 * Renders one source through a chain of effect renderers on the GL thread of a SurfaceFitView,
 * which forwards its renderer calls here. Each frame copies the source upright into one of two
 * offscreen framebuffers. Each renderer in turn reads one and draws into the other. The last
 * result is drawn to the view, and also to an encoder surface while recording. Other threads may
 * change renderers, start or stop recording, or request a capture. The list is copy-on-write,
 * removals wait in a queue, recording state sits under recordLock, and a capture is a one-shot
 * volatile callback.
 */
package com.zaldelia.glitchee.Library.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.filter.util.TextureUtils;
import com.zaldelia.glitchee.Library.player.video.MediaSource;
import com.zaldelia.glitchee.Library.render.capture.BitmapCapture;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor.drawQuad;
import static com.zaldelia.glitchee.Library.filter.MediaSourceDescriptor.loadProgram;

/**
 * The view's renderer. Each frame the source (a camera or a video through a SurfaceTexture, or a
 * bitmap) is copied upright into a framebuffer, every renderer of the chain draws in order into
 * the next framebuffer, and the result is drawn to the view and, while recording, to the
 * recorder's surface.
 */
public class RenderPipeline implements GLSurfaceView.Renderer {

    /**
     * draw sets both matrices by name: texMatrix maps the quad's s and t into the source's
     * coordinates, and mvpMatrix places and turns the quad.
     */
    private static final String VERTEX_SHADER = "uniform mat4 mvpMatrix;\n" +
            "uniform mat4 texMatrix;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = mvpMatrix * position;\n" +
            "    textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n" +
            "}";
    private static final String TEXTURE_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    /**
     * Samples the external OES texture that a SurfaceTexture fills from the camera or video; a
     * plain sampler2D cannot read it.
     */
    private static final String EXTERNAL_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    /**
     * The longest side of a recording in pixels; larger frames are scaled down with their aspect
     * kept.
     */
    private static final int MAX_RECORD_SIZE = 1280;

    /**
     * Copy-on-write lets onDrawFrame iterate while another thread adds or removes renderers, and
     * addIfAbsent keeps each renderer in the list once.
     */
    private final CopyOnWriteArrayList<MediaSourceDescriptor> renderers = new CopyOnWriteArrayList<>();
    /**
     * Renderers taken out of the chain whose GL objects still need freeing on the GL thread.
     */
    private final ConcurrentLinkedQueue<MediaSourceDescriptor> removed = new ConcurrentLinkedQueue<>();
    /**
     * Guards recorder, recorderSurface, encoderSurface and the record size between the thread that
     * starts or stops recording and the GL thread.
     */
    private final Object recordLock = new Object();
    private final Camera camera;
    private final Bitmap bitmap;
    private final MediaSource mediaSource;
    private SurfaceFitView view;
    private Context context;

    /**
     * Quarter turns that bring the source upright: the camera's still rotation.
     */
    private int sourceTurns;
    /**
     * The source's pixel size as delivered, before turning. For a video it is 0 until the player
     * knows the size, then refreshed each frame.
     */
    private int sourceWidth, sourceHeight;
    /**
     * The size of both offscreen framebuffers, which is the source size after sourceTurns; it is 0
     * until the first frame builds them.
     */
    private int frameWidth, frameHeight;
    private int surfaceWidth, surfaceHeight;
    /**
     * externalProgram stays 0 for a bitmap source.
     */
    private int textureProgram, externalProgram;
    /**
     * Either a GL_TEXTURE_2D holding the bitmap, or an external OES texture fed by surfaceTexture.
     */
    private int sourceTexture;
    private SurfaceTexture surfaceTexture;
    /**
     * A ping-pong pair: each pass reads the texture of one framebuffer and draws into the other.
     * frameTextures[i] is attached to framebuffers[i].
     */
    private final int[] framebuffers = new int[2];
    private final int[] frameTextures = new int[2];

    private String outputPath;
    private boolean videoEnabled = true;
    private boolean audioEnabled = true;
    /**
     * Volatile, so isRecording on other threads sees the latest value; it is written only under
     * recordLock.
     */
    private volatile boolean recording;
    private MediaRecorder recorder;
    private Surface recorderSurface;
    /**
     * The EGL surface over recorderSurface. It is made on the GL thread at the first recorded
     * frame and destroyed on stop.
     */
    private EGLDisplay eglDisplay;
    private EGLSurface encoderSurface;
    private int recordWidth, recordHeight;

    private volatile BitmapCapture.Callback captureCallback;
    private boolean captureFlip;

    public RenderPipeline(Camera camera, Camera.Size size) {
        this.camera = camera;
        this.bitmap = null;
        this.mediaSource = null;
        this.sourceWidth = size.width;
        this.sourceHeight = size.height;
        // The camera's rotation parameter in degrees, divided down to quarter turns: "90" gives 1
        // and "270" gives 3; a missing value means upright.
        String rotation = camera.getParameters().get("rotation");
        this.sourceTurns = rotation == null ? 0 : Integer.parseInt(rotation) / 90;
    }

    public RenderPipeline(Bitmap bitmap) {
        this.camera = null;
        this.bitmap = bitmap;
        this.mediaSource = null;
        this.sourceWidth = bitmap.getWidth();
        this.sourceHeight = bitmap.getHeight();
    }

    public RenderPipeline(MediaSource mediaSource) {
        this.camera = null;
        this.bitmap = null;
        this.mediaSource = mediaSource;
    }

    /**
     * Shows this pipeline in view from its next frame on, its source upright.
     */
    public RenderPipeline start(SurfaceFitView view) {
        // context is needed later, to open a video source in onSurfaceCreated.
        this.view = view;
        this.context = view.getContext();
        // Resets the view's extra turn, since sourceTurns already brings the source upright.
        view.setRotation90Degrees(0);
        // The view releases any pipeline that was started but never shown, and swaps this one in
        // on its GL thread.
        view.setPipeline(this);
        return this;
    }

    /**
     * Appends renderer to the chain; one already in it stays where it is.
     */
    public RenderPipeline addRenderer(MediaSourceDescriptor renderer) {
        renderers.addIfAbsent(renderer);
        return this;
    }

    /**
     * Takes renderer out of the chain; its GL objects are freed on the GL thread at the next frame.
     */
    public RenderPipeline removeRenderer(MediaSourceDescriptor renderer) {
        // Queues the renderer only if it really was in the list, so onDestroy is not called for
        // one never added. If it is added back before the next frame, cleanup skips it.
        if (renderers.remove(renderer)) {
            removed.add(renderer);
        }
        return this;
    }

    /**
     * Returns the live list rather than a copy; iterating it walks a snapshot.
     */
    public java.util.List<MediaSourceDescriptor> getRenderers() {
        return renderers;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    /**
     * Records the microphone with the next recording.
     */
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Starts recording what the view shows to the output path as MPEG-4, with the microphone when
     * audio is on; does nothing when video output is off or a recording runs.
     */
    public void startRecording() {
        if (!videoEnabled || recording) {
            return;
        }
        // Before the first frame, frameWidth is 0, so the size comes from the source turned
        // upright; for example, a 1920x1080 camera with one quarter turn gives 1080x1920.
        int width = frameWidth > 0 ? frameWidth : (sourceTurns % 2 == 0 ? sourceWidth : sourceHeight);
        int height = frameHeight > 0 ? frameHeight : (sourceTurns % 2 == 0 ? sourceHeight : sourceWidth);
        // This covers a video whose size is not known yet.
        if (width <= 0 || height <= 0) {
            width = 720;
            height = 1280;
        }
        // When the view turns the picture by a quarter, the recording is turned too, so width and
        // height swap.
        if (view != null && view.getRotation90Degrees() % 2 == 1) {
            int turned = width;
            width = height;
            height = turned;
        }
        // Scales down so the long side is at most 1280, but never scales up; for example,
        // 1080x1920 gives a scale of 0.6667 and so 720x1280.
        float scale = Math.min(1f, (float) MAX_RECORD_SIZE / Math.max(width, height));
        synchronized (recordLock) {
            // Rounds each side to the nearest even number; for example, a width of 721 gives 361
            // times 2, which is 722.
            recordWidth = Math.round(width * scale / 2) * 2;
            recordHeight = Math.round(height * scale / 2) * 2;
            recorder = new MediaRecorder();
            // MediaRecorder needs the sources set before setOutputFormat and the encoders after
            // it, so these calls keep that order.
            if (audioEnabled) {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            }
            // Frames come through the Surface that getSurface returns after prepare, and
            // drawToRecorder draws into it.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputPath);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audioEnabled) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoSize(recordWidth, recordHeight);
            recorder.setVideoFrameRate(30);
            recorder.setVideoEncodingBitRate(6000000);
            try {
                // On failure the recorder is freed and recording stays false, so a later call can
                // try again.
                recorder.prepare();
            } catch (IOException e) {
                Log.e("RenderPipeline", "recorder", e);
                recorder.release();
                recorder = null;
                return;
            }
            // getSurface is valid only after prepare; from start on, whatever is drawn into it is
            // encoded.
            recorderSurface = recorder.getSurface();
            recorder.start();
            // Set last inside the lock, so the GL thread sees recording as true only once
            // recorderSurface exists.
            recording = true;
        }
    }

    public void stopRecording() {
        synchronized (recordLock) {
            if (!recording) {
                return;
            }
            recording = false;
            // The EGL surface is destroyed before the recorder stops, under the same lock the GL
            // thread holds while drawing to it.
            if (encoderSurface != null) {
                EGL14.eglDestroySurface(eglDisplay, encoderSurface);
                encoderSurface = null;
            }
            try {
                // MediaRecorder.stop throws when no valid frame was recorded. The error is logged
                // and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e("RenderPipeline", "stop", e);
            }
            recorder.release();
            recorder = null;
            recorderSurface = null;
        }
    }

    /**
     * Reads the next drawn frame into a Bitmap and hands it to callback on the GL thread, turned
     * as the view shows it; flip turns the rows, which GL reads bottom up, top down.
     */
    public void captureBitmap(BitmapCapture.Callback callback, boolean flip) {
        this.captureFlip = flip;
        this.captureCallback = callback;
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        // Runs on the GL thread whenever the view swaps this pipeline in, so these GL calls hit
        // the current context.
        textureProgram = loadProgram(VERTEX_SHADER, TEXTURE_SHADER);
        // A bitmap needs only a 2D texture, with no external program or SurfaceTexture.
        if (bitmap != null) {
            sourceTexture = TextureUtils.loadTexture(bitmap);
            return;
        }
        externalProgram = loadProgram(VERTEX_SHADER, EXTERNAL_SHADER);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        sourceTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, sourceTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The SurfaceTexture receives camera or video frames into sourceTexture; updateTexImage in
        // onDrawFrame latches the newest one.
        surfaceTexture = new SurfaceTexture(sourceTexture);
        try {
            if (camera != null) {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } else {
                Surface surface = new Surface(surfaceTexture);
                mediaSource.open(context, surface);
                surface.release();
            }
        } catch (IOException | RuntimeException e) {
            // A source that fails to start is only logged, and drawing goes on.
            Log.e("RenderPipeline", "source", e);
        }
    }

    @Override
    public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {
        // The view size, also used as the frame size while the source size is unknown.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {
        // Frees, on the GL thread, the renderers removed since the last frame; one re-added in
        // between keeps its GL objects.
        for (MediaSourceDescriptor renderer; (renderer = removed.poll()) != null; ) {
            if (!renderers.contains(renderer)) {
                renderer.onDestroy();
            }
        }
        // A video's size becomes known only after prepare, so it is read each frame.
        if (mediaSource != null && mediaSource.getVideoWidth() > 0) {
            sourceWidth = mediaSource.getVideoWidth();
            sourceHeight = mediaSource.getVideoHeight();
        }
        int width = sourceTurns % 2 == 0 ? sourceWidth : sourceHeight;
        int height = sourceTurns % 2 == 0 ? sourceHeight : sourceWidth;
        // Until the source size is known, the frames take the view's size.
        if (width <= 0 || height <= 0) {
            width = surfaceWidth;
            height = surfaceHeight;
        }
        // Framebuffers are rebuilt only when the size changes, for example once the video reports
        // its size.
        if (width != frameWidth || height != frameHeight) {
            makeFramebuffers(width, height);
        }

        float[] texMatrix = new float[16];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        if (surfaceTexture != null) {
            // The transform from the SurfaceTexture maps quad coordinates into the new frame. The
            // product applies the turn about (0.5, 0.5) first, so the source is rotated by
            // sourceTurns quarter turns before that mapping.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
            float[] turn = turnMatrix(sourceTurns, 0.5f);
            float[] upright = new float[16];
            Matrix.multiplyMM(upright, 0, texMatrix, 0, turn, 0);
            draw(externalProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, sourceTexture, identity(), upright);
        } else {
            // Maps t to 1 - t. GLUtils uploads the bitmap's top row at t = 0, while the quad has t
            // = 0 at its bottom, so without this the picture would appear upside down.
            Matrix.setIdentityM(texMatrix, 0);
            Matrix.translateM(texMatrix, 0, 0f, 1f, 0f);
            Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
            draw(textureProgram, GLES20.GL_TEXTURE_2D, sourceTexture, identity(), texMatrix);
        }

        // current is the index of the framebuffer holding the latest result; with no renderers it
        // stays 0, the upright source.
        int current = 0;
        for (MediaSourceDescriptor renderer : renderers) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1 - current]);
            GLES20.glViewport(0, 0, frameWidth, frameHeight);
            renderer.setFrameSize(frameWidth, frameHeight);
            // Each pass reads frameTextures[current] and draws into the other framebuffer; with
            // three renderers, the result ends in framebuffer 1.
            renderer.onRender(frameTextures[current], renderer);
            current = 1 - current;
        }

        // The callback is read once and cleared, so each request gets exactly one frame: the
        // chain's output before any view scaling.
        BitmapCapture.Callback callback = captureCallback;
        if (callback != null) {
            captureCallback = null;
            callback.onBitmapReady(readFrame(framebuffers[current]));
        }

        // The quad is turned by the view's quarter turns, then scaled so the turned frame fits or
        // fills the view according to its scale type.
        int turns = view.getRotation90Degrees();
        float[] scale = view.getDisplayScale(frameWidth, frameHeight);
        float[] mvp = turnMatrix(turns, 0f);
        float[] scaled = new float[16];
        Matrix.setIdentityM(scaled, 0);
        Matrix.scaleM(scaled, 0, scale[0], scale[1], 1f);
        // scaled equals scale times turn, so the turn is applied first. For example, a 1080x1920
        // frame in a 1080x1080 view with CENTER_CROP gets a scale of (1, 1.778), and the quad
        // reaches past the top and bottom.
        Matrix.multiplyMM(scaled, 0, scaled.clone(), 0, mvp, 0);
        // Framebuffer 0 is the view's own surface.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(textureProgram, GLES20.GL_TEXTURE_2D, frameTextures[current], scaled, identity());

        // The lock keeps stopRecording from freeing the recorder while a frame is being drawn to
        // it.
        synchronized (recordLock) {
            if (recording) {
                drawToRecorder(frameTextures[current], mvp);
            }
        }
    }

    /**
     * Frees the GL objects and the source's SurfaceTexture and player; the renderers stay, since
     * the activity hands them on to the next pipeline.
     */
    public void release() {
        // SurfaceFitView calls this when another pipeline replaces this one.
        stopRecording();
        // A nonzero textureProgram means onSurfaceCreated ran, so the GL objects exist; resetting
        // it to 0 makes a second release skip them.
        if (textureProgram != 0) {
            GLES20.glDeleteProgram(textureProgram);
            GLES20.glDeleteProgram(externalProgram);
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            GLES20.glDeleteTextures(2, frameTextures, 0);
            textureProgram = 0;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (mediaSource != null) {
            mediaSource.release();
        }
    }

    /**
     * Draws with the view's EGL context, so the frame textures are usable here. The view's draw
     * and read surfaces are restored afterwards, so the view's own swap still presents.
     */
    private void drawToRecorder(int texture, float[] mvp) {
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        if (encoderSurface == null) {
            eglDisplay = display;
            int[] configId = new int[1];
            // The encoder surface is made with the same config as the current context, so
            // eglMakeCurrent can pair it with that context.
            EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE}, 0,
                    configs, 0, 1, count, 0);
            encoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], recorderSurface,
                    new int[]{EGL14.EGL_NONE}, 0);
        }
        EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
        // mvp only turns the quad, with no view scaling, so the whole frame fills the recording.
        GLES20.glViewport(0, 0, recordWidth, recordHeight);
        draw(textureProgram, GLES20.GL_TEXTURE_2D, texture, mvp, identity());
        // Stamps the frame for the encoder in nanoseconds before the swap submits it.
        EGLExt.eglPresentationTimeANDROID(display, encoderSurface, System.nanoTime());
        EGL14.eglSwapBuffers(display, encoderSurface);
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
    }

    /**
     * glReadPixels returns rows bottom first, so without flip the bitmap comes out upside down.
     * The rotation then matches the view's quarter turns.
     */
    private Bitmap readFrame(int framebuffer) {
        // Uses 4 bytes per RGBA pixel, the layout that an ARGB_8888 copyPixelsFromBuffer reads.
        ByteBuffer pixels = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glReadPixels(0, 0, frameWidth, frameHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        frame.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix turn = new android.graphics.Matrix();
        if (captureFlip) {
            turn.postScale(1f, -1f);
        }
        turn.postRotate(-90 * view.getRotation90Degrees());
        // Returns a new bitmap, whose width and height swap after an odd number of turns.
        return Bitmap.createBitmap(frame, 0, 0, frameWidth, frameHeight, turn, false);
    }

    private void makeFramebuffers(int width, int height) {
        // A frameWidth of 0 means no framebuffers were built yet.
        if (frameWidth != 0) {
            GLES20.glDeleteFramebuffers(2, framebuffers, 0);
            GLES20.glDeleteTextures(2, frameTextures, 0);
        }
        frameWidth = width;
        frameHeight = height;
        GLES20.glGenFramebuffers(2, framebuffers, 0);
        GLES20.glGenTextures(2, frameTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            // Passing null data allocates the texture storage without filling it; each frame draws
            // over it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
    }

    /**
     * Looks up locations by name on each call. Where a program lacks mvpMatrix or texMatrix, the
     * location is -1 and GL ignores that upload.
     */
    private void draw(int program, int target, int texture, float[] mvp, float[] texMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "mvpMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, texMatrix, 0);
        drawQuad(GLES20.glGetAttribLocation(program, "position"),
                GLES20.glGetAttribLocation(program, "inputTextureCoordinate"));
    }

    /**
     * Turns points about (centre, centre) by the given quarter turns counterclockwise.
     */
    private static float[] turnMatrix(int turns, float centre) {
        // Translates, rotates, then translates back. A centre of 0.5 turns texture coordinates
        // about the texture's middle; 0 turns clip space about the view's middle.
        float[] matrix = identity();
        Matrix.translateM(matrix, 0, centre, centre, 0f);
        Matrix.rotateM(matrix, 0, 90f * turns, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -centre, -centre, 0f);
        return matrix;
    }

    private static float[] identity() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }
}
