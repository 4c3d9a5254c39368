package garletro.link.core.multiscreen.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/** The mirror's audio receiver (job T6) reads each AAC frame's size and format from its ADTS header. */
public class AdtsParserTest {

    /** An ADTS header: AAC LC (profile 1), 44100 Hz (index 4), stereo, a frame of 371 bytes in all. */
    private static byte[] header(int offset) {
        int frameLength = 371;
        byte[] data = new byte[offset + 7];
        data[offset] = (byte) 0xff;
        data[offset + 1] = (byte) 0xf1;
        data[offset + 2] = (byte) ((1 << 6) | (4 << 2));
        data[offset + 3] = (byte) ((2 << 6) | (frameLength >> 11));
        data[offset + 4] = (byte) (frameLength >> 3);
        data[offset + 5] = (byte) ((frameLength & 7) << 5);
        return data;
    }

    @Test
    public void readsFrameSizeAndFormatAtAnOffset() throws IOException {
        byte[] data = header(3);
        assertEquals(371, AdtsParser.getFrameLength(data, 3, 7));
        assertEquals(7, AdtsParser.getHeaderLength(data, 3, 7));
        assertEquals(364, AdtsParser.getFrameLengthWithoutHeader(data, 3, 7));
        assertEquals(44100, AdtsParser.samplingFrequencies[AdtsParser.getSamplingFrequencyIndex(data, 3, 7)]);
        // AudioSpecificConfig: object type 2 (LC), frequency index 4, 2 channels
        assertArrayEquals(new byte[] {0x12, 0x10}, AdtsParser.getEsds(data, 3, 7));
    }

    @Test
    public void aHeaderWithoutCrcIsSevenBytesWhateverTheProfile() throws IOException {
        byte[] data = header(0);
        // AAC Main (profile 0), still without CRC (protection_absent 1)
        data[2] = (byte) ((0 << 6) | (4 << 2));
        assertEquals(7, AdtsParser.getHeaderLength(data, 0, 7));
        assertEquals(364, AdtsParser.getFrameLengthWithoutHeader(data, 0, 7));
    }

    @Test
    public void rejectsAShortOrOverrunningHeader() {
        byte[] data = header(0);
        for (int[] range : new int[][] {{0, 6}, {1, 7}}) {
            try {
                AdtsParser.getFrameLength(data, range[0], range[1]);
                fail("range " + range[0] + "+" + range[1]);
            } catch (IOException expected) {
            }
        }
    }
}
