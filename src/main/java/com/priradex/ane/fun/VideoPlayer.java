/*
 * Play builds a black layer on the UI thread, adds it over the activity's content and starts the
 * VideoView inside it. Completion, error or an allowed tap all go through stop, which halts
 * playback, removes the layer and tells the listener how the movie ended. movieLayer tracks the
 * newest layer so that isMoviePlaying can be read from any thread.
 */
package com.priradex.ane.fun;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a movie in a VideoView laid over the activity. When it ends, fails or is tapped away, the
 * view is taken off and the listener gets EVENT_MOVIE_END with how it ended.
 */
public class VideoPlayer {
    public static final String EVENT_MOVIE_END = "movieEnd";
    public static final String END_COMPLETE = "complete";
    public static final String END_SKIP = "skip";
    public static final String END_ERROR = "error";

    /** The layer over the activity while a movie plays, else null. */
    private static volatile FrameLayout movieLayer;

    public static void Play(final Activity activity, final String url, final boolean canExit,
                            final EventListener listener, final boolean fullScreen) {
        // Views may only be changed on the UI thread, and the game calls from its own.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout layer = new FrameLayout(activity);
                layer.setBackgroundColor(Color.BLACK);
                // Full screen stretches the video view across the layer; otherwise it takes the
                // video's own size, centred on the black backdrop.
                int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                VideoView videoView = new VideoView(activity);
                layer.addView(videoView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop(layer, listener, END_COMPLETE);
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        stop(layer, listener, END_ERROR);
                        // Returning true marks the error handled, so MediaPlayer does not also
                        // call the completion listener, and stop runs once, with error.
                        return true;
                    }
                });
                // Without canExit the layer gets no click listener, so taps do nothing and only
                // completion or error end the movie.
                if (canExit) {
                    layer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stop(layer, listener, END_SKIP);
                        }
                    });
                }

                // addContentView puts the layer after the existing content, so it draws on top and
                // is the last child of android.R.id.content.
                activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                movieLayer = layer;
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            }
        });
    }

    public static boolean isMoviePlaying() {
        return movieLayer != null;
    }

    private static void stop(FrameLayout layer, EventListener listener, String how) {
        ((VideoView) layer.getChildAt(0)).stopPlayback();
        ((ViewGroup) layer.getParent()).removeView(layer);
        // Only the layer that is still current clears the field, so an older layer ending after a
        // newer Play doesn't mark the newer one stopped.
        if (movieLayer == layer) {
            movieLayer = null;
        }
        listener.onEvent(EVENT_MOVIE_END, how);
    }
}
