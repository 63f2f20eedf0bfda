package com.bramelor.android.facepass.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.bramelor.android.facepass.R;

public class MediaUtil {

    private Context mContext;

    public MediaUtil(Context context) {
        this.mContext = context;
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared, and start then throws
     * NullPointerException. The player is released once the sound has played.
     */
    public void play(MediaName mediaName) {
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, mediaName.getResourceId());
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * Builds a full player only to read the length, in milliseconds, and releases it.
     */
    public int getDuration(MediaName mediaName) {
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, mediaName.getResourceId());
        int duration = mediaPlayer.getDuration();
        mediaPlayer.release();
        return duration;
    }

    /**
     * Each constant wraps the raw resource id handed to MediaPlayer.create.
     */
    public enum MediaName {
        READ(R.raw.focus),
        SHUTTER(R.raw.camera),
        PUNCH_SUCCESS(R.raw.success),
        PUNCH_FAIL(R.raw.denied),
        WINNING(R.raw.winning_audio);

        private int mResourceId;

        MediaName(int resourceId) {
            mResourceId = resourceId;
        }

        public int getResourceId() {
            return mResourceId;
        }
    }
}
