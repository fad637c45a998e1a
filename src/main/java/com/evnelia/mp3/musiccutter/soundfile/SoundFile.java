/*
 * Holds a sound as 16-bit interleaved PCM in a ShortBuffer, made either by create, which decodes a
 * file through MediaExtractor and MediaCodec, or by load, which records from the microphone. The
 * private constructor derives the frame count and one gain per 1024-sample frame, which a waveform
 * display reads through the getters. writeWav and writeM4a both use range to cut a millisecond
 * span into a fresh array. writeWav adds a 44-byte header to it; writeM4a encodes it to AAC and
 * builds the MP4 boxes by hand, patching the chunk offset last.
 */
package com.evnelia.mp3.musiccutter.soundfile;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A sound held as 16-bit interleaved PCM: decoded from a file, or recorded from the microphone.
 * It can write a range of itself as AAC in an MP4 file or as a WAV file.
 */
public final class SoundFile {
    /**
     * create compares this against the lowercased text after the last dot; a name with no dot is
     * compared whole.
     */
    private static final List<String> EXTENSIONS =
            Arrays.asList("mp3", "wav", "aac", "m4a", "3gp", "3gpp", "amr", "ogg");
    /**
     * Sets the size of a gain frame, the size of each microphone read and the value given out by
     * getSamplesPerFrame.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int RECORD_RATE = 44100;
    /**
     * A 10 ms wait on each codec buffer lets the loops alternate between feeding input and
     * draining output.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * A rate's position in this table is the index written into the default AAC config in
     * writeM4a.
     */
    private static final int[] AAC_RATES =
            {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    private final int numFrames;
    private final int[] frameGains;

    private SoundFile(ShortBuffer samples, int sampleRate, int channels) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        // Frames are samples per channel: 2048 stereo shorts make 1024 frames.
        this.numFrames = samples.remaining() / channels;
        // The gain of a frame is the loudest first-channel sample in it.
        this.frameGains = new int[(numFrames + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME];
        for (int i = 0; i < numFrames; i++) {
            // Reads by absolute index from the buffer's start and takes only the first channel of
            // each frame.
            int level = Math.abs(samples.get(i * channels));
            if (level > frameGains[i / SAMPLES_PER_FRAME]) {
                frameGains[i / SAMPLES_PER_FRAME] = level;
            }
        }
    }

    /**
     * Decodes the whole file, reporting the fraction read. Null when the extension is not one this
     * reads; a cancel keeps what was decoded so far.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        String name = new File(path).getName().toLowerCase(Locale.US);
        // The extension test comes first, so an unsupported name returns null even if the file
        // does not exist.
        if (!EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1))) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        // Only the first audio track is selected and decoded.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                format = trackFormat;
                extractor.selectTrack(i);
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + path);
        }
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();

        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Clamped to at least 1 so an empty file cannot cause a division by zero in the progress
        // fraction.
        double fileSize = Math.max(1, file.length());
        long bytesRead = 0;
        boolean keepGoing = true;
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    // After a cancel no more input is read; the end-of-stream marker is queued
                    // instead, and the decoder still flushes what it holds.
                    int size = keepGoing ? extractor.readSampleData(codec.getInputBuffer(index), 0) : -1;
                    if (size < 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                        bytesRead += size;
                        // The fraction counts compressed bytes handed to the decoder against the
                        // file size, capped at 1.
                        keepGoing = listener.onProgress(Math.min(1.0, bytesRead / fileSize));
                    }
                }
            }
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // The decoder's output rate and channel count can differ from the container's, so the
            // last values reported here are the ones stored.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat outputFormat = codec.getOutputFormat();
                rate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            } else if (index >= 0) {
                byte[] chunk = new byte[info.size];
                ByteBuffer output = codec.getOutputBuffer(index);
                output.position(info.offset);
                output.get(chunk);
                pcm.write(chunk, 0, chunk.length);
                codec.releaseOutputBuffer(index, false);
                // Output is drained until the decoder itself reports end of stream, which follows
                // the end-of-stream input.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        // Decoder output is read as little-endian 16-bit samples.
        ShortBuffer decoded = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        return new SoundFile(decoded, rate, channelCount);
    }

    /**
     * Records mono 16-bit sound from the microphone, reporting the seconds recorded, until the
     * listener returns false. Null when the microphone cannot be opened.
     */
    public static SoundFile load(ProgressListener listener) throws IOException {
        int minSize = AudioRecord.getMinBufferSize(RECORD_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Asks for a buffer of at least one second of 16-bit mono audio: 44100 × 2 bytes.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, RECORD_RATE * 2));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return null;
        }
        // Starts with room for 10 s; the loop doubles it whenever fewer than 1024 free slots
        // remain. For example, after 430 reads of 1024 (440320 samples) only 680 slots are left,
        // so it grows to 882000.
        short[] data = new short[RECORD_RATE * 10];
        int count = 0;
        record.startRecording();
        try {
            do {
                if (data.length - count < SAMPLES_PER_FRAME) {
                    data = Arrays.copyOf(data, data.length * 2);
                }
                int read = record.read(data, count, SAMPLES_PER_FRAME);
                if (read < 0) {
                    // A negative read is an AudioRecord error code, and the finally block still
                    // stops and releases the recorder.
                    throw new IOException("Recording failed: " + read);
                }
                count += read;
            } while (listener.onProgress((double) count / RECORD_RATE));
        } finally {
            record.stop();
            record.release();
        }
        return new SoundFile(ShortBuffer.wrap(data, 0, count), RECORD_RATE, 1);
    }

    /** Reads a written file back and throws if it is not a readable sound file. */
    public static void verify(String path, ProgressListener listener) throws Exception {
        SoundFile soundFile = create(path, listener);
        // A cancelled decode can leave zero frames, and that also counts as unreadable.
        if (soundFile == null || soundFile.getNumFrames() == 0) {
            throw new IOException("Not a readable sound file: " + path);
        }
    }

    /** A view of the interleaved samples with its own position, starting at zero. */
    public ShortBuffer getSamples() {
        // Shares the samples but has its own position and limit, so readers such as range cannot
        // move this sound's buffer.
        return samples.asReadOnlyBuffer();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Samples per channel. */
    public int getNumFrames() {
        return numFrames;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /** The interleaved samples of a range in milliseconds, clipped to the sound. */
    private short[] range(int startMs, int lengthMs) {
        // Uses long math because milliseconds times rate overflows an int past about 48 s at 44100
        // Hz. For example, 1000 ms at 44100 Hz is frame 44100, clipped to numFrames.
        int start = Math.min(numFrames, (int) ((long) startMs * sampleRate / 1000));
        // The length is clipped to what remains after start; a negative lengthMs gives an empty
        // array.
        int length = Math.min(numFrames - start, (int) ((long) lengthMs * sampleRate / 1000));
        short[] out = new short[Math.max(0, length) * channels];
        ShortBuffer view = getSamples();
        // The position is in shorts, so the frame index is multiplied by the channel count.
        view.position(start * channels);
        view.get(out);
        return out;
    }

    public void writeWav(File file, int startMs, int lengthMs) throws IOException {
        short[] pcm = range(startMs, lengthMs);
        ByteBuffer out = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data bytes: 1 s of stereo 44100 Hz is 88200 shorts, so 176400
        // data bytes and 176436 here.
        out.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes()).putInt(16);
        // Format 1 is PCM; the byte rate is rate × channels × 2 and the block align is channels ×
        // 2.
        out.putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        out.put("data".getBytes()).putInt(pcm.length * 2);
        // The short view starts at the buffer's position after the 44 header bytes and keeps its
        // little-endian order.
        out.asShortBuffer().put(pcm);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.array());
        }
    }

    public void writeM4a(File file, int startMs, int lengthMs) throws IOException {
        short[] pcm = range(startMs, lengthMs);
        ByteBuffer input = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        input.asShortBuffer().put(pcm);
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channels);
        // 64 kbps per channel, repeated in the esds descriptor below.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();

        // AudioSpecificConfig for AAC LC, replaced by the encoder's own when it gives one.
        int rateIndex = 4;
        for (int i = 0; i < AAC_RATES.length; i++) {
            if (AAC_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        // AAC LC is object type 2, held in the top five bits, hence 16. For 44100 Hz (index 4) and
        // mono this gives the bytes 0x12 and 0x08. A rate not in the table keeps index 4.
        byte[] config = {(byte) (16 | rateIndex >> 1), (byte) ((rateIndex & 1) << 7 | channels << 3)};
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        int count = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    // The timestamp comes from the bytes fed so far: 88200 bytes of stereo at
                    // 44100 Hz are 22050 frames, or 500000 µs.
                    long timeUs = input.position() / 2 / channels * 1000000L / sampleRate;
                    int size = Math.min(buffer.remaining(), input.remaining());
                    buffer.put(input.array(), input.position(), size);
                    input.position(input.position() + size);
                    // The buffer that takes the last input bytes carries end of stream; empty
                    // input sends it on the first buffer.
                    inputDone = !input.hasRemaining();
                    codec.queueInputBuffer(index, 0, size, timeUs,
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index >= 0) {
                byte[] chunk = new byte[info.size];
                ByteBuffer output = codec.getOutputBuffer(index);
                output.position(info.offset);
                output.get(chunk);
                codec.releaseOutputBuffer(index, false);
                // A codec-config buffer is not audio and is kept out of the sample count and size
                // table.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    config = chunk;
                } else if (chunk.length > 0) {
                    encoded.write(chunk, 0, chunk.length);
                    // Each frame's size is stored big-endian for the stsz table.
                    sizes.write(int32(chunk.length), 0, 4);
                    count++;
                }
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        codec.stop();
        codec.release();

        // Every AAC frame holds 1024 samples per channel; all frames go in one chunk.
        int duration = count * 1024;
        Atom ftyp = atom("ftyp", -1, join("M4A ".getBytes(), int32(0), "isomM4A mp42".getBytes()));
        byte[] matrix = join(int32(0x10000), new byte[12], int32(0x10000), new byte[12], int32(0x40000000));
        // The movie timescale is the sample rate, so durations are counted in samples.
        Atom mvhd = atom("mvhd", 0, join(new byte[8], int32(sampleRate), int32(duration), int32(0x10000),
                new byte[]{1, 0}, new byte[10], matrix, new byte[24], int32(2)));
        Atom tkhd = atom("tkhd", 7, join(new byte[8], int32(1), new byte[4], int32(duration), new byte[12],
                new byte[]{1, 0, 0, 0}, matrix, new byte[8]));
        Atom mdhd = atom("mdhd", 0, join(new byte[8], int32(sampleRate), int32(duration),
                new byte[]{0x55, (byte) 0xC4, 0, 0}));
        Atom hdlr = atom("hdlr", 0, join(new byte[4], "soun".getBytes(), new byte[12], "SoundHandler\0".getBytes()));
        Atom dinf = new Atom("dinf");
        dinf.addChild(atom("dref", 0, join(int32(1), new Atom("url ", 1).toBytes())));
        // The two length bytes grow with config, so they stay right when the encoder's config is a
        // different size from the 2-byte default.
        Atom esds = atom("esds", 0, join(new byte[]{3, (byte) (23 + config.length), 0, 1, 0,
                4, (byte) (15 + config.length), 0x40, 0x15}, new byte[3], int32(64000 * channels),
                int32(64000 * channels), new byte[]{5, (byte) config.length}, config, new byte[]{6, 1, 2}));
        Atom mp4a = atom("mp4a", -1, join(new byte[]{0, 0, 0, 0, 0, 0, 0, 1}, new byte[8],
                new byte[]{0, (byte) channels, 0, 16}, new byte[4], int32(sampleRate << 16), esds.toBytes()));
        Atom stbl = new Atom("stbl");
        stbl.addChild(atom("stsd", 0, join(int32(1), mp4a.toBytes())));
        // One time-to-sample entry: count samples, each 1024 ticks long.
        stbl.addChild(atom("stts", 0, join(int32(1), int32(count), int32(1024))));
        // One sample-to-chunk entry: chunk 1 holds all count samples and uses sample description
        // 1.
        stbl.addChild(atom("stsc", 0, join(int32(1), int32(1), int32(count), int32(1))));
        // A sample size of 0 means the per-sample size table that follows is used.
        stbl.addChild(atom("stsz", 0, join(int32(0), int32(count), sizes.toByteArray())));
        // Eight zero bytes reserve the space for the entry count and offset that are set once the
        // sizes above are known.
        Atom stco = atom("stco", 0, new byte[8]);
        stbl.addChild(stco);
        Atom minf = new Atom("minf");
        minf.addChild(atom("smhd", 0, new byte[4]));
        minf.addChild(dinf);
        minf.addChild(stbl);
        Atom mdia = new Atom("mdia");
        mdia.addChild(mdhd);
        mdia.addChild(hdlr);
        mdia.addChild(minf);
        Atom trak = new Atom("trak");
        trak.addChild(tkhd);
        trak.addChild(mdia);
        Atom moov = new Atom("moov");
        moov.addChild(mvhd);
        moov.addChild(trak);
        // Same length as before, so the sizes above stay right.
        stco.setData(join(int32(1), int32(ftyp.getSize() + moov.getSize() + 8)));
        byte[] data = encoded.toByteArray();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(ftyp.toBytes());
            stream.write(moov.toBytes());
            // The mdat size counts its own 8-byte header.
            stream.write(int32(8 + data.length));
            stream.write("mdat".getBytes());
            stream.write(data);
        }
    }

    /** A plain atom (flags -1) or a version-0 full atom with these flags, holding data. */
    private static Atom atom(String type, int flags, byte[] data) {
        Atom atom = flags < 0 ? new Atom(type) : new Atom(type, flags);
        atom.setData(data);
        return atom;
    }

    private static byte[] int32(int value) {
        // ByteBuffer's default big-endian order gives the byte order MP4 fields use, unlike the
        // little-endian PCM.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] join(byte[]... parts) {
        // The parts are appended in argument order with nothing between them.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
