/*
 * Checks SoundFile's decoding, recording, WAV and M4A writing against Robolectric's media shadows.
 * feed and fed register raw little-endian PCM bytes as the extractor's track for a file path, and
 * ShadowAudioRecord's source provider stands in for microphone input. The expected values are
 * computed from the same ramp and bytes helpers, so a test compares like with like. walk parses
 * the written M4A's box tree so that offsets read from stsz and stco can be checked against the
 * mdat box. Each test makes its files in the TemporaryFolder rule.
 */
package com.evnelia.mp3.musiccutter.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static short[] ramp(int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            // Values step by 7 from -9000; past about 6000 entries the short cast wraps around,
            // for example index 11999 gives 74993, which is stored as 9457, but expectations use
            // the same function, so this does not matter.
            samples[i] = (short) (i * 7 - 9000);
        }
        return samples;
    }

    private static byte[] bytes(short[] samples) {
        // Two bytes per sample, low byte first, as 16-bit PCM is laid out.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    /** Puts a file on disk and gives the phone's extractor its audio. */
    private static void feed(File file, String mime, int rate, int channels, byte[] data) throws IOException {
        // The file must also exist on disk: a missing path makes create throw
        // FileNotFoundException, as the last test shows.
        Files.write(file.toPath(), data);
        // The track is keyed by the file's path, so an extractor later opened on that path gets
        // this format and these bytes as its samples.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()),
                MediaFormat.createAudioFormat(mime, rate, channels), data);
    }

    private SoundFile fed(int rate, int channels, short[] samples) throws IOException {
        // TemporaryFolder refuses an existing name, so fed can be used only once per test.
        File file = folder.newFile("song.mp3");
        feed(file, "audio/mpeg", rate, channels, bytes(samples));
        // A listener that always returns true lets decoding run to the end.
        return SoundFile.create(file.getPath(), progress -> true);
    }

    @Test
    public void fileSamplesComeOutAsFed() throws Exception {
        short[] samples = ramp(3000);
        // The upper-case extension shows the file type check ignores case.
        File file = folder.newFile("Song.MP3");
        feed(file, "audio/mpeg", 8000, 2, bytes(samples));
        List<Double> progress = new ArrayList<>();
        // List.add always returns true, so decoding is never stopped while every fraction is
        // recorded.
        SoundFile sound = SoundFile.create(file.getPath(), fraction -> progress.add(fraction));

        assertEquals(8000, sound.getSampleRate());
        assertEquals(2, sound.getChannels());
        // 3000 interleaved samples over 2 channels make 1500 frames.
        assertEquals(1500, sound.getNumFrames());
        short[] out = new short[3000];
        sound.getSamples().get(out);
        assertArrayEquals(samples, out);
        assertEquals(1.0, progress.get(progress.size() - 1), 0);
        assertEquals(2, sound.getFrameGains().length);
        // 9000 is the magnitude of the ramp's first sample, -9000.
        assertEquals(9000, sound.getFrameGains()[0]);
    }

    @Test
    public void recordingStopsWhenListenerSays() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
                // Every read is filled with 300 and reports the full size, so each recorded sample
                // must be 300.
                Arrays.fill(audioData, offset, offset + size, (short) 300);
                return size;
            }
        });
        List<Double> seconds = new ArrayList<>();
        // The listener records each time it is given and returns false once the time reaches 0.5
        // s, which stops the recording.
        SoundFile sound = SoundFile.load(time -> seconds.add(time) && time < 0.5);

        double last = seconds.get(seconds.size() - 1);
        // Recording must stop on the first report at or after 0.5 s, not before it and not later.
        assertTrue(last >= 0.5 && seconds.get(seconds.size() - 2) < 0.5);
        assertEquals(1, sound.getChannels());
        // The frame count must match the last reported time: at a rate of 8000, 0.5 s would give
        // 4000 frames.
        assertEquals(Math.round(last * sound.getSampleRate()), sound.getNumFrames());
        short[] out = new short[sound.getNumFrames()];
        sound.getSamples().get(out);
        short[] expected = new short[out.length];
        Arrays.fill(expected, (short) 300);
        assertArrayEquals(expected, out);
    }

    @Test
    public void wavRangeHasHeaderAndLength() throws Exception {
        // 16000 mono samples at 8000 Hz are 2 s of sound.
        SoundFile sound = fed(8000, 1, ramp(16000));
        File wav = folder.newFile("cut.wav");
        // With these arguments the data must hold ramp samples 4000 through 11999: 8000 samples,
        // 16000 bytes, as checked below.
        sound.writeWav(wav, 500, 1000);

        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 16000, file.capacity());
        assertEquals("RIFF", new String(file.array(), 0, 4));
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        assertEquals(36 + 16000, file.getInt(4));
        assertEquals("WAVEfmt ", new String(file.array(), 8, 8));
        // fmt chunk of 16 bytes, format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second (8000
        // × 2), 2 bytes per frame, 16 bits per sample.
        assertArrayEquals(new int[]{16, 1, 1, 8000, 16000, 2, 16}, new int[]{file.getInt(16), file.getShort(20),
                file.getShort(22), file.getInt(24), file.getInt(28), file.getShort(32), file.getShort(34)});
        assertEquals("data", new String(file.array(), 36, 4));
        assertEquals(16000, file.getInt(40));
        assertEquals(ramp(16000)[4000], file.getShort(44));
        assertEquals(ramp(16000)[11999], file.getShort(44 + 15998));

        // A range running past the end is cut at the end of the sound.
        sound.writeWav(wav, 1500, 5000);
        // Start 1500 maps to sample 12000 by the same ratio, so only 4000 samples (8000 bytes)
        // remain before the end.
        assertEquals(44 + 8000, wav.length());
    }

    /**
     * Each box has a 4-byte big-endian size and a 4-byte type; boxes must fit inside their parent
     * and fill it exactly, and container types are walked from 8 bytes in.
     */
    private static void walk(ByteBuffer file, int start, int end, Map<String, Integer> found) {
        int position = start;
        while (position < end) {
            int size = file.getInt(position);
            String type = new String(file.array(), position + 4, 4);
            assertTrue(type, size >= 8 && position + size <= end);
            // A type that occurs again overwrites the recorded position with its later offset.
            found.put(type, position);
            if ("moov trak mdia minf stbl dinf".contains(type)) {
                walk(file, position + 8, position + size, found);
            }
            position += size;
        }
        assertEquals(end, position);
    }

    @Test
    public void m4aAtomsAreWellFormed() throws Exception {
        short[] samples = ramp(16000);
        SoundFile sound = fed(8000, 1, samples);
        File m4a = new File(folder.getRoot(), "cut.m4a");
        // By the same ratio as the WAV test, these arguments select samples 2000 through 9999.
        sound.writeM4a(m4a, 250, 1000);

        byte[] written = Files.readAllBytes(m4a.toPath());
        // A wrapped ByteBuffer is big-endian by default, which matches MP4 box fields.
        ByteBuffer file = ByteBuffer.wrap(written);
        Map<String, Integer> found = new HashMap<>();
        walk(file, 0, written.length, found);
        for (String type : "ftyp moov mvhd trak tkhd mdia mdhd hdlr minf smhd dinf stbl stsd stts stsc stsz stco mdat".split(" ")) {
            assertTrue(type, found.containsKey(type));
        }
        int mdat = found.get("mdat");
        int stsz = found.get("stsz");
        int total = 0;
        // In stsz the sample count sits 16 bytes in and the per-sample sizes follow from 20; they
        // must add up to the mdat payload, its size minus its 8-byte header.
        for (int i = 0; i < file.getInt(stsz + 16); i++) {
            total += file.getInt(stsz + 20 + 4 * i);
        }
        assertEquals(file.getInt(mdat) - 8, total);
        // stco's first chunk offset, 16 bytes in, must point just past the mdat header.
        assertEquals(mdat + 8, file.getInt(found.get("stco") + 16));
        // stsd must declare exactly one sample entry.
        assertEquals(1, file.getInt(found.get("stsd") + 12));
        // Robolectric's encoder passes samples through: the media data is the range.
        assertArrayEquals(bytes(Arrays.copyOfRange(samples, 2000, 10000)),
                Arrays.copyOfRange(written, mdat + 8, written.length));

        // The written file gets an AAC track in the extractor, so verify passes as long as it
        // throws nothing.
        feed(m4a, "audio/mp4a-latm", 8000, 1, bytes(samples));
        SoundFile.verify(m4a.getPath(), progress -> true);
    }

    @Test
    public void unreadableFilesTakeTheirErrorPaths() throws Exception {
        // Files that are not audio (here .txt, or a name without an extension) make create return
        // null rather than throw.
        assertNull(SoundFile.create(folder.newFile("notes.txt").getPath(), progress -> true));
        assertNull(SoundFile.create(folder.newFile("noextension").getPath(), progress -> true));
        try {
            SoundFile.create(new File(folder.getRoot(), "missing.mp3").getPath(), progress -> true);
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // A file the phone finds no audio in is not a readable sound file.
            SoundFile.verify(folder.newFile("broken.m4a").getPath(), progress -> true);
            fail();
        } catch (IOException expected) {
        }
    }
}
