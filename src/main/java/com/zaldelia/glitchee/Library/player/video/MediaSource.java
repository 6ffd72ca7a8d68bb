/*
 * Wraps one MediaPlayer that plays a video into a Surface for a RenderPipeline. Looping and
 * listeners set beforehand are applied when open runs. open prepares asynchronously; once
 * prepared, the player starts itself and then tells the prepared listener. The pipeline reads the
 * video size from the player each frame, and it stays 0 until the player knows it.
 */
package com.zaldelia.glitchee.Library.player.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * A video played into a Surface, for a RenderPipeline. It starts once prepared and tells its
 * listeners when it is prepared and when it completes.
 */
public class MediaSource {

    public interface OnPreparedListener {
        void onPrepared(MediaSource mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaSource mp);
    }

    private final Uri uri;
    /**
     * The player is created along with the object. After release it cannot be used again, so
     * release must be the last call.
     */
    private final MediaPlayer player = new MediaPlayer();
    private boolean looping;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * Plays the video into surface, with its sound.
     */
    public void open(Context context, Surface surface) throws IOException {
        // setDataSource needs a player in its idle state, so open can run only once per
        // MediaSource; RenderPipeline calls it from onSurfaceCreated.
        player.setDataSource(context, uri);
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback begins here, as soon as preparing ends, so no separate start call is
                // needed; the caller's listener runs after start.
                mediaPlayer.start();
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaSource.this);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The listener field is read when the callback fires, so a listener set after open
                // still takes effect.
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(MediaSource.this);
                }
            }
        });
        // Returns at once; preparing, starting and the listener calls all happen later, through
        // the callbacks above.
        player.prepareAsync();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    /**
     * RenderPipeline.release calls this; after it, neither playback nor size queries work.
     */
    public void release() {
        player.release();
    }
}
