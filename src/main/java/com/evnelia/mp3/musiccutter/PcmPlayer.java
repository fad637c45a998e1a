/*
 * Plays a SoundFile's interleaved 16-bit PCM through a streaming AudioTrack, with positions
 * counted in frames. The constructor sizes a chunk buffer of at least one second, creates the
 * track and sets a marker at the clip's end. play() flushes and starts the track and launches a
 * PcmWriterThread that feeds samples from startOffset. stop() clears running, halts the track and
 * joins that thread, which is why seekTo() calls it before moving startOffset. When the marker is
 * reached, PcmPlaybackListener stops playback and fires the completion listener.
 */
package com.evnelia.mp3.musiccutter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.evnelia.mp3.musiccutter.soundfile.SoundFile;

import java.nio.ShortBuffer;

final class PcmPlayer {

    /**
     * Chunk of interleaved samples, filled by the writer thread and written to the track in full
     * each pass.
     */
    short[] buffer;
    int channels;
    int totalFrames;
    // Sample buffer itself which includes samples for all channels.
    // That is, frame consists of one sample for each channel.
    ShortBuffer samples;
    /**
     * First frame to play; set by seekTo and read by the writer thread and getPositionMillis.
     */
    int startOffset;
    AudioTrack audioTrack;
    /**
     * Loop condition of the writer thread; stop() clears it to end the loop.
     */
    boolean running;
    /**
     * Null until setCompletionListener is called; the playback listener checks for null.
     */
    PlaybackCompleteListener completionListener;
    private Thread writerThread;
    private int sampleRate;

    /**
     * This class plays back part of sound file by
     * streaming shorts to AudioTrack instance.
     *
     * @param soundFile instance of soundfile to play back
     */
    public PcmPlayer(SoundFile soundFile) {
        this(soundFile.getSamples(), soundFile.getSampleRate(), soundFile.getChannels(),
                soundFile.getNumFrames());
    }

    private PcmPlayer(ShortBuffer samples, int sampleRate, int channels, int totalFrames) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.totalFrames = totalFrames;
        this.startOffset = 0;

        int samplesPerFrame = channels;
        // Any channel count other than 1 is configured as stereo.
        int channelConfig = channels == 1 ?
                AudioFormat.CHANNEL_OUT_MONO :
                AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(
                this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Raises the size to one second of audio, channels × rate × 2 bytes: stereo at 44100 Hz
        // gives 176400 bytes, i.e. 88200 shorts or 44100 frames.
        if (minBufferSize < samplesPerFrame * this.sampleRate * 2) {
            minBufferSize = samplesPerFrame * this.sampleRate * 2;
        }

        // The buffer size is in bytes.
        // Create a buffer of shorts that's 1/2 that size.
        this.buffer = new short[minBufferSize / 2];

        // The track's byte size equals the short buffer's size in bytes, so one chunk matches the
        // track buffer.
        this.audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC, this.sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, this.buffer.length * 2,
                AudioTrack.MODE_STREAM);
        // We explicitly set the position to tell us when we're there
        this.audioTrack.setNotificationMarkerPosition(this.totalFrames - 1);
        // The marker is compared with the playback head, so totalFrames - 1 marks the last frame
        // when playing from frame 0; seekTo subtracts startOffset.
        this.audioTrack.setPlaybackPositionUpdateListener(
                new PcmPlaybackListener(this));

        this.writerThread = null;
        this.running = true;
        this.completionListener = null;
    }

    /**
     * Stopping first joins the writer thread, so no thread reads samples while startOffset
     * changes.
     */
    public final void seekTo(int msec) {
        boolean wasPlaying = isPlaying();
        stop();

        // Converts milliseconds to frames: 2000 ms at 44100 Hz gives 88200, clamped to
        // totalFrames.
        this.startOffset = (int) (msec * (this.sampleRate / 1000.0));
        if (this.startOffset > this.totalFrames) {
            this.startOffset = this.totalFrames;
        }

        // Update marker
        this.audioTrack.setNotificationMarkerPosition(
                this.totalFrames - 1 - this.startOffset);

        // Only a track that was actively playing is restarted; a paused one ends up stopped.
        if (wasPlaying) {
            play();
        }
    }

    public final void setCompletionListener(PlaybackCompleteListener listener) {
        this.completionListener = listener;
    }

    public final boolean isPlaying() {
        return this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public final boolean isPaused() {
        return this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public final void play() {
        // When not playing, flush drops stale queued data before a new writer thread starts from
        // startOffset.
        if (!isPlaying()) {
            this.running = true;
            this.audioTrack.flush();
            this.audioTrack.play();

            this.writerThread = new PcmWriterThread(this);
            this.writerThread.start();
        }
    }

    public final void pause() {
        if (isPlaying()) {
            // Only the track pauses; running and the writer thread are left as they are.
            this.audioTrack.pause();
        }
    }

    public final void stop() {
        // A track that is neither playing nor paused is left untouched.
        if (isPlaying() || isPaused()) {
            // Cleared before the track stops so the writer loop exits after its current write;
            // join waits for it, and an interrupted join is ignored.
            this.running = false;
            this.audioTrack.pause();
            this.audioTrack.stop();
            if (this.writerThread != null) {
                try {
                    this.writerThread.join();
                } catch (InterruptedException ignored) {
                }
                this.writerThread = null;
            }
            // Discards queued samples so the next play() starts from an empty track.
            this.audioTrack.flush();
        }
    }

    public final void release() {
        // Stopping first ensures the writer thread has finished before the track is released.
        stop();
        this.audioTrack.release();
    }

    public final int getPositionMillis() {
        // The head counts frames since the restart, so startOffset is added: 44100 + 22050 frames
        // at 44100 Hz gives 1500 ms.
        int pos = this.startOffset + this.audioTrack.getPlaybackHeadPosition();
        return (int) (pos * (1000.0 / this.sampleRate));
    }
}
