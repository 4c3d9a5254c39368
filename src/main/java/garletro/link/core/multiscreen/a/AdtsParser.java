/*
 * Reads fields of an ADTS header at the start of an AAC frame and builds from them the two-byte
 * AudioSpecificConfig returned as esds. Each static field getter runs the same bounds check, then
 * masks bits out of bytes 1 to 5 past the offset. The instance getters pass the wrapped array from
 * offset 0 with its full length. getFrameLengthWithoutHeader subtracts getHeaderLength, which
 * protection_absent decides, from getFrameLength.
 */
package garletro.link.core.multiscreen.a;

import java.io.IOException;
import java.util.Arrays;

public class AdtsParser {
	private byte[] mData;

	public AdtsParser(byte[] data) {
		// Keeps the caller's array itself rather than a copy, so later writes to it change what
		// the instance getters return.
		mData = data;
	}

	// Values of the sampling_frequency_index
	public static final int[] samplingFrequencies = { 96000, // 0: 96000 Hz
			88200, // 1: 88200 Hz
			64000, // 2: 64000 Hz
			48000, // 3: 48000 Hz
			44100, // 4: 44100 Hz
			32000, // 5: 32000 Hz
			24000, // 6: 24000 Hz
			22050, // 7: 22050 Hz
			16000, // 8: 16000 Hz
			12000, // 9: 12000 Hz
			11025, // A: 11025 Hz
			8000 // B: 8000 Hz
			}; // C: reserved
				// D: reserved
				// E: reserved
				// F: reserved

	/**
	 * Header ADTS size.
	 */
	public static int getHeaderLength(byte[] data, int offset, int len)
			throws IOException {
		int headerLength = 9;
		// Rejects null data, fewer than 7 bytes, or offset plus len past the array end; each field
		// getter repeats this check, so getEsds and getFrameLengthWithoutHeader inherit it.
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		// protection_absent 1 gives a 7-byte header, 0 gives 9 bytes (header plus CRC)
		int protectionAbsent = getProtectionAbsent(data, offset, len);
		// Only protection_absent value 1 yields the 7-byte header; value 0 yields 9.
		if(protectionAbsent != 1) {
			headerLength = 9;
		} else {
			headerLength = 7;
		}
		return headerLength;
	}

	public static int getFrameLengthWithoutHeader(byte[] data, int offset,
			int len) throws IOException {
		int frameLength = getFrameLength(data, offset, len);
		int headerLength = getHeaderLength(data, offset, len);
		int frameLengthWithoutHeader = frameLength - headerLength;
		return frameLengthWithoutHeader;
	}

	/**
	 * esds box.
	 */
	public static byte[] getEsds(byte[] data, int offset, int len)
			throws IOException {
		// Traced: profile 1, sampling index 4 and 2 channels give audio object type 2, so the
		// bytes are 0x12 and 0x10.
		byte[] esds = new byte[2];
		int b1 = 0, b2 = 0;

		// Audio object type = 5bits
		int audioObjectType = getProfile(data, offset, len) + 1;
		// ADTS stores the object type minus one, so adding 1 restores it, and it goes into the top
		// five bits of the first byte.
		b1 |= (audioObjectType << 3);
		// AudioSpecificConfig -> samplingFrequencyIndex = 4bits
		int samplingFrequencyIndex = getSamplingFrequencyIndex(data, offset,
				len);
		// The 4-bit index straddles both bytes: its top three bits end the first byte and its
		// lowest bit tops the second, so index 3 adds 0x01 and 0x80.
		b1 |= (samplingFrequencyIndex >> 1);
		b2 |= (samplingFrequencyIndex << 7) & 0x80;
		// AudioSpecificConfig -> channelConfiguration = 4bits
		int channelConfiguration = getChannelConfiguration(data, offset, len);
		b2 |= (channelConfiguration << 3);

		// remaining 3 bits stay 0
		esds[0] = (byte) b1;
		esds[1] = (byte) b2;

		return esds;
	}

	/**
	 * Frame length from the ADTS header.
	 * */
	public static int getFrameLength(byte[] data, int offset, int len)
			throws IOException {
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		// The 13-bit length, header included, takes the low two bits of byte 3, all of byte 4 and
		// the top three bits of byte 5: bytes 0x00, 0x2E, 0x7F give 368 + 3 = 371.
		return ((data[offset + 3] & 0x3) << 11) & 0x1800
				| ((data[offset + 4] << 3) & 0x7f8)
				| ((data[offset + 5] >> 5) & 0x7);
	}

	public static int getProtectionAbsent(byte[] data, int offset, int len)
			throws IOException {
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		return data[offset + 1] & 0x1;
	}

	public static int getProfile(byte[] data, int offset, int len)
			throws IOException {
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		return (data[offset + 2] & 0xc0) >> 6 & 0x3;
	}

	public static int getSamplingFrequencyIndex(byte[] data, int offset, int len)
			throws IOException {
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		// Bits 5 to 2 of byte 2, used as an index into samplingFrequencies, where 4 stands for
		// 44100 Hz.
		return (data[offset + 2] & 0x3c) >> 2 & 0xf;
	}

	public static int getChannelConfiguration(byte[] data, int offset, int len)
			throws IOException {
		if (data == null || len < 7 || (data.length - offset - len < 0)) {
			throw new IOException("ADTSParser header error");
		}
		// Three bits split over two bytes: the lowest bit of byte 2 becomes the high bit and the
		// top two bits of byte 3 the low bits.
		return (((data[offset + 2] & 0x1) << 2) & 0x4)
				| (((data[offset + 3] & 0xc0) >> 6) & 0x3);
	}

	/**
	 * Frame length without the ADTS header.
	 */
	public int getFrameLengthWithoutHeader() throws IOException {
		return getFrameLengthWithoutHeader(mData, 0, this.mData.length);
	}

	/**
	 * esds box.
	 */
	public byte[] getEsds() throws IOException {
		return getEsds(mData, 0, this.mData.length);
	}

	/**
	 * Frame length from the ADTS header.
	 * */
	public int getFrameLength() throws IOException {
		return getFrameLength(mData, 0, this.mData.length);
	}

	public int getProtectionAbsent() throws IOException {
		return getProtectionAbsent(mData, 0, this.mData.length);
	}

	public int getProfile() throws IOException {
		return getProfile(mData, 0, this.mData.length);
	}

	public int getSamplingFrequencyIndex() throws IOException {
		return getSamplingFrequencyIndex(mData, 0, this.mData.length);
	}

	public int getChannelConfiguration() throws IOException {
		return getChannelConfiguration(mData, 0, this.mData.length);
	}

	@Override
	public String toString() {
		StringBuffer sb = null;
		try {
			sb = new StringBuffer();
			sb.append("ADTSParser [");
			sb.append("mData=" + Arrays.toString(mData)
					+ ", GET_acc_frame_length_without_header()="
					+ getFrameLengthWithoutHeader() + ", GET_esds()="
					+ Arrays.toString(getEsds())
					+ ", get_acc_frame_length()=" + getFrameLength()
					+ ", get_protection_absent()=" + getProtectionAbsent()
					+ ", get_profile()=" + getProfile()
					+ ", get_sampling_frequency_index()="
					+ getSamplingFrequencyIndex()
					+ ", get_channel_configuration()="
					+ getChannelConfiguration() + "]");
		} catch (IOException e) {
			e.printStackTrace();
			// Any getter failing, for instance on an array under 7 bytes, makes toString print the
			// stack trace and return null.
			return null;
		}
		return sb.toString();
	}

}
