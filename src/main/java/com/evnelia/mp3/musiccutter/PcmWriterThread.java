/*
 * Streams a player's samples from startOffset to the clip's end into its AudioTrack, one
 * buffer-length chunk at a time. It stops at the end or as soon as the player clears running.
 */
package com.evnelia.mp3.musiccutter;

import java.nio.Buffer;

final class PcmWriterThread extends Thread {

    final PcmPlayer player;

    PcmWriterThread(PcmPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // Samples are interleaved, so frame offsets are multiplied by channels: frame 100 in
        // stereo is sample 200.
        int position = this.player.startOffset * this.player.channels;
        ((Buffer) this.player.samples).position(position);
        int limit = this.player.totalFrames * this.player.channels;

        while (this.player.samples.position() < limit &&
                this.player.running) {
            int remaining = limit - this.player.samples.position();
            // For the last partial chunk the tail is zeroed and the full buffer is still written,
            // so it ends in silence. Example: with 300 samples left in a 1000-sample buffer,
            // indexes 300 to 999 become 0.
            if (remaining < this.player.buffer.length) {
                for (int index = remaining;
                     index < this.player.buffer.length; index++) {
                    this.player.buffer[index] = 0;
                }

                this.player.samples.get(
                        this.player.buffer, 0, remaining);
            } else {
                this.player.samples.get(this.player.buffer);
            }
            this.player.audioTrack.write(this.player.buffer, 0,
                    this.player.buffer.length);
        }
    }
}
