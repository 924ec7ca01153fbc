package com.velrenix.fm;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The host's loudspeaker: it plays what is written at the track's sample rate, in real time, and
 * takes no more than its buffer holds, as a phone's audio output does. Robolectric's own counts
 * everything written as played at once, so a live stream would run dry again and again.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long written;
    private long playedBeforeStart;
    private long startedAt = -1;

    /** Real time: the stream arrives in real time, whatever Robolectric's clock does. */
    private static long now() {
        return System.nanoTime() / 1000000;
    }

    private long played() {
        if (startedAt < 0) {
            return playedBeforeStart;
        }
        long frames = (now() - startedAt) * track.getSampleRate() / 1000;
        return Math.min(written, playedBeforeStart + frames);
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        startedAt = now();
    }

    @Implementation
    protected void native_pause() {
        playedBeforeStart = played();
        startedAt = -1;
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        written = 0;
        playedBeforeStart = 0;
        startedAt = startedAt < 0 ? -1 : now();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) played();
    }

    @Override
    @Implementation
    protected int native_write_native_bytes(ByteBuffer buffer, int position, int size, int format, boolean blocking) {
        int frameSize = track.getChannelCount() * 2;
        long room = (track.getBufferSizeInFrames() - (written - played())) * frameSize;
        int bytes = (int) Math.max(0, Math.min(size, room));
        bytes -= bytes % frameSize;
        written += bytes / frameSize;
        return bytes;
    }
}
