/*
 * Runs the ExoPlayer instance behind a local binder. RadioManager calls playOrPause, and the
 * player's state callbacks become one of six status strings that are stored and posted on
 * EventBus. A TeeAudioProcessor in the audio sink hands each decoded buffer to handleBuffer, and
 * the sink's flush stores the stream's sample rate.
 */
package com.velrenix.fm.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.TeeAudioProcessor;
import com.velrenix.fm.Model.MediaMetaData;
import com.velrenix.fm.SongRecording.RecordManager;
import com.velrenix.fm.Utility.SharedPreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Plays the stations with ExoPlayer and posts its status on EventBus as a plain string. While
 * RecordManager records, the decoded PCM is handed to it.
 */
public class RadioService extends Service implements Player.Listener, TeeAudioProcessor.AudioBufferSink {

    /**
     * Subscribers receive these exact strings as EventBus events, so renaming one changes what
     * they must match.
     */
    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";

    private final IBinder binder = new LocalBinder();
    private ExoPlayer exoPlayer;
    private String streamUrl;
    /**
     * Holds the last posted status, so a screen that binds later can read it through getStatus
     * without waiting for an event.
     */
    private String status = IDLE;
    private ArrayList<MediaMetaData> mediaList;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The audio sink passes every decoded buffer through a tee, whose sink is this service.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this) {
            @Override
            protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
                // The tee leaves the audio unchanged and copies each buffer to handleBuffer.
                return new DefaultAudioSink.Builder(context)
                        .setAudioProcessors(new AudioProcessor[]{new TeeAudioProcessor(RadioService.this)})
                        .build();
            }
        };
        exoPlayer = new ExoPlayer.Builder(this, renderersFactory).build();
        // The listener is registered before any playOrPause, so the first state change is already
        // reported.
        exoPlayer.addListener(this);
    }

    /**
     * A new URL starts playing; the URL that plays (or buffers) pauses or resumes.
     */
    public void playOrPause(String url) {
        int state = exoPlayer.getPlaybackState();
        // Toggles only when this URL is loaded and READY or BUFFERING. After an error or the end
        // of the stream the player is IDLE or ENDED, so the same URL is set and prepared again
        // instead.
        if (url.equals(streamUrl) && (state == Player.STATE_READY || state == Player.STATE_BUFFERING)) {
            // Flipping playWhenReady pauses or resumes without dropping the stream;
            // onPlayWhenReadyChanged then posts PLAYING or PAUSED.
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            return;
        }
        streamUrl = url;
        exoPlayer.setMediaItem(MediaItem.fromUri(url));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    public String getStatus() {
        return status;
    }

    public Format getFormat() {
        return exoPlayer.getAudioFormat();
    }

    public void setMediaList(ArrayList<MediaMetaData> mediaList) {
        this.mediaList = mediaList;
    }

    private void post(String newStatus) {
        status = newStatus;
        EventBus.getDefault().post(newStatus);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // STATE_IDLE posts nothing, so after onPlayerError the status stays ERROR.
        if (playbackState == Player.STATE_BUFFERING) {
            post(LOADING);
        } else if (playbackState == Player.STATE_READY) {
            // READY covers both a playing stream and a paused, loaded one, so playWhenReady
            // decides which status is posted.
            post(exoPlayer.getPlayWhenReady() ? PLAYING : PAUSED);
        } else if (playbackState == Player.STATE_ENDED) {
            post(STOPPED);
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A toggle outside READY is not posted, so a pause during buffering keeps LOADING until
        // the state reaches READY and onPlaybackStateChanged reports PAUSED.
        if (exoPlayer.getPlaybackState() == Player.STATE_READY) {
            post(playWhenReady ? PLAYING : PAUSED);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        post(ERROR);
    }

    /**
     * Called on the playback thread when the stream's format is set: RecordManager reads the rate
     * as "radiobitrate".
     */
    @Override
    public void flush(int sampleRateHz, int channelCount, int encoding) {
        SharedPreferenceHelper.setSharedPreferenceInt(this, "radiobitrate", sampleRateHz);
    }

    @Override
    public void handleBuffer(ByteBuffer buffer) {
        // Runs on the playback thread for every decoded buffer. When recording is off the buffer
        // is simply not used, and the tee passes the audio on either way.
        if (RecordManager.getInstance().getRecordState()) {
            RecordManager.getInstance().appendBuffer(buffer);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing frees the player's decoders and network resources; the player can't be used
        // afterwards.
        exoPlayer.release();
        super.onDestroy();
    }
}
