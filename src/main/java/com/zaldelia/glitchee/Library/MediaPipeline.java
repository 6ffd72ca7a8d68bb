/*
 * Wraps a RenderPipeline together with the MediaSource it plays, so that calls can be chained
 * before start. Each factory builds the pipeline for one kind of source. The setters forward
 * either to the pipeline or to the player and return this. start hands the pipeline to a
 * SurfaceFitView, which shows it from its next frame.
 */
package com.zaldelia.glitchee.Library;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.zaldelia.glitchee.Library.environment.SurfaceFitView;
import com.zaldelia.glitchee.Library.player.video.MediaSource;
import com.zaldelia.glitchee.Library.render.MediaSourceDescriptor;
import com.zaldelia.glitchee.Library.render.RenderPipeline;

/**
 * Builds a RenderPipeline over a camera, a bitmap or a video, and starts it in a view.
 */
public class MediaPipeline {

    private final RenderPipeline pipeline;
    /**
     * Set only by fromVideo and null for camera and bitmap pipelines, so setLooping and both
     * listener setters need a pipeline built from a video.
     */
    private final MediaSource mediaSource;

    private MediaPipeline(RenderPipeline pipeline, MediaSource mediaSource) {
        this.pipeline = pipeline;
        this.mediaSource = mediaSource;
    }

    public static MediaPipeline fromCamera(Camera camera, Camera.Size size) {
        return new MediaPipeline(new RenderPipeline(camera, size), null);
    }

    public static MediaPipeline fromBitmap(Bitmap bitmap) {
        return new MediaPipeline(new RenderPipeline(bitmap), null);
    }

    public static MediaPipeline fromVideo(Uri uri) {
        // The same MediaSource goes to the pipeline, which opens it on the GL thread later. It is
        // also kept here so that playback options can be set before that happens.
        MediaSource source = new MediaSource(uri);
        return new MediaPipeline(new RenderPipeline(source), source);
    }

    public MediaPipeline setLooping(boolean looping) {
        mediaSource.setLooping(looping);
        return this;
    }

    public MediaPipeline addRenderer(MediaSourceDescriptor renderer) {
        pipeline.addRenderer(renderer);
        return this;
    }

    /**
     * Where recordings go, whether video is recorded, and whether with the microphone.
     */
    public MediaPipeline setOutput(String path, boolean video, boolean audio) {
        // These values are read by RenderPipeline.startRecording; passing video as false makes
        // startRecording do nothing.
        pipeline.setOutputPath(path);
        pipeline.setVideoEnabled(video);
        pipeline.setAudioEnabled(audio);
        return this;
    }

    public MediaPipeline setOnPreparedListener(MediaSource.OnPreparedListener listener) {
        mediaSource.setOnPreparedListener(listener);
        return this;
    }

    public MediaPipeline setOnCompletionListener(MediaSource.OnCompletionListener listener) {
        mediaSource.setOnCompletionListener(listener);
        return this;
    }

    /**
     * Returns the pipeline itself, so the caller can record, capture or change renderers later.
     */
    public RenderPipeline start(SurfaceFitView view) {
        return pipeline.start(view);
    }
}
